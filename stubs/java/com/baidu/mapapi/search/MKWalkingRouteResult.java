/* Stand-in for the Baidu map/location SDK: not the real SDK; the answer of MKSearch.walkingSearch. */
package com.baidu.mapapi.search;

import java.util.List;

public class MKWalkingRouteResult {
	private final List<MKRoutePlan> plans;

	MKWalkingRouteResult(List<MKRoutePlan> plans) {
		this.plans = plans;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
