/*
 * Screen that shows the about layout and routes taps by view id. A version tap only shows a toast,
 * and the guide opens WebViewAct with a title and URL inside a "bundle" extra. The contact item
 * opens ContactUsAct and the feedback item opens FeedBackActivity.
 */
package com.syrelio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.ServerConfig;

/**
 * 关于界面
 * 
 */
public class AboutUsAct extends BaseActivity {
    private TextView mTvUpdate;
    private TextView mTvzhinan;
    private TextView mTvLianxi, mTvFeedback, mTvTuijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.about_us);
	initTitle();
	titleTv.setText("关于");
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_update:
	    // 提示当前为最新版本
	    showToast("您已是最新版本");
	    break;
	case R.id.tv_zhinan:
	    Bundle bundle = new Bundle();
	    bundle.putString("title", "乘客指南");
	    // The guide URL is ServerConfig.BASE_IP plus a fixed path, so changing the base address
	    // moves this link as well.
	    bundle.putString("url", ServerConfig.BASE_IP + "/lx/guide");
	    Intent intent = new Intent(this, WebViewAct.class);
	    intent.putExtra("bundle", bundle);
	    startActivity(intent);
	    break;
	case R.id.tv_lianxi:
	    // An empty Bundle is still attached under "bundle", so ContactUsAct receives that extra
	    // with no keys in it.
	    Bundle contactBundle = new Bundle();
	    Intent contactIntent = new Intent(this, ContactUsAct.class);
	    contactIntent.putExtra("bundle", contactBundle);
	    startActivity(contactIntent);
	    break;
	case R.id.tv_feedback:
	    turnToActivity(FeedBackActivity.class, false);
	    break;
	}
    }
}
