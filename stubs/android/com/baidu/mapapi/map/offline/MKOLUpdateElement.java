// 替身（stand-in）：百度地图 SDK 的离线地图下载信息
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public String cityName;
	public int ratio;
}
