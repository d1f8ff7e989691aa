/*
 * Runs the main map screen of a customer taxi app: it shows the device position and nearby drivers
 * on a Baidu map, lets the user pick a pickup point and a destination, and sends ride requests
 * over XMPP through IQTool and XmppTool. Location fixes from the LocationClient update
 * currentLocation and startLocation and post to the shared handler. Finishing a map pan
 * reverse-geocodes the centre, and the resulting info window can set a new pickup. Destinations
 * come back from PickCommonAdressActivity; a voice destination is uploaded over HTTP on a worker
 * thread, and the handler then sends the call request. The same handler is given to XmppTool in
 * onCreate and withdrawn in onDestroy, and it receives driver lists (1001) and order results
 * (20002).
 */
package com.syrelio.customer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrelio.customer.R;
import com.syrelio.customer.adpter.ContentAdapter;
import com.syrelio.customer.adpter.SettingAdapter;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ImgTool;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.CommonController;
import com.syrelio.customer.model.AdvertBean;
import com.syrelio.customer.model.ContentModel;
import com.syrelio.customer.model.DriverBean;
import com.syrelio.customer.model.DriverEntity;
import com.syrelio.customer.model.MyLocation;
import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.model.OrderData;
import com.syrelio.customer.model.User;
import com.syrelio.customer.model.staticData;
import com.syrelio.customer.model.template.MultiResult;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.ui.user.LoginAct;
import com.syrelio.customer.ui.user.RegistAct;
import com.syrelio.customer.ui.user.UserCenterAct;
import com.syrelio.customer.utils.DPUtil;
import com.syrelio.customer.utils.DialogManager;
import com.syrelio.customer.utils.ObjTool;
import com.syrelio.customer.utils.StringUtil;
import com.syrelio.customer.view.ActionBarDrawerToggle;
import com.syrelio.customer.view.DrawerArrowDrawable;
import com.syrelio.customer.view.ProgressDialog;
import com.syrelio.customer.xmpputil.IQTool;
import com.syrelio.customer.xmpputil.XmppTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.IQ;

