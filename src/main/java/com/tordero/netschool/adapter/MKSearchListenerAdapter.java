/*
 * Gives each of its four MKSearchListener callbacks an empty body, so a subclass overrides only
 * the search results it needs. Each callback receives the result object and an int error code.
 */
package com.tordero.netschool.adapter;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

/** MKSearchListener 的空实现，只覆盖需要的回调 */
public class MKSearchListenerAdapter implements MKSearchListener {
	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}
}
