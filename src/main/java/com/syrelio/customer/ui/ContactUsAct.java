/*
 * Shows the contact_us layout with a title bar and reads no intent extras, including the "bundle"
 * callers pass.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;

/**
 * 联系我们界面
 */
public class ContactUsAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.contact_us);
	initTitle();
	titleTv.setText("联系我们");
    }

}
