// 替身（stand-in）：百度地图 SDK 的图标描述；只记资源 id 或视图，由 MapView 用自己的 Context 显示
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
