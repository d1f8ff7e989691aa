/*
 * System settings screen that only sets its layout and title text; it handles no actions of its
 * own.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initTitle();
		titleTv.setText("系统设置");
	}
}
