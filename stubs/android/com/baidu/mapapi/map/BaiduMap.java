// 替身（stand-in）：百度地图 SDK 的 BaiduMap，保存中心、缩放、标记和信息窗，由 MapView 显示
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnMapStatusChangeListener statusListener;
	OnMarkerClickListener markerListener;
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow info;
	LatLng centre;
	float zoom = 12;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	// 移动中心/缩放后重新摆放；完成回调投递到主线程，调用方先执行完
	public void setMapStatus(MapStatusUpdate u) {
		if (u.target != null)
			centre = u.target;
		if (u.zoom > 0)
			zoom = u.zoom;
		mapView.requestLayout();
		final LatLng c = centre;
		if (c != null)
			main.post(() -> {
				if (statusListener != null)
					statusListener.onMapStatusChangeFinish(new MapStatus(c));
			});
	}

	/**
	 * Applies at once; the SDK animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Stored only; the SDK draws this location dot.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions works here; the SDK also takes other overlays such as polylines.
		MarkerOptions o = (MarkerOptions) options;
		Marker m = new Marker(o.position, o.icon, o.zIndex);
		markers.add(m);
		mapView.addMarker(m);
		return m;
	}

	// 清除全部标记和信息窗
	public void clear() {
		for (Marker m : markers)
			mapView.removeView(m.view);
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow w) {
		hideInfoWindow();
		info = w;
		mapView.addInfo(w);
	}

	public void hideInfoWindow() {
		if (info != null)
			mapView.removeView(info.view);
		info = null;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
