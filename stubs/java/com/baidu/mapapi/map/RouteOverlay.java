/* Stand-in for the Baidu map/location SDK: not the real SDK; holds a route's steps as markers. */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {
	public RouteOverlay(Activity activity, MapView mapView) {
		// Draws only a dot per step; the SDK's overlay draws the route line.
		super(null, mapView);
	}

	public void setData(MKRoute route) {
		for (int i = 0; i < route.getNumSteps(); i++) {
			addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
		}
	}
}
