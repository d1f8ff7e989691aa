// 替身（stand-in）：百度地图 SDK 的路线规划检索（调用方从不发起检索，只登记监听）
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	/**
	 * Only stores the listener, which nothing here ever calls; the SDK calls it after a search.
	 */
	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}
}
