// 替身（stand-in）：百度地图 SDK 的离线地图；没有地图服务器，只在主线程上逐步报告 0..100 的下载进度
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<Integer, Integer> ratios = new HashMap<Integer, Integer>();
	private MKOfflineMapListener listener;

	public void init(MKOfflineMapListener listener) {
		this.listener = listener;
	}

	// 开始下载；该城市正在下载时返回 false
	public boolean start(final int cityId) {
		Integer r = ratios.get(cityId);
		if (r != null && r < 100)
			return false;
		ratios.put(cityId, 0);
		main.post(new Runnable() {
			public void run() {
				int r = ratios.get(cityId);
				if (listener != null)
					listener.onGetOfflineMapState(0, cityId);
				if (r < 100) {
					ratios.put(cityId, r + 10);
					main.postDelayed(this, 100);
				}
			}
		});
		return true;
	}

	// 释放：停止报告进度
	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		Integer r = ratios.get(cityId);
		if (r == null)
			return null;
		MKOLUpdateElement e = new MKOLUpdateElement();
		// The city id as text; the SDK gives the city name.
		e.cityName = String.valueOf(cityId);
		e.ratio = r;
		return e;
	}
}
