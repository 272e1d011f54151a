/* Stand-in for the Baidu map/location SDK: not the real SDK; the answer of MKSearch.transitSearch. */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRouteResult {
	private final MKPlanNode end;
	private final List<MKTransitRoutePlan> plans;

	MKTransitRouteResult(MKPlanNode end, List<MKTransitRoutePlan> plans) {
		this.end = end;
		this.plans = plans;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getEnd() {
		return end;
	}
}
