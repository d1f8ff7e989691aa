/*
 * Lists BbsBean items as single text rows in the item_setting layout, each filled through setText.
 */
package com.syrelio.customer.adpter;

import android.content.Context;
import android.view.View;

import com.syrelio.customer.R;
import com.syrelio.customer.model.BbsBean;

/**
 * 钱包列表：纯文字行
 */
public class BbsListAdapter extends BaseListAdapter<BbsBean> {

	public BbsListAdapter(Context context) {
		super(context, R.layout.item_setting);
	}

	@Override
	protected void bindView(View view, BbsBean item) {
		setText(view, R.id.tv_text, "", item);
	}
}
