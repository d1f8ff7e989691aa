/*
 * A Drawable that never draws: draw, setAlpha and setColorFilter ignore their input, the
 * constructor ignores its context, isLayoutRtl always answers false, and getOpacity reports
 * TRANSPARENT.
 */
package com.syrelio.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 抽屉箭头：MainActivity 只创建它，不显示，所以什么也不画
 */
public class DrawerArrowDrawable extends Drawable {

	public DrawerArrowDrawable(Context context) {
	}

	public boolean isLayoutRtl() {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}
}
