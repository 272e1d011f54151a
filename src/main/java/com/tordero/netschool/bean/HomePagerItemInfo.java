/*
 * Serializable home-page banner entry with an image URL, a theme and a detail string; each field
 * stays null until its setter is called.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：首页广告 */
public class HomePagerItemInfo implements Serializable {
	private String imageUrl;
	private String theme;
	private String detail;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
