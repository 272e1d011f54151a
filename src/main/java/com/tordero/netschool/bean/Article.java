/*
 * Serializable article with an ID, a name and a long date, all set and read through plain
 * accessors with no checks.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：文章 */
public class Article implements Serializable {
	private String ID;
	private String name;
	private long date;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
