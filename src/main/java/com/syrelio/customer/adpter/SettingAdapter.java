/*
 * Shows any list of objects, such as the menu strings, as item_setting text rows, each printing
 * the object's string form.
 */
package com.syrelio.customer.adpter;

import android.content.Context;
import android.view.View;

import com.syrelio.customer.R;

import java.util.List;

/**
 * 设置菜单：纯文字行
 */
public class SettingAdapter extends BaseListAdapter<Object> {

	public SettingAdapter(Context context, List<?> list) {
		super(context, R.layout.item_setting);
		addDatas(list);
	}

	@Override
	protected void bindView(View view, Object item) {
		setText(view, R.id.tv_text, "", item);
	}
}
