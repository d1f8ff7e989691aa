// 替身（stand-in）：百度定位 SDK 的 LocationClient；本机宿主没有 GPS，定位取自系统属性
// bd.location = "纬度,经度,地址,城市"（未设置则不给定位），在主线程上立即并每 scanSpan 毫秒送一次
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!started)
				return;
			// Reads the fix from bd.location rather than from device sensors as the Baidu SDK
			// does.
			String s = System.getProperty("bd.location");
			if (s != null) {
				String[] p = s.split(",", 4);
				BDLocation l = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
						p.length > 2 ? p[2] : null, p.length > 3 ? p[3] : null);
				for (BDLocationListener x : new ArrayList<BDLocationListener>(listeners))
					x.onReceiveLocation(l);
			}
			if (option.scanSpan > 0)
				main.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		main.post(tick);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(tick);
	}
}
