/*
 * Robolectric tests of secondary screens that run against the server through inherited helpers
 * such as login, start, click, waitFor, waitForToast and http. Screens are opened from the main
 * screen via MainFlowTest.launch or by starting the activity directly, and the intents they fire
 * are taken from the activity's shadow and started in turn. Server data is set up over the rider's
 * XMPP connection or a second driver connection and read back over HTTP; the last test calls
 * CommonController directly with a Handler that keeps each reply under its what code.
 */
package com.syrelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.CommonController;
import com.syrelio.customer.model.MessageBean;
import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.model.template.MultiResult;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.ui.AboutUsAct;
import com.syrelio.customer.ui.AdvertAct;
import com.syrelio.customer.ui.BookActivity;
import com.syrelio.customer.ui.ContactUsAct;
import com.syrelio.customer.ui.FeedBackActivity;
import com.syrelio.customer.ui.MainActivity;
import com.syrelio.customer.ui.MessageCenterAct;
import com.syrelio.customer.ui.RouteRecorderAct;
import com.syrelio.customer.ui.WalletAct;
import com.syrelio.customer.ui.WebViewAct;
import com.syrelio.customer.ui.user.LoginAct;
import com.syrelio.customer.ui.user.UserCenterAct;
import com.syrelio.customer.xmpputil.IQTool;
import com.syrelio.customer.xmpputil.XmppTool;

import java.time.Duration;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 其他界面：广告、预约、用户中心、头像、离线地图、历史订单、通知、关于、钱包，以及 CommonController 的其他接口
 */
public class ScreensTest extends AppTestBase {

