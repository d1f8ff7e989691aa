// 替身（stand-in）：百度地图 SDK 的驾车路线结果
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();

	/**
	 * Always empty here, since nothing adds a line, where the SDK returns the planned routes.
	 */
	public List<DrivingRouteLine> getRouteLines() {
		return lines;
	}
}
