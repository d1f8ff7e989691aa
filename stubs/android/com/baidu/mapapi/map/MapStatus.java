// 替身（stand-in）：百度地图 SDK 的地图状态（中心点）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
