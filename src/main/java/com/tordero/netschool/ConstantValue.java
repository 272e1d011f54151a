package com.tordero.netschool;

import com.android.assistant.BaseApp;

/**
 * 常量
 */
public interface ConstantValue {
	/** 接口地址 */
	String serverUrl = BaseApp.APP_SERVICE + "index.php";
	/** 图片等文件的服务器地址 */
	String CompanyImageServerUrl = BaseApp.APP_SERVICE;
	/** 百度地图key（占位，非真实key） */
	String KEY = "YOUR_BAIDU_MAP_KEY";
	/** 数据库名 */
	String DBNAME = "notification.db";
}
