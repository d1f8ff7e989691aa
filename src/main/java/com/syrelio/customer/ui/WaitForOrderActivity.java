/*
 * Shows a placed ride order while the customer waits for a driver, then while the driver comes to
 * pick them up. onCreate reads the order from the intent, wires the views and starts a one-second
 * countdown, registers the handler with XmppTool, and then sets up the map and location. Each tick
 * lowers time on the timer thread and posts what=1, and the handler cancels the order
 * automatically when time reaches zero. A driver location for this order stops the countdown,
 * switches the layout to the pickup view and draws both positions. Tip changes, cancels and
 * boarding send IQ packets on worker threads, and their results return through the handler as
 * codes 900020, 301 and 100001.
 */
package com.syrelio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.model.OrderLocation;
import com.syrelio.customer.model.ResultData;
import com.syrelio.customer.model.ResultEntity;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.xmpputil.IQTool;
import com.syrelio.customer.xmpputil.XmppTool;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.IQ;

/**
 * onClick is wired through setOnClickListener(this) on the title button and both boarding buttons,
 * and the listener interface lets mSearch deliver driving routes to onGetDrivingRouteResult.
 */
public class WaitForOrderActivity extends BaseActivity implements OnGetRoutePlanResultListener  {

	// 控件
	private TextView mTvTitle, mTvUnUseCar, mTvUseCar, mTvRightBtn, mTvCount,
			mTvSijiInfo;
	private TextView mTvTime;
	private View mLayoutUseCar, mLayoutSettip;
	private LinearLayout layoutTime;

	private MapView mMapView;
	// 百度地图
	private BaiduMap mBaiduMap;
	private RoutePlanSearch mSearch; // 搜索模块，也可去掉地图模块独立使用
	private LocationClient mLocClient;

	private DrivingRouteLine route;
	private DrivingRouteOverlay routeOverlay;
	private int nodeIndex; // 节点索引,供浏览节点时使用

	/**
	 * Customer position from the first location fix; it stays null until then, and initLocation
	 * does nothing while it is null.
	 */
	public LatLng latlon;
	
	
	/**
	 * Order from the "order" extra; its order number goes into every IQ sent here and filters
	 * incoming driver locations.
	 */
	private OrderBean orderBean;

	// 剩余等待秒数
	private int time = 200;

	// 取消原因
	private String reason1 = "右上角取消", reason2 = "已友好协商", reason3 = "抢错单", reason4 = "不实订单", reason5 = "乘客违约";
	/**
	 * Reason sent when the countdown reaches zero and the order is cancelled automatically.
	 */
	private static String reason6 = "客户端超时自动发送取消了";
	

	private RadioGroup mRgroup;

	public boolean useDefaultIcon;

	protected RoutePlanModel mRoutePlanModel;
	protected boolean mIsEngineInitSuccess;

	 
	
	
	
	// 小费：0,5,10,15
	protected int tip;

