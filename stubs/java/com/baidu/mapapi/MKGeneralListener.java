/* Stand-in for the Baidu map/location SDK: not the real SDK; the answer of the licence check. */
package com.baidu.mapapi;

public interface MKGeneralListener {
	/** 网络状态，2 表示网络出错 */
	void onGetNetworkState(int iError);

	/** 授权结果，300 表示没有访问权限 */
	void onGetPermissionState(int iError);
}
