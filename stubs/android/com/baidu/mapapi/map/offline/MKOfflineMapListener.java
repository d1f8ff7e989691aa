// 替身（stand-in）：百度地图 SDK 的离线地图监听（type 0 为下载进度，state 为城市 id）
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
