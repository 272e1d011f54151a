/*
 * Hotline entry with an ID, a title and a number. It sorts by numeric ID and prints as title:tel.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：热线电话 */
public class HotLinePhoneNum implements Serializable, Comparable<HotLinePhoneNum> {
	private String ID;
	private String title;
	private String tel;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/** 按服务器的顺序（ID）排列 */
	@Override
	public int compareTo(HotLinePhoneNum another) {
		// IDs are compared as numbers, so "9" sorts before "10". A null or non-numeric ID throws
		// NumberFormatException.
		return Long.compare(Long.parseLong(ID), Long.parseLong(another.ID));
	}

	@Override
	public String toString() {
		return title + ":" + tel;
	}
}
