/* Stand-in for the Baidu map/location SDK: not the real SDK; keeps the map's centre and zoom level. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		mapView.refresh();
	}

	/** 移到 point 为中心（替身无动画） */
	public void animateTo(GeoPoint point) {
		center = point;
		mapView.refresh();
	}

	/** 替身不处理手势 */
	public void setRotationGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}
}
