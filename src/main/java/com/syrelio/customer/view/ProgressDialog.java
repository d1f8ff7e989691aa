/*
 * Untitled dialog built from the progress_dialog layout; setMessage changes its text line, and
 * createDialog only calls the constructor.
 */
package com.syrelio.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.syrelio.customer.R;

/**
 * 加载中对话框：转圈 + 提示文字
 */
public class ProgressDialog extends Dialog {
	private TextView mTvMessage;

	public ProgressDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		mTvMessage = (TextView) findViewById(R.id.tv_message);
	}

	public static ProgressDialog createDialog(Context context) {
		return new ProgressDialog(context);
	}

	public void setMessage(String message) {
		mTvMessage.setText(message);
	}
}
