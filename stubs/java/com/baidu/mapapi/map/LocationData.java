/* Stand-in for the Baidu map/location SDK: not the real SDK; the data of MyLocationOverlay. */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
