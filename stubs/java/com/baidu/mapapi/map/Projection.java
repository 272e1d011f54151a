/*
 * Stand-in for the Baidu map/location SDK: not the real SDK; a plain linear projection: the
 * controller's centre sits in the middle of the view, 360/(256*2^zoom) degrees to a pixel.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** 每像素的度数 ×1E6 */
	private double e6PerPixel() {
		return 360E6 / (256 * Math.pow(2, mapView.getController().zoom));
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getController().center;
		double d = e6PerPixel();
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - mapView.getHeight() / 2.0) * d),
				(int) Math.round(c.getLongitudeE6() + (x - mapView.getWidth() / 2.0) * d));
	}

	public Point toPixels(GeoPoint point, Point out) {
		GeoPoint c = mapView.getController().center;
		double d = e6PerPixel();
		if (out == null) {
			out = new Point();
		}
		out.set((int) Math.round(mapView.getWidth() / 2.0 + (point.getLongitudeE6() - c.getLongitudeE6()) / d),
				(int) Math.round(mapView.getHeight() / 2.0 - (point.getLatitudeE6() - c.getLatitudeE6()) / d));
		return out;
	}
}
