package com.syrelio.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 抽屉箭头：画一个简单的左箭头（从右到左布局时朝右）
 */
public class DrawerArrowDrawable extends Drawable {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public DrawerArrowDrawable(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * density);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(0xFFFFFFFF);
	}

	public boolean isLayoutRtl() {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float w = b.width(), h = b.height(), cy = b.top + h / 2;
		float head = Math.min(w, h) / 3;
		mPath.reset();
		// 横线
		mPath.moveTo(b.left + w / 6, cy);
		mPath.lineTo(b.right - w / 6, cy);
		// 箭头
		mPath.moveTo(b.left + w / 6 + head, cy - head);
		mPath.lineTo(b.left + w / 6, cy);
		mPath.lineTo(b.left + w / 6 + head, cy + head);
		canvas.save();
		if (isLayoutRtl()) {
			canvas.scale(-1, 1, b.exactCenterX(), cy);
		}
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
