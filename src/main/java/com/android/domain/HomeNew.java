/*
 * Immutable news item for the home page. All five strings are set in the constructor and only read
 * through getters, so changing a value means building a new object.
 */
package com.android.domain;

/**
 * 首页新闻条目
 */
public class HomeNew {

	private String title;
	private String brief;
	private String update_date;
	/** 图片缓存文件名（不含扩展名） */
	private String newPic_name;
	/** 图片地址 */
	private String html;

	public HomeNew(String title, String brief, String update_date,
			String newPic_name, String html) {
		this.title = title;
		this.brief = brief;
		this.update_date = update_date;
		this.newPic_name = newPic_name;
		this.html = html;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public String getNewPic_name() {
		return newPic_name;
	}

	public String getHtml() {
		return html;
	}
}
