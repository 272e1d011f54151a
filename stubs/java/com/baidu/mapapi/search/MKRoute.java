/* Stand-in for the Baidu map/location SDK: not the real SDK; a route: its key points (steps) and its length in metres. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKRoute {
	private final List<MKStep> steps;
	private final int distance;

	MKRoute(List<MKStep> steps, int distance) {
		this.steps = steps;
		this.distance = distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}

	/** 路线长度（米） */
	public int getDistance() {
		return distance;
	}

	public GeoPoint getStart() {
		return steps.get(0).getPoint();
	}

	public GeoPoint getEnd() {
		return steps.get(steps.size() - 1).getPoint();
	}
}
