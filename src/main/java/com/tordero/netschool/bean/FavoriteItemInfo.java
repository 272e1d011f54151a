/*
 * Serializable favourite entry with ID, className, name, content, imageUrl and a long date, all
 * handled by plain accessors.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：收藏项 */
public class FavoriteItemInfo implements Serializable {
	private String ID;
	private String className;
	private String name;
	private String content;
	private String imageUrl;
	/**
	 * The date stays 0 until set; this class does not fix its unit.
	 */
	private long date;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
