// 替身（stand-in）：百度地图 SDK 的地理编码；这里没有地址服务器，反查的"地址"就是坐标文字
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	// 释放：之后的结果不再回调
	public void destroy() {
		listener = null;
	}

	// 结果投递到主线程；没有坐标时为 RESULT_NOT_FOUND
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		// Formatted with Locale.US to six decimals, so (39.9, 116.4) gives "39.900000,116.400000"
		// with a dot on every locale, not a street address.
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult(p, p == null ? null
				: String.format(Locale.US, "%.6f,%.6f", p.latitude, p.longitude));
		if (p == null)
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onGetReverseGeoCodeResult(r);
		});
		return true;
	}
}
