/* Stand-in for the Baidu map/location SDK: not the real SDK; receives LocationClient's fixes. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
