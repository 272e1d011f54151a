/*
 * Stand-in for the Baidu map/location SDK: not the real SDK; no route server: a route goes straight
 * from the start point to the end point, its length from the coordinates (haversine, metres), and
 * a transit plan is a walk, one bus line and a walk along that line. Answers reach the listener on
 * the main thread. reverseGeocode names the city of the System property baidu.location.city, and
 * has no address for a point outside China; transit searches run in that one city, and points less
 * than 100 m apart have no transit plan.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Each search returns 0 at once and posts its answer to the listener held at call time; answers
 * are built from the two points' coordinates alone, so the city arguments of drivingSearch and
 * walkingSearch are never read.
 */
public class MKSearch {
	/** 起点或终点没有坐标时的错误号 */
	public static final int ERROR_NO_POINT = 4;
	/** 没有结果（城市不认识，或点没有地址）时的错误号 */
	public static final int ERROR_NO_RESULT = 100;
	private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** 只有直线一条路，策略不改变结果 */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		handler.post(() -> {
			if (start.pt == null || end.pt == null) {
				l.onGetDrivingRouteResult(null, ERROR_NO_POINT);
			} else {
				l.onGetDrivingRouteResult(new MKDrivingRouteResult(plans(route(start.pt, end.pt, "行驶", "起点", "终点"))), 0);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		handler.post(() -> {
			if (start.pt == null || end.pt == null) {
				l.onGetWalkingRouteResult(null, ERROR_NO_POINT);
			} else {
				l.onGetWalkingRouteResult(new MKWalkingRouteResult(plans(route(start.pt, end.pt, "步行", "起点", "终点"))), 0);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKSearchListener l = listener;
		handler.post(() -> {
			if (start.pt == null || end.pt == null) {
				l.onGetTransitRouteResult(null, ERROR_NO_POINT);
			} else if (!System.getProperty("baidu.location.city", "北京市").equals(city)) {
				l.onGetTransitRouteResult(null, ERROR_NO_RESULT);
			} else {
				l.onGetTransitRouteResult(new MKTransitRouteResult(end, distance(start.pt, end.pt) < 100 ? Collections.<MKTransitRoutePlan>emptyList()
						: Collections.singletonList(transit(start.pt, end.pt))), 0);
			}
		});
		return 0;
	}

	/** 反地理编码：城市取设置，街道由坐标组成；中国的经纬度范围之外没有地址 */
	public int reverseGeocode(GeoPoint pt) {
		if (pt == null) {
			return -1;
		}
		final MKSearchListener l = listener;
		handler.post(() -> {
			if (pt.getLatitudeE6() < 3000000 || pt.getLatitudeE6() > 54000000 || pt.getLongitudeE6() < 73000000 || pt.getLongitudeE6() > 136000000) {
				l.onGetAddrResult(null, ERROR_NO_RESULT);
				return;
			}
			MKAddrInfo info = new MKAddrInfo();
			info.addressComponents = new MKGeocoderAddressComponent();
			info.addressComponents.city = System.getProperty("baidu.location.city", "北京市");
			info.addressComponents.street = String.format(Locale.US, "纬度%.4f经度%.4f", pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
			info.addressComponents.streetNumber = "";
			l.onGetAddrResult(info, 0);
		});
		return 0;
	}

	private static List<MKRoutePlan> plans(MKRoute route) {
		return Collections.singletonList(new MKRoutePlan(Collections.singletonList(route)));
	}

	/** 直线路线：起点、中点、终点三步 */
	private static MKRoute route(GeoPoint s, GeoPoint e, String verb, String startName, String endName) {
		GeoPoint mid = between(s, e, 0.5);
		int d1 = distance(s, mid);
		int d2 = distance(mid, e);
		String dir = direction(s, e);
		return new MKRoute(Arrays.asList(new MKStep(s, "从" + startName + "向" + dir + verb + d1 + "米"),
				new MKStep(mid, "继续向" + dir + verb + d2 + "米"), new MKStep(e, "到达" + endName)), d1 + d2);
	}

	/** 步行到线路十分之一处上车，十分之九处下车，再步行到终点 */
	private static MKTransitRoutePlan transit(GeoPoint s, GeoPoint e) {
		MKPoiInfo on = stop(between(s, e, 0.1));
		MKPoiInfo off = stop(between(s, e, 0.9));
		int ride = distance(on.pt, off.pt);
		// The SDK gives real line names, but this name comes from the stop coordinates: the two E6
		// values divided by 1000, summed, reduced mod 300 and plus one, so it runs from 1路 to
		// 300路.
		String title = (1 + Math.floorMod(on.pt.getLatitudeE6() / 1000 + off.pt.getLongitudeE6() / 1000, 300)) + "路";
		MKLine line = new MKLine(title, on, off, Math.max(1, ride / 800));
		MKRoute walk1 = route(s, on.pt, "步行", "起点", on.name);
		MKRoute walk2 = route(off.pt, e, "步行", off.name, "终点");
		return new MKTransitRoutePlan(Arrays.asList(walk1, walk2), Collections.singletonList(line),
				on.name + "_" + title + "_" + off.name, walk1.getDistance() + ride + walk2.getDistance());
	}

	private static MKPoiInfo stop(GeoPoint pt) {
		MKPoiInfo stop = new MKPoiInfo();
		stop.pt = pt;
		stop.name = String.format(Locale.US, "%.3f,%.3f站", pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
		return stop;
	}

	private static GeoPoint between(GeoPoint s, GeoPoint e, double f) {
		return new GeoPoint((int) Math.round(s.getLatitudeE6() + (e.getLatitudeE6() - s.getLatitudeE6()) * f),
				(int) Math.round(s.getLongitudeE6() + (e.getLongitudeE6() - s.getLongitudeE6()) * f));
	}

	/** 两点间的大圆距离（米） */
	private static int distance(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double la2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dlo = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private static String direction(GeoPoint s, GeoPoint e) {
		double b = Math.toDegrees(Math.atan2((e.getLongitudeE6() - s.getLongitudeE6()) * Math.cos(Math.toRadians(s.getLatitudeE6() / 1E6)),
				e.getLatitudeE6() - s.getLatitudeE6()));
		return DIRECTIONS[(int) Math.round((b + 360) / 45) % 8];
	}
}
