/*
 * Stand-in for the Baidu map/location SDK: not the real SDK; the options are accepted, but the
 * stand-in's location comes from settings, so none of them changes it.
 */
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float metres) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}
}
