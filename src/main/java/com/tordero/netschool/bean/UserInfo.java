/*
 * Account and password pair. Unlike the other beans it is not Serializable, so it cannot be put in
 * a Bundle as a Serializable. The no-argument constructor leaves both fields null.
 */
package com.tordero.netschool.bean;

/** 实体类：用户 */
public class UserInfo {
	private String userCount;
	private String password;

	public UserInfo() {
	}

	public UserInfo(String userCount, String password) {
		this.userCount = userCount;
		this.password = password;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
