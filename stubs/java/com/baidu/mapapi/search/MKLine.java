/* Stand-in for the Baidu map/location SDK: not the real SDK; one bus line ridden in a transit plan. */
package com.baidu.mapapi.search;

public class MKLine {
	private final String title;
	private final MKPoiInfo getOnStop;
	private final MKPoiInfo getOffStop;
	private final int numViaStops;

	MKLine(String title, MKPoiInfo getOnStop, MKPoiInfo getOffStop, int numViaStops) {
		this.title = title;
		this.getOnStop = getOnStop;
		this.getOffStop = getOffStop;
		this.numViaStops = numViaStops;
	}

	public String getTitle() {
		return title;
	}

	/** 线路类型：0 公交（替身只有公交） */
	public int getType() {
		return 0;
	}

	public MKPoiInfo getGetOnStop() {
		return getOnStop;
	}

	public MKPoiInfo getGetOffStop() {
		return getOffStop;
	}

	public int getNumViaStops() {
		return numViaStops;
	}
}
