/* Stand-in for the Baidu map/location SDK: not the real SDK; a transit plan: walks (routes) and bus lines; its content names the stops and lines joined by "_". */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRoutePlan {
	private final List<MKRoute> routes;
	private final List<MKLine> lines;
	private final String content;
	private final int distance;

	MKTransitRoutePlan(List<MKRoute> routes, List<MKLine> lines, String content, int distance) {
		this.routes = routes;
		this.lines = lines;
		this.content = content;
		this.distance = distance;
	}

	public String getContent() {
		return content;
	}

	/** 全程长度（米） */
	public int getDistance() {
		return distance;
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}
}
