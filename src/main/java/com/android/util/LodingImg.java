/*
 * Holds one image path, set once in the constructor and read back unchanged.
 */
package com.android.util;

/**
 * 导航图片：服务器上的相对路径（接在 BaseApp.APP_SERVICE 之后）
 */
public class LodingImg {

	private String lodingUrl;

	public LodingImg(String lodingUrl) {
		this.lodingUrl = lodingUrl;
	}

	public String getLodingUrl() {
		return lodingUrl;
	}
}
