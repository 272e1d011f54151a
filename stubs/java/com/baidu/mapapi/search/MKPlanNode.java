/* Stand-in for the Baidu map/location SDK: not the real SDK; a start or end of a route search. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
