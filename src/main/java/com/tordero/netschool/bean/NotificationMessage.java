/*
 * Serializable notification whose four fields match the four columns of NotificationDBHelper's
 * notifications table.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：通知消息 */
public class NotificationMessage implements Serializable {
	private String ID;
	private String title;
	private String content;
	private long date;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