public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {
	LocationListener mLocationListener = null;
	private View mLayoutRoute;
	private TextView mTvStart;
	private TextView mTvEnd;

	/**
	 * These values are the msg.what codes the location listener posts, and they must stay equal to
	 * handler cases 0 and 1, which are written as literals.
	 */
	final int getAddSuccess = 0;
	final int getAddFail = 1;
	BaseApplication app;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	// 自定义图标
	BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ground_overlay);
	/**
	 * Icon for every driver marker drawn by initDriverLayer.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_siji0);
	/**
	 * Icon for the own-position marker, which is added only on the first location fix.
	 */
	BitmapDescriptor bdMe = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);

	/**
	 * Set in initMapview and used by the marker click listener to inflate the driver info window.
	 */
	LayoutInflater inflater;

	// 地理编码相关
	private GeoCoder mSearch;
	/**
	 * Shared by the driver marker click and the reverse-geocode result; each new window replaces
	 * the one the map is showing.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Created, configured and started in initMapview, and stopped in onDestroy.
	 */
	private LocationClient mLocationClient;
	private ImageButton menuBtn;
	private LocationClient mLocClient;
	private MyLocationListener mMyLocationListener;

	// 覆盖物集合
	private List<Marker> markerList = new ArrayList<Marker>();

	Button usecarBtn;
	Button bookBtn;

	TextView loadText;
	EditText input_address;
	protected boolean isFirst = true;

	private ImageButton mesBtn;

	String cityName;
	/**
	 * Rebuilt on every ShowPop call; the item listener and the back-key listener both dismiss
	 * whichever instance is current.
	 */
	PopupWindow popup;

	private DrawerLayout mDrawerLayout;
	private View leftLayout;
	private ListView mDrawerList;
	private DrawerArrowDrawable drawerArrow;
	/**
	 * Drawer entries built by initLeftData; their order fixes the positions that onItemClick
	 * switches on.
	 */
	private List<ContentModel> list;
	private ContentAdapter adapter;
	private ActionBarDrawerToggle drawerbar;
	private boolean drawerArrowColor;
	// 左上侧布局
	private View mLayoutLeftTop;
	// 客服电话
	private TextView mTvTel;
	private View mTvTelTop;
	private ImageView mImgHead;
	private TextView mTvNickName;
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	private MediaPlayer player;
	/**
	 * Last driver list received in message 1001. The driver at index i gets marker zIndex i + 1,
	 * and marker clicks rely on that mapping.
	 */
	private List<DriverBean> driverList;
	/**
	 * Rebuilt from each location fix; null until the first fix arrives, which is why initChat and
	 * the my-location button check it.
	 */
	public MyLocation currentLocation;
	private Chat newchat;
	/**
	 * Cleared by the first fix, so the map is centred and the own marker added only once.
	 */
	public boolean isFirstLoc = true; // 是否首次定位
	private ImageView mImgyLocation;
	/**
	 * Pickup point. It is set from the first fix, from a picker result (request 99) or from the
	 * reverse-geocode info window, and it is read when sending a call.
	 */
	public MyLocation startLocation;
	/**
	 * Destination. It stays null until a typed address comes back for request 100; a voice
	 * destination sets it back to null.
	 */
	private MyLocation endLocation;
	private String serverJid = "server@location.taxi.example/moblie";
	// 广告
	private TextView mTvAdvert;
	/**
	 * Created lazily by showProgreessDialog and reused for every later hint.
	 */
	private ProgressDialog pDialog;
	/**
	 * Runs on the main thread. It receives posts from the location listener, from the upload
	 * thread, from the advert request, and from XmppTool once setMainHandler hands it over;
	 * msg.what selects the case.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by httpUpload when the voice upload fails, whether from a non-200 status, a
			// bad result code, null data or an exception.
			case 12:
				dismissProgressDialog();
				Toast.makeText(MainActivity.this, "上传语音失败", Toast.LENGTH_SHORT)
						.show();
				break;
			// Posted by httpUpload with the uploaded voice URL in msg.obj. The call IQ gets a 0,0
			// destination and "vob::" plus the URL as the destination text. This case relies on
			// startLocation having been set.
			case 11:
				String str = (String) msg.obj;
				LogUtils.e("str==" + str);
				showProgreessDialog("叫车中..");
				IQ iq = IQTool.callCars(startLocation.getLontitude(),
						startLocation.getLatitude(), startLocation.getAdress(),
						0d, 0d, "vob::" + str, "5", "0");
				XmppTool.getInstance().getCon().sendPacket(iq);
				break;
			// Result of getAdvertList from onCreate; the HTTP outcome is in arg1 and is handled by
			// doMsgEnvent.
			case ServerConfig.ADVERT_LIST:
				doMsgEnvent(msg);
				break;
			// getAddSuccess from the first fix: the map is revealed, the loading text hidden, and
			// the address string is written to both the input box and the pickup field.
			case 0:
				mMapView.setVisibility(View.VISIBLE);
				loadText.setVisibility(View.GONE);
				input_address.setText((String) msg.obj);
				mTvStart.setText((String) msg.obj);
				break;
			// getAddFail, which is posted when the location callback gets a null location.
			case 1:
				loadText.setText("定位失败，请稍后重试！");
				input_address.setText(R.string.loadAddFail);
				break;
			// Nearby-driver result. driverList is replaced and markers redrawn only when both the
			// data and its driver list are non-null; otherwise the previous list stays.
			case 1001:
				dismissProgressDialog();
				DriverEntity entity = (DriverEntity) msg.obj;
				if (entity != null) {
					if (entity.getData() != null
							&& entity.getData().getDrivers() != null) {
						driverList = entity.getData().getDrivers();
						initOverlay();
					}
				} else {
					LogUtils.e("未获取到附近司机");
				}
				break;
			// Order result. Code 1 means an order was created, and its OrderBean is passed to
			// WaitForOrderActivity under "order". Any other code shows the server message, and a
			// null result shows a no-driver dialog. The progress dialog is closed in every branch.
			case 20002:
				dismissProgressDialog();
				SingleResult<OrderData> result = (SingleResult<OrderData>) msg
						.obj;
				if (result != null) {

					if (result.getCode() == 1) {
						BaseApplication.showToast(result.getMessage());
						LogUtils.e("result===" + result.getData() + ",code="
								+ result.getCode());
						OrderBean orderbean = result.getData().getOrder();
						Intent intent = new Intent(MainActivity.this,
								WaitForOrderActivity.class);
						intent.putExtra("order", orderbean);
						startActivity(intent);
					} else {
						showResultDialog(result.getMessage() + "");
					}

				} else {
					showResultDialog("没有司机");
				}
			}
		};
	};
	
	/**
	 * Views are bound first so that later handler messages find mBaiduMap, the text fields and the
	 * drawer already set. XmppTool gets the handler before the advert request is fired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BaseApplication.setActivity(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftLayout = findViewById(R.id.leftlayout);
		mDrawerList = (ListView) leftLayout.findViewById(R.id.navdrawer);
		// Forces left-to-right drawing of the drawer arrow whatever the layout direction.
		drawerArrow = new DrawerArrowDrawable(MainActivity.this) {
			@Override
			public boolean isLayoutRtl() {
				return false;
			}
		};
		
		initLeftView();
		initMapview();
		player = new MediaPlayer();
		XmppTool.setMainHandler(handler);
		initTitleHome();
		CommonController.getInstance().getAdvertList(handler);
	}

	/**
	 * Binds the route fields and buttons, then sets zoom level 14. It also installs a pan listener
	 * that reverse-geocodes the map centre and starts periodic location updates.
	 */
	private void initMapview() {
		mLayoutRoute = findViewById(R.id.layout_route);
		mTvStart = (TextView) findViewById(R.id.tv_start);
		mTvEnd = (TextView) findViewById(R.id.tv_end);
		mTvStart.setOnClickListener(this);
		mTvEnd.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		input_address = (EditText) findViewById(R.id.input_address);
		usecarBtn = (Button) findViewById(R.id.usecar);
		usecarBtn.setOnClickListener(this);
		bookBtn = (Button) findViewById(R.id.book);
		bookBtn.setOnClickListener(this);
		loadText = (TextView) findViewById(R.id.loadText);
		mImgyLocation = (ImageView) findViewById(R.id.img_myLocation);
		mImgyLocation.setOnClickListener(this);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 监听地图变化状态
		// 设置地图监听
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus status) {
					}

					// mSearch is created further down in this method; this callback only uses it
					// once a map move has finished. Its result arrives in
					// onGetReverseGeoCodeResult.
					@Override
					public void onMapStatusChangeFinish(MapStatus status) {
						// 地图状态改变完成的回调
						LatLng flatLng = status.target;

						// 将中心点的经纬度转换为实际地址,进行显示需要
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(flatLng));
					}

					@Override
					public void onMapStatusChange(MapStatus status) {
					}
				});
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		// Geocode results are delivered to this activity's onGetGeoCodeResult and
		// onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		// 注册监听
		mSearch.setOnGetGeoCodeResultListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks the SDK to fill address fields, which supply getAddrStr and getCity in the
		// listener.
		option.setAddrType("all");
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// Requests a fix every 8000 ms, so onReceiveLocation, and with it initChat for a logged-in
		// user, runs roughly every 8 seconds.
		option.setScanSpan(8000);
		mLocationClient.setLocOption(option);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initLeftView() {
		// initLeftData must run first because the adapter is built on list.
		initLeftData();
		adapter = new ContentAdapter(this, list);
		mDrawerList.setHeaderDividersEnabled(true);
		mDrawerList.setFooterDividersEnabled(true);
		mDrawerList.setDividerHeight(0);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(this);

		mTvTel = (TextView) findViewById(R.id.tv_phone_service);
		mTvTelTop = findViewById(R.id.tv_phone_service_top);
		mTvAdvert = (TextView) findViewById(R.id.tv_adverce);
		mTvTelTop.setOnClickListener(this);
		mTvTel.setOnClickListener(this);
		mTvAdvert.setOnClickListener(this);
		mLayoutLeftTop = findViewById(R.id.layout_top);
		mLayoutLeftTop.setOnClickListener(this);
		mImgHead = (ImageView) findViewById(R.id.img_head);
		mTvNickName = (TextView) findViewById(R.id.tv_nickname);

	}

	private void initLeftData() {
		list = new ArrayList<ContentModel>();
		// Positions 0, 1 and 2 here are the positions handled in onItemClick, so reordering
		// requires changing that switch too.
		list.add(new ContentModel(R.drawable.ck_usercenter_icon1, "行程记录"));
		list.add(new ContentModel(R.drawable.ck_usercenter_icon3, "通知中心"));
		list.add(new ContentModel(R.drawable.ck_usercenter_icon4, "关于我们"));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item toggles the drawer exactly as openLeftLayout does, then still lets the
		// superclass handle the item.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(leftLayout)) {
				mDrawerLayout.closeDrawer(leftLayout);
			} else {
				mDrawerLayout.openDrawer(leftLayout);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void showResultDialog(String msgStr) {
		// Modal notice with a single confirm button that only dismisses it; used for order
		// failures in case 20002.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgStr);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected void doMsgEnvent(Message msg) {
		// arg1 carries the HTTP outcome. Only HTTP_OK with a non-empty advert list makes the
		// advert text visible; otherwise its visibility stays as the layout sets it.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			MultiResult<AdvertBean> advertResult = (MultiResult<AdvertBean>) msg.obj;
			LogUtils.e("advertResult==" + advertResult);
			if (advertResult != null && ObjTool.isNotNull(advertResult.getData())) {
				if (advertResult.getData().size() > 0) {
					AdvertBean bean = advertResult.getData().get(0);
					mTvAdvert.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 弹出popupWindow
	 */
	private void ShowPop() {
		// Builds a new popup from pop_window2 with the static setting list on every call.
		View view = getLayoutInflater().inflate(R.layout.pop_window2, null);
		LinearLayout tan = (LinearLayout) view.findViewById(R.id.tan);
		ListView settingList = (ListView) view.findViewById(R.id.settingList);
		SettingAdapter adapter = new SettingAdapter(this,
				staticData.getSettingList());
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				// When the user is not logged in, every item leads to the login screen whatever
				// position was tapped.
				if (!app.getLogin()) {
					startActivity(new Intent(MainActivity.this, LoginAct.class));
				} else {
					// Logged-in positions: 0 login, 1 register, 3 settings, 4 logout. Position 2
					// and any other position do nothing beyond closing the popup.
					switch (position) {
					// 登录
					case 0:
						startActivity(new Intent(MainActivity.this,
								LoginAct.class));
						break;
					// 注册
					case 1:
						startActivity(new Intent(MainActivity.this,
								RegistAct.class));
						break;
					// 系统设置
					case 3:
						startActivity(new Intent(MainActivity.this,
								SettingActivity.class));
						break;
					// 退出并回到登录
					case 4:
						// The login flag is cleared before the login screen opens, so the next
						// screen sees the user as logged out.
						app.SaveLogin(false);
						startActivity(new Intent(MainActivity.this,
								LoginAct.class));
						break;
					default:
						break;
					}
				}
			}
		});
		// The popup was just created, so the isShowing check below is false and the window is
		// shown anchored under the back view.
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true); // 使其聚集
		// The popup is given a transparent background drawable so that, being focusable, it can be
		// dismissed by an outside touch.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.update();

		if (null != popup) {
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				popup.showAsDropDown(findViewById(R.id.back), 0, 0);
			}
		}

		// 设置监听返回键
		tan.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key-down closes the popup; returning false lets the event continue to
				// other handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (popup != null && popup.isShowing())
							popup.dismiss();
					}
				}
				return false;
			}
		});
	}

	private void SaveBegin(String begin) {
		// Stores the value under the key "begin" in the default preferences; commit writes
		// synchronously.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putString("begin", begin).commit();
	}

	/**
	 * 弹出toast
	 * 
	 * @param res
	 */
	private void ShowToast(int res) {
		Toast.makeText(MainActivity.this, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击返回按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the activity directly; it shows the exit confirmation from
		// DialogManager and reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogManager manager = new DialogManager();
			manager.showExitHit(MainActivity.this); // 确认框
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 初始化图层
	 */
	public void initOverlay() {
		// Draws the driver markers, then installs a click listener that maps a marker's zIndex
		// back into driverList. Nothing happens while no driver list has arrived.
		if (driverList != null) {
			initDriverLayer(driverList);
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				private View view;

				@Override
				public boolean onMarkerClick(final Marker marker) {
					// map_overlay_layout
					view = inflater.inflate(R.layout.map_overlay_layout, null);
					// 司机标记的zIndex为列表下标加1，其它标记不弹出信息窗
					int index = marker.getZIndex() - 1;
					// Example: with three drivers, the third marker has zIndex 3, giving index 2.
					// The own-position marker has zIndex 0, giving -1, and returning false leaves
					// that click to the map's default handling.
					if (index < 0 || index >= driverList.size()) {
						return false;
					}
					DriverBean bean = driverList.get(index);
					TextView tvName = (TextView) view.findViewById(R.id.tv_name);
					tvName.setText(bean.getUsername());
					TextView tvTel = (TextView) view.findViewById(R.id.tv_tel);
					TextView tvAdress = (TextView) view
							.findViewById(R.id.tv_adress);
					tvAdress.setText("地址:" + bean.getLocation());
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
					// The window is anchored at the tapped marker and raised 70 pixels so it sits
					// above the icon.
					LatLng ll = marker.getPosition();
					// create InfoWindow
					BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
							.fromView(view);
					mInfoWindow = new InfoWindow(mBitmapDescriptor, ll, -70,
							listener);

					// show InfoWindow
					mBaiduMap.showInfoWindow(mInfoWindow);
					// Returning true consumes the click after the window is shown.
					return true;
				}
			});
		}

	}

	/**
	 * 初始化司机图层
	 * 
	 * @param driverList
	 */

	private void initDriverLayer(List<DriverBean> driverList) {
		// Adds one marker per driver that has both coordinates, but does not remove old overlays,
		// so callers clear the map first.
		if (driverList != null) {
			markerList.clear();
			for (int i = 0; i < driverList.size(); i++) {
				final DriverBean bean = driverList.get(i);
				// 位置不为空
				if (ObjTool.isNotNull(bean.getLat())
						&& ObjTool.isNotNull(bean.getLon())) {
					// 定义Maker坐标点
					LatLng llA = new LatLng(bean.getLat(), bean.getLon());

					// 构建Marker图标
					OverlayOptions ooB = new MarkerOptions().position(llA)
							.icon(bdA).zIndex(i + 1);
					Marker marker = (Marker) mBaiduMap.addOverlay(ooB);
					marker.setTitle(bean.getUsername());
					marker.setZIndex(i + 1);
					// 覆盖物添加到集合
					markerList.add(marker);
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, including the own-position marker and any info window, then
		// redraws only the driver markers.
		mBaiduMap.clear();
		initDriverLayer(driverList);
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Goes through clearOverlay and initOverlay so the markers are redrawn and the click
		// listener is installed again.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Forwards the resume to the MapView as its lifecycle requires, then connects XMPP on a
		// background thread on every resume.
		mMapView.onResume();
		super.onResume();

		new AsyncTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				XmppTool.getInstance().connServer();
				return null;
			}

			// 连上之后再发送
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after connServer returns. For a logged-in user it sends
				// the current GPS, asks for drivers near the location saved by the listener, and
				// fills the drawer header.
				if (BaseApplication.isLogin()) {
					initChat();
					IQ iq = IQTool
							.qureyNearByDriver(BaseApplication.getLocation().getLatitude(),
									BaseApplication.getLocation().getLontitude());
					LogUtils.e("iq===" + iq.toXML());
					XmppTool.getInstance().con.sendPacket(iq);
					initUserInfo();
				}
			}

		}.execute();

	}

	protected void initUserInfo() {

		// A null nickname is shown as a placeholder text; the avatar is loaded asynchronously with
		// the circular-head options.
		User user = BaseApplication.getUserBean();
		if (user != null) {
			mTvNickName.setText(user.getNickname() == null ? "没有昵称" : user
					.getNickname());
			// 显示头像
			ImageLoader.getInstance().displayImage(user.getHeadImg(), mImgHead,
					ImgTool.optionsCircleHead);
		}
	}

	private void initChat() {

		// Sends the current fix as an XMPP message off the main thread. Nothing is sent before the
		// first fix, and the method is called again from every later fix.
		if (currentLocation != null) {
			new AsyncTask<Void, Integer, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					org.jivesoftware.smack.packet.Message iq = IQTool.sendGpsMsg(currentLocation);
					XmppTool.getInstance().getCon().sendPacket(iq);
					return null;
				}

			}.execute();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定位，释放地图、地理编码和播放器，不再接收回复
		mLocationClient.stop();
		mMapView.onDestroy();
		mSearch.destroy();
		player.release();
		// Withdrawing the handler stops XmppTool from delivering further results to this destroyed
		// activity.
		XmppTool.setMainHandler(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人中心
		case R.id.layout_top:
			if (!BaseApplication.isLogin()) {
				startActivity(new Intent(this, LoginAct.class));
			} else {
				Intent intent4 = new Intent(this, UserCenterAct.class);
				startActivity(intent4);
			}

			break;

		// 客服电话
		case R.id.tv_phone_service_top:
		// Both service views dial whatever text mTvTel currently shows.
		case R.id.tv_phone_service:
			LogUtils.e("tel==" + mTvTel.getText().toString());
			StringUtil.call(mTvTel.getText().toString(), this);
			break;

		// 广告
		case R.id.tv_adverce:

			Intent intent3 = new Intent(this, AdvertAct.class);
			startActivity(intent3);

			break;
		case R.id.usecar:
			// Checks, in order, login, then pickup, then destination. A missing point opens its
			// picker through performClick instead of sending.
			if (!BaseApplication.isLogin()) {
				startActivity(new Intent(this, LoginAct.class));
			} else {
				if (startLocation == null) {
					BaseApplication.showToast("请先选择起点");
					mTvStart.performClick();
				} else if (endLocation == null) {
					BaseApplication.showToast("请先选择目的地");
					mTvEnd.performClick();
				} else {
					// 调用xmpp叫车
					showProgreessDialog("下单中..");
					// The call IQ is sent on a plain thread because it is network I/O; the reply
					// is handled later as message 20002.
					new Thread(new Runnable() {
						@Override
						public void run() {
							IQ iq = IQTool.callCars(startLocation
									.getLontitude(), startLocation.getLatitude(),
									startLocation.getAdress(), endLocation
											.getLatitude(), endLocation
											.getLontitude(),
									endLocation.getName(), "5", "0");
							XmppTool.getInstance().getCon().sendPacket(iq);

						}
					}).start();
				}

			}

			break;
		case R.id.book:
			Intent intent = new Intent(this, BookActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_start:
			// 选择常用地址
			Intent startInent = new Intent(this, PickCommonAdressActivity.class);
			startInent.putExtra("flag", 0);
			startActivityForResult(startInent, 99);
			break;
		case R.id.tv_end:
			Intent endIntent = new Intent(this, PickCommonAdressActivity.class);
			endIntent.putExtra("flag", 1);
			startActivityForResult(endIntent, 100);
			break;
		case R.id.img_myLocation:
			// Re-centres on the latest fix; it does nothing before the first fix.
			if (currentLocation != null) {
				LatLng ll = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLontitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

			break;
		}
	}

	// 控制左侧列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions follow initLeftData. Trip records need a stored name, or the login screen
		// opens instead. openLeftLayout toggles the drawer, which is open at this point, so it
		// closes before the new screen starts.
		switch (position) {
		case 0:
			if (BaseApplication.getName() == null) {
				Intent intent = new Intent(this, LoginAct.class);
				startActivity(intent);
			} else {
				openLeftLayout();
				Intent intent0 = new Intent(this, RouteRecorderAct.class);
				startActivity(intent0);
			}
			break;
		case 1:
			openLeftLayout();
			Intent intent2 = new Intent(this, MessageCenterAct.class);
			startActivity(intent2);
			break;

		case 2:
			openLeftLayout();
			Intent intent3 = new Intent(this, AboutUsAct.class);
			startActivity(intent3);
			break;

		}
	}

	/**
	 * 定位SDK监听函数
	 */

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The fix is saved as currentLocation and becomes the pickup only if none is chosen
			// yet. It is then stored app-wide for onResume's driver query and sent over XMPP for a
			// logged-in user.
			if (location != null) {
				// 将当前位置保存
				currentLocation = new MyLocation();
				currentLocation.setAdress(location.getAddrStr());
				currentLocation.setCity(location.getCity());
				currentLocation.setLatitude(location.getLatitude());
				currentLocation.setLontitude(location.getLongitude());
				currentLocation.setName(location.getAddrStr());
				if (startLocation == null) {
					// 如果还没有起点
					startLocation = currentLocation;
				}
				BaseApplication.saveLoaction(currentLocation);
				if (BaseApplication.isLogin()) {
					initChat();
				}
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// startLocation is filled just above, so this branch runs only on the first fix.
				// It centres the map, adds the own marker and posts the address as case 0.
				if (isFirstLoc || (startLocation == null)) {
					isFirstLoc = false;
					startLocation = currentLocation;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					// 添加覆盖物
					LatLng llA = new LatLng(location.getLatitude(),
							location.getLongitude());

					// 构建Marker图标
					OverlayOptions ooA = new MarkerOptions().position(llA).icon(
							bdMe);
					Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
					marker.setTitle(location.getAddrStr());
					// zIndex 0 maps to index -1 in the driver click handler, so this marker never
					// opens a driver window.
					marker.setZIndex(0);

					Message msg = new Message();
					msg.what = getAddSuccess;
					msg.obj = location.getAddrStr();
					// The address reaches the views through the handler as case 0.
					handler.sendMessage(msg);
				}

			} else {
				// A null fix posts case 1, which shows the failure text in the loading view and
				// input box.
				handler.sendEmptyMessage(getAddFail);

			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 抱歉，未能找到结果
			Toast.makeText(MainActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		initDriverLayer(driverList);
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_geo)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f", result.getLocation()
				.latitude, result.getLocation().longitude);
	}

	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {

		// Result of the reverse geocode fired by each finished pan. The map is cleared, the centre
		// is marked and drivers are redrawn; the own-position marker is not put back.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MainActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
		} else {
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result
					.getLocation()).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.icon_geo)));
			initDriverLayer(driverList);
			// 在地图中心显示地址，点击可设为起点
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.conner_blue_stroke);
			button.setText(result.getAddress() + "\n" + "点击设为起点");
			button.setTextSize(12);
			button.setTextColor(getResources().getColor(R.color.app_color));
			// Tapping the window makes the geocoded centre the pickup, using the address text as
			// both address and name plus the result coordinates; the city is not set.
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					// 点击这个地址后 地址会显示在起点框中
					mTvStart.setText(result.getAddress());
					MyLocation pickedLocation = new MyLocation();
					pickedLocation.setAdress(result.getAddress());
					pickedLocation.setName(result.getAddress());
					pickedLocation.setLatitude(result.getLocation().latitude);
					pickedLocation.setLontitude(result.getLocation().longitude);
				    startLocation=pickedLocation;
				}
			};
			// The offset is 60 dp converted to pixels, so the window sits the same visual distance
			// above the point on any screen density.
			mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(button), result
							.getLocation(), -DPUtil.dip2px(
							getApplicationContext(), 60), listener);
			// show InfoWindow
			mBaiduMap.showInfoWindow(mInfoWindow);
		}

	}

	// 获取从另外一个Activity获取数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns its values in a "bundle" extra, and flag 3 marks a recorded-voice
		// path. With RESULT_OK the data intent is assumed to be present.
		switch (requestCode) {
		// 设置起点
		case 99:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				int flag = bundle.getInt("flag");
				// For the pickup request a voice result is only logged and startLocation stays
				// unchanged.
				if (flag == 3) {
					final String path = bundle.getString("path");
					LogUtils.e("path==" + path);
				} else {
					startLocation = (MyLocation) bundle
							.getSerializable("info");
					LogUtils.e("endlocation====" + startLocation);
					mTvStart.setText(startLocation.getName());
				}
			}
			break;
		// 设置终点
		case 100:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				int flag = bundle.getInt("flag");
				// A voice destination clears endLocation, labels the field, shows the progress
				// dialog and uploads on a worker thread; success continues in handler case 11.
				if (flag == 3) {
					// 语音
					final String path = bundle.getString("path");
					endLocation = null;
					mTvEnd.setText("语音");
					LogUtils.e("path==" + path);
					mTvEnd.setVisibility(View.VISIBLE);
					showProgreessDialog("下单中..");
					new Thread(new Runnable() {
						@Override
						public void run() {
							httpUpload(path);
						}
					}).start();
				} else {

					// A typed destination is read from the serializable "info" entry, and its name
					// is shown in the destination field.
					endLocation = (MyLocation) bundle
							.getSerializable("info");
					LogUtils.e("endlocation====" + endLocation);
					mTvEnd.setText(endLocation.getName());
					mTvEnd.setVisibility(View.VISIBLE);
				}

			}
			break;
		}

	}

	public void showCallCarDialog(String num) {
		// Shows the order number with confirm and give-up buttons; neither listener adds work
		// beyond the dialog's own dismissal.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("叫车成功").setMessage("确认使用此订单，订单号：" + num)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 上传语音文件，成功后通过handler发起叫车
	 * 
	 * @param headImg
	 *            本地文件路径
	 */
	private String httpUpload(String headImg) {
		// Runs on a worker thread. It posts the file as multipart part "file", parses a 200 body
		// as SingleResult<String> and posts 11 with the URL when the code is 1 and the data
		// non-null. Any other outcome posts 12. It returns the raw body, or null when none was
		// read.
		String result = null;
		HttpClient client = new DefaultHttpClient();

		String url = ServerConfig.BASE_IP + ServerConfig.PORT + ServerConfig.user_updata_head_img;
		HttpPost post = new HttpPost(url);
		MultipartEntity mp = new MultipartEntity();
		Message msg = null;
		try {
			mp.addPart("file", new FileBody(new File(headImg)));
			post.setEntity(mp);
			HttpResponse resp = client.execute(post);
			LogUtils.e("resp.getStatusLine()===="
					+ resp.getStatusLine().getStatusCode());
			msg = new Message();
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = read(resp);
				LogUtils.e("json===" + result);
				SingleResult<String> uploadResult = JSON.parseObject(result,
						new TypeReference<SingleResult<String>>() {
						}.getType());
				if (uploadResult.getCode() == 1) {
					String voiceUrl = uploadResult.getData();
					LogUtils.e("resultHead==" + voiceUrl);
					if (voiceUrl != null) {
						msg.what = 11;
						msg.obj = voiceUrl;
						dismissProgressDialog();
					} else {
						msg.what = 12;
					}
				} else {
					msg.what = 12;
				}
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(12);
			}
		} catch (Exception e) {
			msg = new Message();
			msg.what = 12;
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the connection on success
			// and on failure.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Buffers the whole entity in 512-byte chunks and returns it as a string. Any exception yields
	 * the empty string.
	 */
	private static String read(HttpResponse response) {
		String result = "";
		HttpEntity entity = response.getEntity();
		InputStream inputStream;
		try {
			inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// Read response into a buffered stream
			int readBytes = 0;
			Header header = response.getFirstHeader("Content-Encoding");
			// The header match is case-insensitive and by substring, so "GZIP" or "x-gzip" also
			// switches to the gzip decoder.
			if (header != null
					&& header.getValue().toLowerCase().indexOf("gzip") > -1) {
				inputStream = new GZIPInputStream(inputStream);
			}
			byte[] sBuffer = new byte[512];
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			inputStream.close();
			// Return result from buffered stream
			result = new String(content.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	public void showProgreessDialog(String hint) {
		// A single dialog is created once and reused, so later calls only change its text and show
		// it again.
		if (pDialog == null)
			pDialog = ProgressDialog.createDialog(this);

		pDialog.setMessage(hint);
		pDialog.show();
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the dialog; returning false leaves the key to the dialog's own
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
						dismissProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});

	}

	public void dismissProgressDialog() {
		if (pDialog != null)
			pDialog.dismiss();
	}

	public void initTitleHome() {
		menuBtn = (ImageButton) findViewById(R.id.menu_btn);
		// The menu button toggles the side drawer.
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openLeftLayout();
			}
		});
	}

	public void openLeftLayout() {
		// Despite the name this toggles the drawer: it closes it when it is open and opens it
		// otherwise.
		if (mDrawerLayout.isDrawerOpen(leftLayout)) {
			mDrawerLayout.closeDrawer(leftLayout);
		} else {
			mDrawerLayout.openDrawer(leftLayout);
		}
	}

}
