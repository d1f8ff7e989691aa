// 替身（stand-in）：百度地图 SDK 的 MapView，在本机宿主（Robolectric）中代替原生渲染：
// 纯色底图，标记和信息窗是按中心点线性投影摆放的子视图，可点击
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE3EBDD);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here; the SDK's MapView pauses and resumes map rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	// 销毁：去掉标记和信息窗
	public void onDestroy() {
		removeAllViews();
	}

	// 标记：图标为 ImageView，点击交给地图的标记监听；放在信息窗之下
	void addMarker(final Marker m) {
		ImageView v = new ImageView(getContext());
		if (m.icon != null)
			v.setImageResource(m.icon.resId);
		v.setOnClickListener(x -> {
			if (map.markerListener != null)
				map.markerListener.onMarkerClick(m);
		});
		m.view = v;
		add(v, map.info == null ? -1 : indexOfChild(map.info.view));
	}

	// 信息窗：fromView 的视图本身，或资源图标；点击回调窗口监听
	void addInfo(final InfoWindow w) {
		View v = w.icon.view;
		if (v == null) {
			v = new ImageView(getContext());
			((ImageView) v).setImageResource(w.icon.resId);
		}
		v.setOnClickListener(x -> {
			if (w.listener != null)
				w.listener.onInfoWindowClick();
		});
		w.view = v;
		add(v, -1);
	}

	private void add(View v, int index) {
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		addView(v, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (Marker m : map.markers)
			place(m.view, m.position, 0);
		if (map.info != null)
			place(map.info.view, map.info.position, map.info.yOffset);
	}

	// 线性投影：每度像素数随缩放级别倍增；视图底边中点对准坐标点（再加 y 偏移）
	private void place(View v, LatLng p, int dy) {
		LatLng c = map.centre == null ? p : map.centre;
		double k = 256 * Math.pow(2, map.zoom) / 360;
		int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
		int x = getWidth() / 2 + (int) ((p.longitude - c.longitude) * k) - w / 2;
		int y = getHeight() / 2 + (int) ((c.latitude - p.latitude) * k) - h + dy;
		v.layout(x, y, x + w, y + h);
	}
}
