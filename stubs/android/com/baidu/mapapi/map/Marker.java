// 替身（stand-in）：百度地图 SDK 的标记；显示为 MapView 里的一个 ImageView（标题作内容描述）
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	private int zIndex;
	View view;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public void setTitle(String title) {
		view.setContentDescription(title);
	}

	/**
	 * Stored only; view order here ignores it, unlike the SDK.
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

	public LatLng getPosition() {
		return position;
	}
}
