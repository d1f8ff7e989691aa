// 替身（stand-in）：百度地图 SDK 的地理编码结果
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private LatLng location;

	/**
	 * Always null here, since nothing sets the location, where the SDK fills it from geocoding.
	 */
	public LatLng getLocation() {
		return location;
	}
}
