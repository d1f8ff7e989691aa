/*
 * Fills side-menu rows in item_content from ContentModel items, an icon drawable and a label. The
 * constructor loads the whole menu at once.
 */
package com.syrelio.customer.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.syrelio.customer.R;
import com.syrelio.customer.model.ContentModel;

import java.util.List;

/**
 * 侧滑菜单：图标 + 文字
 */
public class ContentAdapter extends BaseListAdapter<ContentModel> {

	public ContentAdapter(Context context, List<ContentModel> list) {
		super(context, R.layout.item_content);
		// A null list leaves the menu empty, because addDatas skips it.
		addDatas(list);
	}

	@Override
	protected void bindView(View view, ContentModel item) {
		((ImageView) view.findViewById(R.id.img_icon)).setImageResource(item.getIcon());
		setText(view, R.id.tv_text, "", item.getText());
	}
}
