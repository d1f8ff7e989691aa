/*
 * Binds each OrderBean to an item_order row with creation time, labelled start and end places, and
 * order status.
 */
package com.syrelio.customer.adpter;

import android.content.Context;
import android.view.View;

import com.syrelio.customer.R;
import com.syrelio.customer.model.OrderBean;

/**
 * 历史订单：时间、起点、终点、状态
 */
public class OrderListAdapter extends BaseListAdapter<OrderBean> {

	public OrderListAdapter(Context context) {
		super(context, R.layout.item_order);
	}

	@Override
	protected void bindView(View view, OrderBean item) {
		setText(view, R.id.tv_time, "", item.getCreateTime());
		// A null place shows only its label, e.g. just "起点：".
		setText(view, R.id.tv_from, "起点：", item.getLocation());
		setText(view, R.id.tv_to, "终点：", item.getBournlocation());
		setText(view, R.id.tv_status, "", item.getOrderStatus());
	}
}
