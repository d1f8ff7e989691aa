/*
 * Wallet screen that sets the title, looks up two voucher count views, and carries pull-to-refresh
 * paging for a list. A pull-down resets pageNumber to 0, clears the adapter and calls getData,
 * which raises the page number; a pull-up calls getData for the next page. Results arrive as
 * what=13 messages that doMsgEnvent routes by arg1.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrelio.customer.R;
import com.syrelio.customer.adpter.BbsListAdapter;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.model.BbsBean;
import com.syrelio.customer.model.template.MultiResult;
import com.syrelio.customer.model.template.Result;

public class WalletAct extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView pullToRefreshListView = null;

	private String lastID = "0";
	private boolean isxl = false;
	private BbsListAdapter adapter;
	private String name = null;
	private int pageNumber = 0;

	private View view;

	/**
	 * Dismisses the progress dialog for every message, but only processes what=13.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 13:
				doMsgEnvent(msg);
				break;
			}
		};
	};
	private TextView mTvCountDaCheDaijinquan;
	private TextView mTvCountYouhuiquan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_activity);
		initTitle();
		titleTv.setText("平谷打车钱包");
		titleRightTv.setOnClickListener(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	public void initView() {

		mTvCountDaCheDaijinquan = (TextView) findViewById(R.id.tv_count_daijinquan);
		mTvCountYouhuiquan = (TextView) findViewById(R.id.tv_count_youhuiquan);

	}

	/**
	 * Page numbers count from 1: a pull-down sets 0 and this raises it before loading.
	 */
	public void getData() {
		pageNumber++;
		BaseApplication.getUserBean();
	}

	/**
	 * Network and parse errors show a fixed string, HTTP_OK appends any returned list to the
	 * adapter, and any other code shows the Result's message.
	 */
	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case ServerConfig.HTTP_OK:
			MultiResult<BbsBean> bbsResult = (MultiResult<BbsBean>) msg.obj;
			if (bbsResult.getData() != null) {
				adapter.addDatas(bbsResult.getData());
			}
			break;
		default:

			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pageNumber = 0;
		adapter.clearDatas();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isxl = false;
		getData();
	}

	private boolean isFirst = true;

}