	/**
	 * The cast expects the list to wrap its adapter in a HeaderViewListAdapter; the wrapped
	 * adapter counts and returns only data rows, without header or footer views.
	 */
	private static Adapter rows(Activity act) {
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void assertStarted(Class<? extends Activity> cls, Activity from) {
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	// 有广告时主界面显示广告条，广告界面列出标题和内容
	@Test
	public void adverts() {
		MainActivity main = MainFlowTest.launch();
		waitFor(() -> main.findViewById(R.id.tv_adverce).getVisibility() == View.VISIBLE);
		click(main, R.id.tv_adverce);
		Intent intent = shadowOf(main).getNextStartedActivity();
		AdvertAct act = start(AdvertAct.class, intent);
		View list = act.findViewById(R.id.advert_list);
		waitFor(() -> findText(list, "邀请好友") != null);
		assertNotNull(findText(list, "新用户首单立减"));
		assertNotNull(findText(list, "注册后首次叫车，小费由平台承担。"));
	}

	// 预约按钮打开预约界面；钱包界面
	@Test
	public void bookAndWallet() {
		MainActivity main = MainFlowTest.launch();
		click(main, R.id.book);
		BookActivity book = start(BookActivity.class, shadowOf(main).getNextStartedActivity());
		assertNotNull(findText(book.getWindow().getDecorView(), "预约用车"));
		WalletAct wallet = start(WalletAct.class);
		assertEquals("平谷打车钱包", text(wallet, R.id.title_tv));
	}

	// 用户中心显示服务器返回的用户；退出登录清除账号并回到登录界面
	@Test
	public void userCentreAndLogout() throws Exception {
		String phone = login();
		// The nickname is changed on the server before the screen opens, so the name shown has to
		// come from the server.
		XmppTool.getInstance().getCon().sendPacket(IQTool.fixUserInfo("老张"));
		UserCenterAct act = start(UserCenterAct.class);
		waitFor(() -> "老张".equals(text(act, R.id.tv_nickname)));
		assertEquals(phone, text(act, R.id.tv_tel));
		click(act, R.id.tv_logout);
		assertTrue(act.isFinishing());
		assertNull(BaseApplication.getName());
		assertNull(BaseApplication.getPwd());
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
	}

	// 选图裁剪后上传头像，保存并通知服务器，显示服务器送回的图
	@Test
	public void headImageUpload() throws Exception {
		login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserCenterAct act = start(UserCenterAct.class);
		waitFor(() -> BaseApplication.getUserBean() != null && !"".equals(text(act, R.id.tv_tel)));
		click(act, R.id.img_head);
		android.widget.PopupWindow window = shadowOf(act.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.local_img_btn).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the gallery pick with a content URI; the screen must follow it with the crop
		// intent checked next.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(act).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Answers the crop with a 40x40 bitmap in the data extra, which starts the upload.
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("图像修改成功！");
		String url = BaseApplication.getUserBean().getHeadImg();
		// The saved URL is absolute, starting HOST + ':8080/dache/upload/'; cutting HOST off
		// leaves the path the http helper takes, and the next line checks that the file is served
		// with a non-empty body.
		assertTrue(url, url.startsWith(HOST + ":8080/dache/upload/"));
		assertTrue(http(url.substring(HOST.length()), null).length() > 0);
		ImageView head = (ImageView) act.findViewById(R.id.img_head);
		// Waits until the image view holds a drawable whose class name contains 'Rounded', meaning
		// the uploaded picture was loaded and set.
		waitFor(() -> head.getDrawable().getClass().getName().contains("Rounded"));
	}

	// 离线地图下载进度显示在 tv_city
	@Test
	public void offlineMapProgress() throws Exception {
		login();
		UserCenterAct act = start(UserCenterAct.class);
		click(act, R.id.layout_map_download);
		waitForToast("即将开始下载离线地图－北京");
		// MKOfflineMap reports 0, 10, ... 100 percent, one step per 100 ms from the first post, so
		// 100% comes after 1 s of looper time; 2 s leaves room.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("131 : 100%", text(act, R.id.tv_city));
	}

	// 历史订单：第一页，上拉下一页，下拉从第一页重新加载，空页显示服务器的提示
	@Test
	public void historyPages() throws Exception {
		String phone = login();
		// 21 orders fill page 1 with 20 rows and leave one for page 2; destinations 国贸0 to 国贸20
		// show their order.
		for (int i = 0; i < 21; i++) {
			XmppTool.getInstance().getCon().sendPacket(IQTool.callCars(116.404, 39.915, "西单", 39.9, 116.46, "国贸" + i, "5", "0"));
		}
		// Newest orders come first, so 国贸0, the first one sent, is the single row of page 2;
		// seeing it means all 21 are stored.
		waitFor(() -> {
			try {
				return http(":8080/dache/rest/order/inner/getHistoryOrder?pageNumber=2&pageSize=20&driverName=" + phone, null).contains("国贸0");
			} catch (Exception e) {
				return false;
			}
		});
		RouteRecorderAct act = start(RouteRecorderAct.class);
		waitFor(() -> rows(act).getCount() == 20);
		// Page 1 therefore runs from 国贸20 down to 国贸1.
		assertEquals("国贸20", ((OrderBean) rows(act).getItem(0)).getBournlocation());
		// 上拉取第 2 页时网络异常：再上拉还取第 2 页
		java.lang.reflect.Field page = RouteRecorderAct.class.getDeclaredField("pageNumber");
		page.setAccessible(true);
		page.setInt(act, 2);
		handlerOf(act).obtainMessage(ServerConfig.HISTORY_ORDER, ServerConfig.HTTP_ERROR_NET, 0).sendToTarget();
		waitForToast("网络异常，请稍后重试");
		act.onPullUpToRefresh(null);
		waitFor(() -> rows(act).getCount() == 21);
		// A further pull-up asks for page 3, which is empty.
		act.onPullUpToRefresh(null);
		waitForToast("没有数据！");
		act.onPullDownToRefresh((PullToRefreshListView) act.findViewById(R.id.listview));
		waitFor(() -> rows(act).getCount() == 20);
	}

	// 通知中心列出服务器的通知
	@Test
	public void notices() {
		MessageCenterAct act = start(MessageCenterAct.class);
		waitFor(() -> rows(act).getCount() == 3);
		assertNotNull(((MessageBean) rows(act).getItem(0)).getTitle());
	}

	// 关于：检查更新、乘客指南、联系我们、意见反馈
	@Test
	public void aboutEntries() {
		AboutUsAct act = start(AboutUsAct.class);
		// Started intents queue on the shadow, so each getNextStartedActivity right after a click
		// takes the intent that click fired.
		click(act, R.id.tv_update);
		waitForToast("您已是最新版本");
		click(act, R.id.tv_zhinan);
		WebViewAct web = start(WebViewAct.class, shadowOf(act).getNextStartedActivity());
		assertEquals("乘客指南", text(web, R.id.title_tv));
		assertEquals(HOST + "/lx/guide", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		click(act, R.id.tv_lianxi);
		ContactUsAct contact = start(ContactUsAct.class, shadowOf(act).getNextStartedActivity());
		assertEquals("联系我们", text(contact, R.id.title_tv));
		click(act, R.id.tv_feedback);
		assertStarted(FeedBackActivity.class, act);
	}

	// CommonController 的其他接口：结果由服务器按已存数据算出
	@Test
	public void commonControllerCalls() throws Exception {
		String rider = login();
		XMPPConnection driver = driver();
		String name = driver.getUser().split("@")[0];
		XmppTool.getInstance().getCon().sendPacket(IQTool.callCars(116.404, 39.915, "西单", 39.9, 116.46, "国贸", "5", "0"));
		String[] number = new String[1];
		waitFor(() -> {
			try {
				String h = http(":8080/dache/rest/order/inner/getHistoryOrder?pageNumber=1&pageSize=1&driverName=" + rider, null);
				int at = h.indexOf("\"orderNumber\":\"");
				// Cuts the orderNumber value out of the JSON text: 15 is the length of the key
				// with its quotes, colon and opening quote, so the value runs from there to the
				// next quote; substring never gives null, so the check only stores it.
				return at >= 0 && (number[0] = h.substring(at + 15, h.indexOf('"', at + 15))) != null;
			} catch (Exception e) {
				return false;
			}
		});
		driver.sendPacket(IQTool.ordrerPlace("116.405", "39.916", "王府井", number[0]));
		driver.sendPacket(IQTool.stopCar(number[0], "23.5"));
		SparseArray<Message> answers = new SparseArray<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message, because the looper recycles the original
				// after handleMessage; replies are keyed by what, so a later one with the same
				// code replaces an earlier one.
				answers.put(msg.what, Message.obtain(msg));
			}
		};
		CommonController controller = CommonController.getInstance();
		// Two comments on the same order, given 1 and then 0, lead to the '50%' expected below.
		controller.commentDriver(handler, name, rider, 1, number[0]);
		waitFor(() -> answers.get(ServerConfig.COMMENT_SIJI) != null);
		// Cleared so that the wait below sees the second comment's reply rather than the first.
		answers.clear();
		controller.commentDriver(handler, name, rider, 0, number[0]);
		waitFor(() -> answers.get(ServerConfig.COMMENT_SIJI) != null);
		controller.getGoodComment(handler, name);
		waitFor(() -> answers.get(ServerConfig.GOOD_COMMENT) != null);
		assertEquals("50%", ((SingleResult<?>) answers.get(ServerConfig.GOOD_COMMENT).obj).getData());
		answers.clear();
		controller.commentSiJi(handler, rider);
		controller.getTotalExpense(handler, name);
		controller.getDetailExpense(handler, rider);
		controller.addLog(handler, rider, 1, "登录", 0, 0, 0);
		// The four calls reply under COMMENT_SIJI, TOTAL_EXPENSE, DETAIL_EXPENSE and ADD_LOG, so
		// four entries mean each has replied.
		waitFor(() -> answers.size() == 4);
		assertEquals(number[0], ((OrderBean) ((MultiResult<?>) answers.get(ServerConfig.COMMENT_SIJI).obj).getData().get(0)).getOrderNumber());
		assertEquals(1, ((MultiResult<?>) answers.get(ServerConfig.TOTAL_EXPENSE).obj).getData().size());
		assertNotNull(((SingleResult<?>) answers.get(ServerConfig.DETAIL_EXPENSE).obj).getData());
		for (int what : new int[] { ServerConfig.COMMENT_SIJI, ServerConfig.TOTAL_EXPENSE, ServerConfig.DETAIL_EXPENSE, ServerConfig.ADD_LOG }) {
			assertEquals(ServerConfig.HTTP_OK, answers.get(what).arg1);
		}
		driver.disconnect();
	}
}
