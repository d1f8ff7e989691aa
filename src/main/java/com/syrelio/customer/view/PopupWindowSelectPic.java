/*
 * Popup whose two source buttons share the caller's listener, which must tell them apart by view
 * id, while the cancel button only dismisses the popup.
 */
package com.syrelio.customer.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syrelio.customer.R;

/**
 * 选择头像来源：拍照、相册、取消
 */
public class PopupWindowSelectPic extends PopupWindow {

	public PopupWindowSelectPic(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// With a null root the layout's own width and height params are dropped, which is why the
		// size is set explicitly below.
		View view = context.getLayoutInflater().inflate(R.layout.pop_select_pic, null);
		view.findViewById(R.id.photo_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.local_img_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the back key closes it.
		setFocusable(true);
		// 半透明背景，点外面可关闭
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
