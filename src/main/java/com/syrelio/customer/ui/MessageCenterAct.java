/*
 * Notice list screen built on a pull-to-refresh list and NoticeListAdapter, loaded page by page.
 * getData advances pageNumber and asks CommonController.getNotice for that page. The reply returns
 * through handler, which passes GET_NOTICE messages to doMsgEnvent to append rows. A pull-down
 * resets the counter to 0 and clears the adapter before loading page 1 again.
 */
package com.syrelio.customer.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrelio.customer.R;
import com.syrelio.customer.adpter.NoticeListAdapter;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.CommonController;
import com.syrelio.customer.model.MessageBean;
import com.syrelio.customer.model.template.MultiResult;
import com.syrelio.customer.model.template.Result;
import com.syrelio.customer.utils.DPUtil;

/**
 * 消息中心
 */
public class MessageCenterAct extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private NoticeListAdapter adapter;
    private PullToRefreshListView pullToRefreshListView = null;
    private View view;
    private String lastID = "0";
    private boolean isxl = false;
    private String name = null;
    private int pageNumber = 0;

    /**
     * 更新UI
     */
    Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    // Both calls run for every message reaching this handler, so a failed reply still closes
	    // the dialog and stops the refresh spinner.
	    dismissProgressDialog();
	    pullToRefreshListView.onRefreshComplete();
	    switch (msg.what) {
	    case ServerConfig.GET_NOTICE: // 通知列表结果
		doMsgEnvent(msg);
		break;
	    }
	}
    };
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.message_layout);
	initTitle();
	titleTv.setText("通知中心");
	titleRightTv.setOnClickListener(this);
	initView();
	// The dialog is shown before the first request, and the handler's dismiss closes it when page
	// 1 answers.
	showProgreessDialog();
	getData();

    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_right_tv:
	    break;

	}
    }

    /**
     * 初始化Listview
     */
    public void initView() {
	pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
	// Only pull-from-start is enabled, so the list offers refresh but no pull-up to load a further
	// page.
	pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	pullToRefreshListView.setOnRefreshListener(this);
	// Items are separated by a transparent 5 dp gap, converted to pixels for the current screen
	// density.
	pullToRefreshListView.getRefreshableView().setDividerHeight(DPUtil.dip2px(getApplicationContext(), 5));
	pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
	pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(true);

	// The null check keeps an existing adapter and its rows if initView runs again.
	if (adapter == null) {
	    adapter = new NoticeListAdapter(this);
	}
	pullToRefreshListView.setAdapter(adapter);
	pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    public void getData() {
	// The counter is advanced before the request. onCreate sends page 1, the next call sends 2,
	// and a pull-down sets 0 and then sends 1.
	pageNumber += 1;
	CommonController.getInstance().getNotice(handler, null, pageNumber);
    }

    protected void doMsgEnvent(Message msg) {
	switch (msg.arg1) {
	// Network and parse failures share one tip. pageNumber is not rolled back here, so the next
	// getData asks for the page after the failed one.
	case ServerConfig.HTTP_ERROR_NET:
	case ServerConfig.HTTP_ERROR_PASER:
	    show(R.string.tip_network_exception);
	    break;
	case ServerConfig.HTTP_OK:
	    MultiResult<MessageBean> messageResult = (MultiResult<MessageBean>) msg.obj;
	    // A null data list is skipped, so the current rows stay as they are; a non-null list is
	    // appended rather than replacing them.
	    if (messageResult.getData() != null) {
		adapter.addDatas(messageResult.getData());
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	pageNumber = 0;
	// Clearing before the request leaves the list empty while page 1 loads, and it stays empty if
	// that request fails.
	adapter.clearDatas();
	getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Sends the next page number; any rows returned are appended after the current ones.
	isxl = false;
	getData();
    }

}
