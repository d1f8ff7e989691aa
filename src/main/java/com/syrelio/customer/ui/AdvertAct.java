/*
 * Advert list screen. onCreate shows a progress dialog and asks CommonController for the list,
 * passing handler. The reply arrives as a Message on handler, which hides the dialog and either
 * fills the list or shows a network error toast. Rows are built as maps for a SimpleAdapter that
 * uses the notice row layout.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.CommonController;
import com.syrelio.customer.model.AdvertBean;
import com.syrelio.customer.model.template.MultiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告列表
 */
public class AdvertAct extends BaseActivity {
	private ListView mListView;

	/**
	 * Made on the thread running onCreate, so handleMessage runs on the main thread, where views
	 * may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for every message, before the what check, so any reply ends the loading
			// state.
			dismissProgressDialog();
			if (msg.what == ServerConfig.ADVERT_LIST) {
				if (msg.arg1 == ServerConfig.HTTP_OK) {
					// The cast is unchecked, so for ADVERT_LIST the controller must send a
					// MultiResult of AdvertBean.
					showAdverts(((MultiResult<AdvertBean>) msg.obj).getData());
				} else {
					show(R.string.tip_network_exception);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert_layout);
		initTitle();
		titleTv.setText("活动");
		mListView = (ListView) findViewById(R.id.advert_list);
		showProgreessDialog();
		CommonController.getInstance().getAdvertList(handler);
	}

	private void showAdverts(List<AdvertBean> adverts) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// A null list gives an empty adapter, not an error.
		if (adverts != null) {
			for (AdvertBean bean : adverts) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", bean.getTitle());
				row.put("content", bean.getContent());
				rows.add(row);
			}
		}
		// Keys map in order to view ids, title to tv_title and content to tv_content; tv_time in
		// item_notice keeps its layout text.
		mListView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_notice, new String[] { "title", "content" },
				new int[] { R.id.tv_title, R.id.tv_content }));
	}
}
