/*
 * Base ListView adapter that keeps rows in an in-memory list, appends or clears them, and
 * refreshes the list after each change. Subclasses give the row layout id and fill one row in
 * bindView. getView reuses the recycled row view when the ListView passes one, and inflates the
 * layout only otherwise. It then hands that view and the item at the position to bindView.
 */
package com.syrelio.customer.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据追加/清空，每行由子类填充
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas = new ArrayList<T>();
	private int layoutId;

	public BaseListAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	// 追加数据并刷新
	public void addDatas(List<? extends T> list) {
		if (list != null) {
			datas.addAll(list);
		}
		// Notifies even when list is null, so the ListView redraws either way.
		notifyDataSetChanged();
	}

	// 清空数据
	public void clearDatas() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the position, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With attachToRoot false the row keeps its layout params from parent but is not added
			// to it; the ListView adds it.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		bindView(convertView, getItem(position));
		return convertView;
	}

	// 把一条数据填到行里
	protected abstract void bindView(View view, T item);

	// 设置文字，空值显示为空
	protected static void setText(View view, int id, String prefix, Object value) {
		((TextView) view.findViewById(id)).setText(prefix + (value == null ? "" : value));
	}
}
