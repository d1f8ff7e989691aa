/*
 * Web page screen; the title and URL come from the "bundle" extra.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;

/**
 * 网页界面：extra bundle 中的 title 和 url
 */
public class WebViewAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		initTitle();
		// The caller must pass this bundle; without it getBundleExtra returns null and the next
		// line throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		titleTv.setText(bundle.getString("title"));
		((WebView) findViewById(R.id.webview)).loadUrl(bundle.getString("url"));
	}
}
