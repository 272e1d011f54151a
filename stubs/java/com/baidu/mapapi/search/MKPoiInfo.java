/* Stand-in for the Baidu map/location SDK: not the real SDK; a named place, e.g. a bus stop. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public GeoPoint pt;
}