	/**
	 * Count of notified drivers, starting at 0 and raised by one for each 70001 message.
	 */
	protected int reciverCarNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitfor_order_layout);


		// 获取订单
		orderBean = (OrderBean) getIntent().getSerializableExtra("order");
		LogUtils.e("orderBean" + orderBean);
		// finish() does not return from onCreate, so the setup below still runs with a null order.
		if (orderBean == null) {
			finish();
		}
		initView();
		// Gives XmppTool this screen's handler; the cases in handleMessage are the message codes
		// this screen reacts to.
		XmppTool.setWaitOrderHandler(handler);
		initMapView();

	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Location fixes go to MyLocationListenner, and the first fix sets latlon, which initLocation
	 * needs before it can draw anything.
	 */
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span asks for a new fix every second instead of a single one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.titlebarTV);
		mTvRightBtn = (TextView) findViewById(R.id.titlebarRightButton);
		mTvRightBtn.setOnClickListener(this);

		mTvUnUseCar = (TextView) findViewById(R.id.tv_unok);
		mTvUseCar = (TextView) findViewById(R.id.tv_ok);

		mTvUnUseCar.setOnClickListener(this);
		mTvUseCar.setOnClickListener(this);

		layoutTime = (LinearLayout) findViewById(R.id.layout_time);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvCount = (TextView) findViewById(R.id.tv_count);
		mTvSijiInfo = (TextView) findViewById(R.id.tv_siji_info);
		mLayoutUseCar = findViewById(R.id.layout_shangche);
		mLayoutSettip = findViewById(R.id.layout_tip_set);
		mRgroup = (RadioGroup) findViewById(R.id.rgroup);
		// Each button sets a tip of 0, 5, 10 or 15, and then a fixFee IQ is sent; orderBean.setTip
		// only runs when the 900020 reply reports success.
		mRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_0:
					tip = 0;
					break;
				case R.id.rbtn_5:
					tip = 5;
					break;
				case R.id.rbtn_10:
					tip = 10;
					break;
				case R.id.rbtn_15:
					tip = 15;
					break;
				}
				showProgreessDialog("修改小费中..");
				// The packet is sent on a new thread to keep network I/O off the main thread; the
				// 900020 case dismisses the progress dialog.
				new Thread(new Runnable() {

					@Override
					public void run() {
						IQ iq = IQTool.fixFee(orderBean.getOrderNumber(),
								tip + "");
						XmppTool.getInstance().getCon().sendPacket(iq);
					}
				}).start();
			}
		});
	 
	
		// Starts the countdown at once and repeats it every second; starting from 200, the 200th
		// tick brings time to 0 and triggers the automatic cancel.
		timer.schedule(task, 0, 1000);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebarRightButton:
			//取消订单
			if (orderBean != null) {
				showProgreessDialog("订单取消中..");
				cancelOrder(orderBean.getOrderNumber(), reason1);
			} else {
				finish();
			}
			break;
		case R.id.tv_unok:
			if (orderBean != null) {
				cancelOrder(orderBean.getOrderNumber(), "未上车");
			} else {
				finish();
			}
			break;
		// The useCar IQ reports that the customer has boarded; case 100001 opens PayActivity if
		// the reply succeeds.
		case R.id.tv_ok:
			showProgreessDialog("上车设置中..");
			// 使用通知
			new Thread(new Runnable() {

				@Override
				public void run() {
				IQ	iq2 = IQTool.useCar(orderBean
							.getOrderNumber());
					XmppTool.getInstance().con.sendPacket(iq2);
					LogUtils.e("iq2"+iq2.toXML());
				}
			}).start();

			break;
		}
	}

	/**
	 * Sends a cancel IQ with the given reason on a worker thread; the reply arrives as what=301,
	 * and on success the screen closes. The handler also calls this when the countdown runs out.
	 */
	void cancelOrder(final String orderNumber, final String reason) {

		showProgreessDialog("取消用车中..");
		new Thread(new Runnable() {

			@Override
			public void run() {
				IQ iq = IQTool.cacelOrder(orderNumber, reason);
				XmppTool.getInstance().getCon().sendPacket(iq);

			}
		}).start();
	}

	/**
	 * Runs on the Timer's background thread, so it only changes time and posts what=1; the
	 * TextView is updated in the handler on the main thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			time = time - 1;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * A java.util.Timer cannot be scheduled again once cancelled, so the countdown cannot restart
	 * on this activity instance.
	 */
	Timer timer = new Timer();

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mTvTime.setText(time + "秒取消订单");
				// After 200 ticks time is 0; cancelling the timer first stops any further ticks
				// from being scheduled.
				if (time <= 0) {
					timer.cancel();
					//时间一到，自动取消订单
					if (orderBean != null){
						cancelOrder(orderBean.getOrderNumber(), reason6);
					}
				}
				break;
			case 72:
				// Order status update: CANCELORDER closes the screen, STARTORDER opens PayActivity
				// with this order, and any other type is ignored.
				SingleResult<OrderBean> orderResult = (SingleResult<OrderBean>) msg.obj;
				if (orderResult != null) {
					if (orderResult.getType().equals("CANCELORDER")) {
						finish();
					} else if (orderResult.getType().equals("STARTORDER")) {
						Intent intent = new Intent(WaitForOrderActivity.this, PayActivity.class);
						intent.putExtra("order", orderBean);
						startActivity(intent);
						finish();
					}
				}
				break;
			case 60001:
				// Driver position: only a location whose order number matches this order is used,
				// and its phone is stored as the accepting driver's name.
				OrderLocation drvierLocation = (OrderLocation) msg.obj;
				// 如果是当前订单的位置
				LogUtils.e("orderBean" + orderBean);
				if (drvierLocation != null && orderBean != null) {
					if (drvierLocation.getOrderNumber().equals(
							orderBean.getOrderNumber())) {
						orderBean.setAcceptDivername(drvierLocation.getPhone());
						// A location for this order means a driver accepted. Cancelling the timer
						// stops the countdown, so the automatic cancel does not fire.
						timer.cancel();
						mTvTitle.setText("等待接驾");
						mLayoutSettip.setVisibility(View.GONE);
						mLayoutUseCar.setVisibility(View.VISIBLE);
						// The visibility check means the countdown views are hidden once, not on
						// every later location update.
						if (layoutTime.getVisibility() == View.VISIBLE) {
							layoutTime.setVisibility(View.GONE);
							mTvTime.setVisibility(View.GONE);
						}
						initLocation(drvierLocation);
					}
				}

				break;
			case 70001:
				// For example, the third 70001 message shows a count of 3.
				reciverCarNum++;
				mTvCount.setText("已通知 " + reciverCarNum + " 位司机");
				break;
			case 900020:
				dismissProgressDialog();
				ResultData resultBean2 = (ResultData) msg.obj;
				LogUtils.e("resultBean2===" + resultBean2);
				if (resultBean2 != null) {
					// The tip is written to the order only on success; on failure the order keeps
					// its previous tip.
					if (resultBean2.getIsOk()) {
						BaseApplication.showToast("修改小费成功！");
						orderBean.setTip(tip + "");
					} else {
						BaseApplication.showToast("修改小费失败！");
					}
				}
				break;
			case 301:// 取消用车
				dismissProgressDialog();
				ResultEntity resultBean = (ResultEntity) msg.obj;
				LogUtils.e("resultBean===" + resultBean);
				if (resultBean != null) {
					// Success needs code SUCCESS, non-null data and isOk true; any other reply
					// keeps the screen open and shows a failure toast.
					if ("SUCCESS".equals(resultBean.getCode()) && resultBean.getData() != null && resultBean.getData().getIsOk()) {
						BaseApplication.showToast("取消用车成功！");
						finish();
					} else {
						BaseApplication.showToast("取消用车失败！");
					}
				}
				break;
			case 100001:// 使用通知，上车 useCar

				dismissProgressDialog();

				ResultEntity resultBean1 = (ResultEntity) msg.obj;
				LogUtils.e("resultBean1===" + resultBean1);
				if (resultBean1 != null) {
					if ("SUCCESS".equals(resultBean1.getCode()) && resultBean1.getData() != null && resultBean1.getData().getIsOk()) {
						Intent intent = new Intent(WaitForOrderActivity.this, PayActivity.class);
						intent.putExtra("order", orderBean);
						startActivity(intent);
						finish();
					} else {
						BaseApplication.showToast("上车失败！");
					}
				}
				break;
			}
		}
	};
	/**
	 * Makes the fare hint appear only for the first matching driver location.
	 */
	private boolean isFirstRecivie = true;

	/**
	 * 填充位置信息，描述信息
	 * 
	 * @param bean
	 */
	public void initLocation(OrderLocation bean) {

		// A null or unparsable value leaves that coordinate, and any parsed after it in the same
		// try, at 0.
		if (latlon != null && bean != null) {

			PlanNode.withLocation(latlon);
			LatLng desLL = null;
			double lat = 0, lon = 0;
			try {
				if (bean.getLat() != null)
					lat = Double.valueOf(bean.getLat());
				if (bean.getLon() != null)
					lon = Double.valueOf(bean.getLon());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			desLL = new LatLng(lat, lon);

			// Straight-line distance in metres between customer and driver; under 500 m the nearby
			// toast shows on every update.
			double distance = DistanceUtil.getDistance(latlon, desLL);
			LogUtils.e("distance==" + distance);
			if (distance < 500) {
				showToast("司机已到附近..");
			}

			if (isFirstRecivie) {
				isFirstRecivie = false;
				// Converts metres to kilometres for the fare estimate, for example 3400 m becomes
				// 3.4 km.
				String moneyHint = caculateMoney(distance / 1000);

				mTvSijiInfo.setVisibility(View.VISIBLE);
				mTvSijiInfo.setText(moneyHint);
			}
			// Clearing first leaves exactly two markers after each update, the customer and the
			// driver.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(latlon).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)));
			mBaiduMap.addOverlay(new MarkerOptions()
					.position(desLL)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_siji1)));
		}
	}

	/**
	 * Estimates the fare from the distance in km and the current hour. From 5 o'clock on, it is 5
	 * plus 2 for each started km past 2, so 3.4 km gives ceil(1.4)=2 and 5+4=9. Before 5 o'clock
	 * the base is 8 at the same rate, so 3.4 km gives 12, and 1.5 km gives 8. The compound +=
	 * narrows the double product back to int.
	 */
	private String caculateMoney(double allKM) {

		Date d = new Date();
		int house = d.getHours();
		int monery = 5;
		String string;
		if (house >= 5 && house <= 24) {
			if (allKM > 2){
			monery+=Math.ceil((allKM - 2))*2;
			}
			string = "\r\n" + "大概需要费用：" + monery + " 元";
		} else {
			monery=8;
			if (allKM >= 2) {
				monery+=Math.ceil((allKM - 2))*2;
			} else if (allKM >= 15) {
				monery+=Math.ceil((allKM - 15))*2;
			}
			string = "\r\n" + "大概需要费用：" + monery + " 元";
		}

		return string;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	// 接口，计算后的点在地图绘制
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null or failed result shows a toast and leaves the map unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			nodeIndex = -1;
			// Only the first route line is drawn; nodeIndex is reset to -1 for a new route, and
			// the overlay also becomes the map's marker click listener.
			route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
					mBaiduMap);

			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
	}

	/**
	 * Returns null from both marker getters, which leaves the choice of start and end icons to
	 * DrivingRouteOverlay.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_siji0);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_siji1);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer before clearing the handler stops ticks after the screen is gone.
		timer.cancel();
		// Cancelling the timer before this means no timer message is posted through the cleared
		// field.
		handler = null;
		XmppTool.setWaitOrderHandler(null);
		// 停止定位，销毁地图
		mLocClient.stop();
		mMapView.onDestroy();
		mMapView = null;

	}






	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix sets latlon and centres the map; later fixes update the location
			// layer, so latlon stays at the first position.
			if (isFirstLoc) {
				isFirstLoc = false;
				latlon = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlon);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Cleared by the first location fix, after which latlon is no longer updated.
	 */
	public boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Sets mIsEngineInitSuccess when the navigation engine reports a successful init; start and
	 * failure callbacks do nothing.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};

	/**
	 * Shows a long toast with the outcome of the navigation key check.
	 */
	private BNKeyVerifyListener mKeyVerifyListener = new BNKeyVerifyListener() {

		public void onVerifySucc() {
			Toast.makeText(WaitForOrderActivity.this, "key校验成功", Toast.LENGTH_LONG)
					.show();
		}

		public void onVerifyFailed(int errorCode, String msg) {
			Toast.makeText(WaitForOrderActivity.this, "key校验失败", Toast.LENGTH_LONG)
					.show();
		}

	};
}
