/*
 * Stand-in for the Baidu map/location SDK: not the real SDK; its licence server accepts no key,
 * so init always answers "no permission" (300).
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** 授权服务的拒绝码 */
	public static final int PERMISSION_DENIED = 300;

	public BMapManager(Context context) {
	}

	/**
	 * 向授权服务核对 key：任何 key 都不被接受，监听者收到 300。
	 * @return 是否得到授权，总是 false
	 */
	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_DENIED);
		}
		return false;
	}
}
