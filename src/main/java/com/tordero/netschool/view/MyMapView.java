/*
 * A map view that, once a route is set, answers a press by showing a toast with the text of the
 * route step at the touched spot. The touched point and each step point are both snapped down to
 * multiples of 2000 in E6 units before they are compared, so a tap near a step still matches.
 * Every event is then handed on to MapView's own handling.
 */
package com.tordero.netschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** 
 * @Description 显示公交路线，自定义mapView重新点击的监听
 */

public class MyMapView extends MapView {
	/**
	 * While this is null, touches are passed on without any lookup.
	 */
	private MKRoute mMKRoute;//路线信息
	
	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press is looked up, so one touch shows one toast.
		if(mMKRoute!=null&&event.getAction()==MotionEvent.ACTION_DOWN){
			int x=(int)event.getX();//点击地方x轴坐标
			int y=(int)event.getY();//点击地方y轴坐标
			GeoPoint pt=getProjection().fromPixels(x, y);
			//对点击的点进行裁剪，以便与同样裁剪过的路线点进行比较
			pt=recreateGeoPoint(pt);
			int numSteps=mMKRoute.getNumSteps();
			boolean isEqualed=false;//判断是否是同一个点
			for (int i = 0; i < numSteps; i++) {
				if(recreateGeoPoint(mMKRoute.getStep(i).getPoint()).equals(pt)){
					Toast.makeText(getContext(), mMKRoute.getStep(i).getContent(), Toast.LENGTH_SHORT).show();
					isEqualed=true;
				}
				// The loop stops at the first matching step, so a press shows only one toast.
				if(isEqualed){//用户已经点击到覆盖物了，就不再循环了
					break;
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 对标志点集合中的点进行简化
	 * @param pt
	 * @return
	 */
	private GeoPoint recreateGeoPoint(GeoPoint pt){
		int latitude=pt.getLatitudeE6();
		int longitude=pt.getLongitudeE6();
		// For example, 39915123 / 2000 * 2000 gives 39914000. Integer division truncates toward
		// zero, so negative values move up toward zero.
		latitude=latitude/2000*2000;//坐标取整到2000的倍数
		longitude=longitude/2000*2000;
		return new GeoPoint(latitude, longitude);
	}
	
	/**
	 * 设置路线信息
	 * @param mMKRoute
	 */
	public void setMKRoute(MKRoute mMKRoute) {
		this.mMKRoute = mMKRoute;
	}
}
