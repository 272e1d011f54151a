/*
 * Stand-in for the Baidu map/location SDK: not the real SDK; no map tiles: a ViewGroup that holds
 * the overlays, the controller, and child views placed bottom-centre on their GeoPoint; it draws
 * only the markers of its ItemizedOverlays. A tap (ACTION_UP) on a marker reaches its onTap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are drawn above the overlay markers, and a tap is offered to overlays from the last
 * added to the first, stopping at the first onTap that returns true.
 */
public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 替身不画缩放按钮 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/** 按当前中心和级别重新摆放子视图 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(i)).tap((int) event.getX(), (int) event.getY())) {
					break;
				}
			}
		}
		// Every touch is consumed, but only ACTION_UP is acted on, so dragging or pinching never
		// moves or zooms the map, unlike the SDK's MapView.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : overlays) {
			if (o instanceof ItemizedOverlay) {
				((ItemizedOverlay<?>) o).draw(canvas);
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			GeoPoint point = ((LayoutParams) child.getLayoutParams()).point;
			Point p = point == null ? new Point(getWidth() / 2, getHeight() / 2) : projection.toPixels(point, null);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
	}

	/** 子视图的位置：底边中点放在 point 上，point 为 null 时放在地图中心 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;

		/**
		 * The alignment argument is ignored, so every child is placed bottom-centre whatever
		 * alignment is passed, while the SDK honours it.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
		}
	}
}
