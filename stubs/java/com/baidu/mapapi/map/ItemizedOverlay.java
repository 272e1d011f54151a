/*
 * Stand-in for the Baidu map/location SDK: not the real SDK; a list of markers. A tap that
 * MapView receives on a marker (its picture stands bottom-centre on the point) calls onTap.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers in insertion order and draws and hit-tests them itself through the map's
 * Projection; with no marker picture each item is a dot of radius 6, and taps use a 32-pixel box,
 * nearest point winning.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** 标记没有图片时的点击范围（像素） */
	private static final int DEFAULT_SIZE = 32;
	private final Drawable marker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	/** 点击第 index 个标记；子类覆盖 */
	protected boolean onTap(int index) {
		return false;
	}

	/** 画出各标记：有图片时画图片，没有时（路线的关键点）画一个圆点 */
	void draw(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF1E88E5);
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			if (marker == null) {
				canvas.drawCircle(p.x, p.y, 6, paint);
			} else {
				int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_SIZE;
				int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_SIZE;
				marker.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
				marker.draw(canvas);
			}
		}
	}

	/** 视图坐标 (x, y) 落在标记图片上时，点击离点最近的那个标记 */
	boolean tap(int x, int y) {
		int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_SIZE;
		int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_SIZE;
		int hit = -1;
		long best = Long.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			long d = (long) (p.x - x) * (p.x - x) + (long) (p.y - y) * (p.y - y);
			if (Math.abs(x - p.x) <= w / 2 && y <= p.y && y >= p.y - h && d < best) {
				hit = i;
				best = d;
			}
		}
		return hit >= 0 && onTap(hit);
	}
}
