package com.syrelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.model.MyLocation;
import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.ui.AboutUsAct;
import com.syrelio.customer.ui.MainActivity;
import com.syrelio.customer.ui.MessageCenterAct;
import com.syrelio.customer.ui.PickCommonAdressActivity;
import com.syrelio.customer.ui.RouteRecorderAct;
import com.syrelio.customer.ui.WaitForOrderActivity;
import com.syrelio.customer.ui.user.LoginAct;
import com.syrelio.customer.ui.user.UserCenterAct;
import com.syrelio.customer.xmpputil.IQTool;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 主界面：启动、侧边栏、选地址、地图选起点、叫车、语音叫车、附近司机、退出
 */
public class MainFlowTest extends AppTestBase {

	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = start(MainActivity.class, intent);
		waitFor(() -> main.findViewById(R.id.loadText).getVisibility() == View.GONE);
		return main;
	}

	private static void assertStarted(Class<? extends Activity> cls, Activity from) {
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** 点起点或终点打开选地址界面，picking 在其中操作，结果交回主界面 */
	static void pick(MainActivity main, int field, java.util.function.Consumer<PickCommonAdressActivity> picking) {
		click(main, field);
		Intent request = shadowOf(main).getNextStartedActivity();
		PickCommonAdressActivity picker = start(PickCommonAdressActivity.class, request);
		picking.accept(picker);
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void pickTyped(MainActivity main, int field, String address) {
		pick(main, field, picker -> {
			type(picker, R.id.et_address, address);
			click(picker, R.id.btn_ok);
		});
	}

	// 抽屉动画随绘制推进：推进时钟并让它计算滑动
	private static void settle(DrawerLayout drawer) {
		for (int i = 0; i < 30; i++) {
			shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	// 启动后定位成功：地图显示，起点为定位地址
	@Test
	public void startShowsMapAndLocatedAddress() {
		MainActivity main = launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bmapView).getVisibility());
		assertEquals("北京市东城区东长安街", text(main, R.id.tv_start));
		assertEquals("北京市东城区东长安街", text(main, R.id.input_address));
		// 关掉主界面后不再定位
		destroy(main);
		System.setProperty("bd.location", "31.2304,121.4737,上海市黄浦区人民大道,上海市");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(39.915, BaseApplication.getLocation().getLatitude(), 1e-9);
	}

	// 侧边栏：菜单开关，各项入口，头像，客服电话
	@Test
	public void drawerEntries() throws Exception {
		MainActivity main = launch();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View left = main.findViewById(R.id.leftlayout);
		ListView list = (ListView) main.findViewById(R.id.navdrawer);
		click(main, R.id.menu_btn);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(left));
		click(main, R.id.menu_btn);
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(left));
		list.performItemClick(null, 0, 0);
		assertStarted(LoginAct.class, main);
		click(main, R.id.layout_top);
		assertStarted(LoginAct.class, main);
		list.performItemClick(null, 1, 1);
		assertStarted(MessageCenterAct.class, main);
		list.performItemClick(null, 2, 2);
		assertStarted(AboutUsAct.class, main);
		click(main, R.id.tv_phone_service);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + text(main, R.id.tv_phone_service), dial.getDataString());
		login();
		MainActivity logged = launch();
		((ListView) logged.findViewById(R.id.navdrawer)).performItemClick(null, 0, 0);
		assertStarted(RouteRecorderAct.class, logged);
		click(logged, R.id.layout_top);
		assertStarted(UserCenterAct.class, logged);
	}

	// 选地址：输入的地址、当前位置，空地址提示
	@Test
	public void pickAddresses() {
		MainActivity main = launch();
		pick(main, R.id.tv_end, picker -> {
			click(picker, R.id.btn_ok);
			waitForToast("请输入地址");
			assertFalse(picker.isFinishing());
			type(picker, R.id.et_address, "国贸大厦");
			click(picker, R.id.btn_ok);
		});
		assertEquals("国贸大厦", text(main, R.id.tv_end));
		pickTyped(main, R.id.tv_start, "西单");
		assertEquals("西单", text(main, R.id.tv_start));
		pick(main, R.id.tv_start, picker -> {
			// 起点不能用语音
			assertEquals(View.GONE, picker.findViewById(R.id.btn_voice).getVisibility());
			click(picker, R.id.tv_current);
		});
		assertEquals("北京市东城区东长安街", text(main, R.id.tv_start));
		assertEquals(39.915, main.startLocation.getLatitude(), 1e-9);
	}

	// 地图移动后逆地理编码，点信息窗设为起点
	@Test
	public void mapCentreBecomesStart() {
		MainActivity main = launch();
		pickTyped(main, R.id.tv_start, "西单");
		View map = main.findViewById(R.id.bmapView);
		click(main, R.id.img_myLocation);
		waitFor(() -> findText(map, "点击设为起点") != null);
		findText(map, "点击设为起点").performClick();
		assertEquals("39.915000,116.404000", text(main, R.id.tv_start));
		assertEquals(116.404, main.startLocation.getLontitude(), 1e-9);
	}

	// 叫车：未登录去登录；没有目的地先选；有起点终点则下单并进入等待界面
	@Test
	public void callCar() throws Exception {
		MainActivity guest = launch();
		click(guest, R.id.usecar);
		assertStarted(LoginAct.class, guest);
		String phone = login();
		MainActivity main = launch();
		click(main, R.id.usecar);
		waitForToast("请先选择目的地");
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("flag", -1));
		pickTyped(main, R.id.tv_end, "国贸大厦");
		click(main, R.id.usecar);
		Intent wait = waitForStarted(main);
		assertEquals(WaitForOrderActivity.class.getName(), wait.getComponent().getClassName());
		OrderBean order = (OrderBean) wait.getSerializableExtra("order");
		assertEquals(phone, order.getCreateUsername());
		assertEquals("北京市东城区东长安街", order.getLocation());
		assertEquals("国贸大厦", order.getBournlocation());
		assertEquals(39.915, order.getLat(), 1e-9);
		String history = http(":8080/dache/rest/order/inner/getHistoryOrder?pageNumber=1&pageSize=20&driverName=" + phone, null);
		assertTrue(history, history.contains(order.getOrderNumber()));
	}

	// 语音目的地：上传录音后以 vob::地址 下单；上传失败提示
	@Test
	public void voiceDestination() throws Exception {
		login();
		MainActivity main = launch();
		pick(main, R.id.tv_end, picker -> {
			click(picker, R.id.btn_voice);
			try {
				Files.write(new File(picker.getCacheDir(), "voice.amr").toPath(), new byte[] { 1, 2, 3 });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			click(picker, R.id.btn_voice);
		});
		assertEquals("语音", text(main, R.id.tv_end));
		OrderBean order = (OrderBean) waitForStarted(main).getSerializableExtra("order");
		assertTrue(order.getBournlocation(), order.getBournlocation().startsWith("vob::" + HOST + ":8080/dache/upload/"));
		String url = order.getBournlocation().substring(5);
		assertEquals("\u0001\u0002\u0003", http(url.substring(HOST.length()), null));
		pick(main, R.id.tv_end, picker -> {
			click(picker, R.id.btn_voice);
			new File(picker.getCacheDir(), "voice.amr").delete();
			click(picker, R.id.btn_voice);
		});
		waitForToast("上传语音失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// 登录后显示附近司机，点司机标记显示其信息
	@Test
	public void nearbyDrivers() throws Exception {
		XMPPConnection driver = driver();
		MyLocation near = new MyLocation();
		near.setLatitude(39.916);
		near.setLontitude(116.405);
		near.setAdress("王府井");
		driver.sendPacket(IQTool.sendGpsMsg(near));
		String name = driver.getUser().split("@")[0];
		login();
		MainActivity main = launch();
		View map = main.findViewById(R.id.bmapView);
		View[] marker = new View[1];
		waitFor(() -> {
			java.util.ArrayList<View> found = new java.util.ArrayList<>();
			map.findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			return !found.isEmpty() && (marker[0] = found.get(0)) != null;
		});
		marker[0].performClick();
		assertNotNull(findText(map, "地址:王府井"));
		assertNotNull(findText(map, name));
		driver.disconnect();
	}

	// 返回键询问是否退出，确定后关闭界面
	@Test
	public void backAsksToExit() {
		MainActivity main = launch();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		assertFalse(main.isFinishing());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
