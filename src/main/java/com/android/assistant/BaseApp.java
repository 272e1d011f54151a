/*
 * Keeps the one Application object in a static field and copies the screen size in pixels into
 * ShowConstant at startup. ImageLoader and the grid sizing read these values, so they are only set
 * once onCreate has run.
 */
package com.android.assistant;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 应用程序入口：保存服务器地址、微信AppId，并记录屏幕尺寸
 */
public class BaseApp extends Application {

	/** 服务器根地址（以 / 结尾），由设置 app.service 指定 */
	public static String APP_SERVICE = System.getProperty("app.service", "http://127.0.0.1:18080/");
	/** 微信 AppId */
	public static String APP_ID = "YOUR_WECHAT_APP_ID";

	private static BaseApp instance;

	public static BaseApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ShowConstant.displayWidth = dm.widthPixels;
		ShowConstant.displayHeight = dm.heightPixels;
	}
}
