/*
 * Order history screen built on a pull-to-refresh list and OrderListAdapter, loaded page by page
 * for the name from BaseApplication. getData advances pageNumber and asks
 * CommonController.getHistoryOrder for that page. The reply returns through handler, which passes
 * HISTORY_ORDER messages to doMsgEnvent to append rows. Pull-down restarts at page 1, and pull-up
 * asks for the next page.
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
import com.syrelio.customer.adpter.OrderListAdapter;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.CommonController;
import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.model.template.MultiResult;
import com.syrelio.customer.model.template.Result;
import com.syrelio.customer.utils.DPUtil;

/**
 * 历史订单
 */
public class RouteRecorderAct extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private OrderListAdapter adapter;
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
	    // Both calls run for every message reaching this handler, so any reply closes the progress
	    // dialog and ends the refresh animation.
	    dismissProgressDialog();
	    pullToRefreshListView.onRefreshComplete();
	    switch (msg.what) {
	    case ServerConfig.HISTORY_ORDER: // 历史订单结果
		doMsgEnvent(msg);
		break;
	    }
	}
    };
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.listview_with_title);
	initTitle();
	titleTv.setText("历史订单");
	titleRightTv.setOnClickListener(this);
	initView();
	// The dialog opened here is closed by the handler when the first page answers.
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
	// BOTH enables pull-down refresh and pull-up loading of the next page, so both listener
	// methods below are reachable.
	pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	pullToRefreshListView.setOnRefreshListener(this);
	// Items are separated by a transparent 15 dp gap, converted to pixels.
	pullToRefreshListView.getRefreshableView().setDividerHeight(DPUtil.dip2px(getApplicationContext(), 15));
	pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
	pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(true);

	if (adapter == null) {
	    adapter = new OrderListAdapter(this);
	}
	pullToRefreshListView.setAdapter(adapter);
	pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    public void getData() {
	pageNumber += 1;
	// The counter is advanced before the request, so the first call sends page 1. The request is
	// keyed by the application's stored name.
	CommonController.getInstance().getHistoryOrder(handler, BaseApplication.getName(), pageNumber);
    }

    protected void doMsgEnvent(Message msg) {
	switch (msg.arg1) {
	// A network or parse failure undoes getData's increment. For example, if page 3 fails,
	// pageNumber returns to 2 and the next pull-up asks for page 3 again.
	case ServerConfig.HTTP_ERROR_NET:
	case ServerConfig.HTTP_ERROR_PASER:
	    show(R.string.tip_network_exception);
	    // 这一页没取到，下次还取它
	    pageNumber -= 1;
	    break;
	case ServerConfig.HTTP_OK:
	    MultiResult<OrderBean> orderResult = (MultiResult<OrderBean>) msg.obj;
	    // A null data list adds nothing, and a non-null list is appended after the existing rows.
	    if (orderResult.getData() != null) {
		adapter.addDatas(orderResult.getData());
	    }

	    break;
	default:
	    // Other arg1 values keep the advanced counter and expect msg.obj to be a Result whose
	    // message is shown.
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
	// The counter is reset and the rows are cleared before fetching, so getData sends page 1 into
	// an empty list.
	adapter.clearDatas();
	getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Asks for pageNumber + 1, and the rows returned are appended below the current ones.
	isxl = false;
	getData();
    }

}
