/*
 * Payment screen showing the order passed as the "order" Serializable extra: number, start,
 * destination and tip. It closes on the close button.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.model.OrderBean;

/**
 * 支付界面：显示订单号、起点、目的地和小费
 */
public class PayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		initTitle();
		titleTv.setText("支付");
		OrderBean order = (OrderBean) getIntent().getSerializableExtra("order");
		// Without the extra, the text views keep their layout defaults.
		if (order != null) {
			((TextView) findViewById(R.id.tv_order_number)).setText("订单号：" + order.getOrderNumber());
			((TextView) findViewById(R.id.tv_from)).setText("起点：" + order.getLocation());
			((TextView) findViewById(R.id.tv_to)).setText("目的地：" + order.getBournlocation());
			((TextView) findViewById(R.id.tv_tip)).setText("小费：" + order.getTip() + " 元");
		}
		// Sends this click to the activity's own onClick.
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			finish();
		}
	}
}
