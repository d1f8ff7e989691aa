/*
 * Binds each MessageBean to an item_notice row with title, content and creation time; any null
 * field shows as empty text.
 */
package com.syrelio.customer.adpter;

import android.content.Context;
import android.view.View;

import com.syrelio.customer.R;
import com.syrelio.customer.model.MessageBean;

/**
 * 通知：标题、内容、时间
 */
public class NoticeListAdapter extends BaseListAdapter<MessageBean> {

	public NoticeListAdapter(Context context) {
		super(context, R.layout.item_notice);
	}

	@Override
	protected void bindView(View view, MessageBean item) {
		setText(view, R.id.tv_title, "", item.getTitle());
		setText(view, R.id.tv_content, "", item.getContent());
		setText(view, R.id.tv_time, "", item.getCreateTime());
	}
}
