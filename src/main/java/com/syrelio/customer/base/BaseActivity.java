/*
 * Base screen class that registers every created screen with BaseApplication, so all can be closed
 * together. It also gives a shared title bar, a progress dialog created on first use, toasts and
 * navigation. Subclasses call initTitle after setContentView, since it looks up the title views in
 * the inflated layout.
 */
package com.syrelio.customer.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.customer.R;
import com.syrelio.customer.view.ProgressDialog;

/**
 * 界面基类：标题栏、进度框、提示和跳转
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	protected TextView titleTv;
	protected TextView titleRightTv;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets BaseApplication.exit finish this screen later.
		BaseApplication.setActivity(this);
	}

	// 初始化公共标题栏，返回键关闭界面
	protected void initTitle() {
		// The layout must contain title_back, or findViewById returns null and this call throws.
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleRightTv = (TextView) findViewById(R.id.title_right_tv);
	}

	/**
	 * Empty by default, so a subclass that sets this screen as click listener overrides only the
	 * clicks it handles.
	 */
	@Override
	public void onClick(View v) {
	}

	public void showProgreessDialog() {
		showProgreessDialog("加载中..");
	}

	public void showProgreessDialog(String hint) {
		// Made once and reused, so later calls only change the message and show the same dialog
		// again.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.createDialog(this);
		}
		progressDialog.setMessage(hint);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing if no dialog was ever shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void show(int resId) {
		showShortToast(getString(resId));
	}

	public void show(String text) {
		showShortToast(text);
	}

	public void turnToActivity(Class<?> cls, boolean finishThis) {
		startActivity(new Intent(this, cls));
		// Finishing after startActivity removes this screen from the back stack, so Back skips it.
		if (finishThis) {
			finish();
		}
	}
}
