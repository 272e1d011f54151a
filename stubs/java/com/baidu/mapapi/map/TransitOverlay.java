/* Stand-in for the Baidu map/location SDK: not the real SDK; holds a transit plan's walks and stops as markers. */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {
	public TransitOverlay(Activity activity, MapView mapView) {
		// Draws only dots at walk steps and stops; the SDK's overlay draws the walks and lines.
		super(null, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		for (int i = 0; i < plan.getNumRoute(); i++) {
			MKRoute walk = plan.getRoute(i);
			for (int j = 0; j < walk.getNumSteps(); j++) {
				addItem(new OverlayItem(walk.getStep(j).getPoint(), walk.getStep(j).getContent(), ""));
			}
		}
		for (int i = 0; i < plan.getNumLines(); i++) {
			MKLine line = plan.getLine(i);
			addItem(new OverlayItem(line.getGetOnStop().pt, line.getGetOnStop().name, line.getTitle()));
			addItem(new OverlayItem(line.getGetOffStop().pt, line.getGetOffStop().name, line.getTitle()));
		}
	}
}
