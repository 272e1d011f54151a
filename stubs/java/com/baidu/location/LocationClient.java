/*
 * Stand-in for the Baidu map/location SDK: not the real SDK; no device: the position comes from
 * the System properties baidu.location.lat and baidu.location.lng (degrees).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Runnable deliver = () -> {
		BDLocation location = new BDLocation(setting("baidu.location.lat", 39.915), setting("baidu.location.lng", 116.404));
		for (BDLocationListener l : new ArrayList<>(listeners)) {
			l.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
	}

	/**
	 * The option is ignored, so a scan span never brings the repeated fixes the SDK would deliver.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** 开始定位：一次定位结果在主线程送给监听者 */
	public void start() {
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}

	private static double setting(String name, double def) {
		String v = System.getProperty(name);
		return v == null ? def : Double.parseDouble(v);
	}
}
