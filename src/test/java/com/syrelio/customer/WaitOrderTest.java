/*
 * Tests of the screen that waits for a driver, most sharing one setup: callCar connects a driver,
 * logs the rider in, picks a destination on the main screen and starts WaitForOrderActivity from
 * the intent it fires, keeping the driver connection, the order extra and the rider's login in
 * fields. The driver then acts over XMPP with IQTool packets carrying that order number, and
 * outcomes are checked on screen and in the rider's order history from the server.
 */
package com.syrelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.ui.MainActivity;
import com.syrelio.customer.ui.PayActivity;
import com.syrelio.customer.ui.WaitForOrderActivity;
import com.syrelio.customer.xmpputil.IQTool;

import java.lang.reflect.Field;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

/**
 * 等待接单：倒计时、取消、小费、司机接单、司机开始或取消、上车；支付界面
 */
public class WaitOrderTest extends AppTestBase {
	/**
	 * Filled by callCar and read by the helpers below, so those helpers work only after callCar.
	 */
	private XMPPConnection driver;
	private OrderBean order;
	private String rider;

	/** 司机在线，乘客登录后从主界面叫车，打开等待界面 */
	private WaitForOrderActivity callCar() throws Exception {
		driver = driver();
		rider = login();
		MainActivity main = MainFlowTest.launch();
		MainFlowTest.pickTyped(main, R.id.tv_end, "国贸大厦");
		click(main, R.id.usecar);
		Intent wait = waitForStarted(main);
		order = (OrderBean) wait.getSerializableExtra("order");
		return start(WaitForOrderActivity.class, wait);
	}

	private String history() throws Exception {
		return http(":8080/dache/rest/order/inner/getHistoryOrder?pageNumber=1&pageSize=5&driverName=" + rider, null);
	}

	/**
	 * Waits for the boarding panel, which shows that the screen has heard the driver took the
	 * order.
	 */
	private void driverTakes(WaitForOrderActivity act) {
		driver.sendPacket(IQTool.ordrerPlace("116.405", "39.916", "王府井", order.getOrderNumber()));
		waitFor(() -> act.findViewById(R.id.layout_shangche).getVisibility() == View.VISIBLE);
	}

	/**
	 * Boarding and the driver starting the trip both have to open PayActivity and close the
	 * waiting screen.
	 */
	private static Intent assertPayOpened(WaitForOrderActivity act) {
		Intent pay = waitForStarted(act);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(act.isFinishing());
		return pay;
	}

	// 改小费后司机接单：通知数、接驾面板、费用估计、双方标记；接单后的倒计时不再取消；司机开始行程后进入支付，显示新小费
	@Test
	public void driverTakesOrderThenStarts() throws Exception {
		WaitForOrderActivity act = callCar();
		// The regex needs a count of at least one driver, e.g. '已通知 3 位司机', and rejects 0.
		waitFor(() -> text(act, R.id.tv_count).matches("已通知 [1-9]\\d* 位司机"));
		act.findViewById(R.id.rbtn_5).performClick();
		waitForToast("修改小费成功！");
		driverTakes(act);
		// Sends message 1 to the screen's handler by hand and runs it; after the driver has taken
		// the order this must leave the screen open.
		handlerOf(act).sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(act.isFinishing());
		assertEquals("等待接驾", text(act, R.id.titlebarTV));
		assertEquals(View.GONE, act.findViewById(R.id.layout_tip_set).getVisibility());
		// A whole-yuan estimate, e.g. '大概需要费用：23 元', possibly after leading spaces.
		assertTrue(text(act, R.id.tv_siji_info), text(act, R.id.tv_siji_info).matches("\\s*大概需要费用：\\d+ 元"));
		waitForToast("司机已到附近..");
		ViewGroup map = (ViewGroup) act.findViewById(R.id.bmapView);
		// The map holds exactly two children, both ImageViews, one per side.
		assertEquals(2, map.getChildCount());
		assertTrue(map.getChildAt(0) instanceof ImageView && map.getChildAt(1) instanceof ImageView);
		assertTrue(history(), history().contains("\"acceptDivername\":\"" + driver.getUser().split("@")[0]));
		driver.sendPacket(IQTool.useCar(order.getOrderNumber()));
		PayActivity pay = start(PayActivity.class, assertPayOpened(act));
		assertEquals("小费：5 元", text(pay, R.id.tv_tip));
		assertTrue(history().contains("\"orderStatus\":\"2\""));
		driver.disconnect();
	}

	// 倒计时走动，到零时自动取消订单
	@Test
	public void countdownCancelsAtZero() throws Exception {
		WaitForOrderActivity act = callCar();
		// A value from 190 to 199 shows the countdown has started and is moving.
		waitFor(() -> text(act, R.id.tv_time).matches("19\\d秒取消订单"));
		Field time = WaitForOrderActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		// Setting the private remaining time to 1 makes the next tick reach zero without waiting
		// out the full countdown.
		time.setInt(act, 1);
		waitForToast("取消用车成功！");
		assertTrue(act.isFinishing());
		assertTrue(history().contains("客户端超时自动发送取消了"));
		driver.disconnect();
	}

	// 乘客改小费，再用右上角取消
	@Test
	public void tipThenCancel() throws Exception {
		WaitForOrderActivity act = callCar();
		act.findViewById(R.id.rbtn_10).performClick();
		waitForToast("修改小费成功！");
		assertTrue(history().contains("\"tip\":\"10\""));
		click(act, R.id.titlebarRightButton);
		waitForToast("取消用车成功！");
		assertTrue(act.isFinishing());
		assertTrue(history().contains("\"orderStatus\":\"4\""));
		driver.disconnect();
	}

	// 司机取消后关闭等待界面
	@Test
	public void driverCancelClosesScreen() throws Exception {
		WaitForOrderActivity act = callCar();
		driverTakes(act);
		driver.sendPacket(IQTool.cacelOrder(order.getOrderNumber(), "抢错单"));
		waitFor(() -> act.isFinishing());
		driver.disconnect();
	}

	// 乘客点“已上车”进入支付
	@Test
	public void boardingOpensPay() throws Exception {
		WaitForOrderActivity act = callCar();
		driverTakes(act);
		click(act, R.id.tv_ok);
		assertPayOpened(act);
		driver.disconnect();
	}

	// 支付界面显示订单
	@Test
	public void payShowsOrder() {
		OrderBean bean = new OrderBean();
		bean.setOrderNumber("20261212001");
		bean.setLocation("西单");
		bean.setBournlocation("国贸大厦");
		bean.setTip("5");
		// The order is built by hand, so this test needs neither server nor login.
		PayActivity pay = start(PayActivity.class, new Intent().putExtra("order", bean));
		assertEquals("订单号：20261212001", text(pay, R.id.tv_order_number));
		assertEquals("起点：西单", text(pay, R.id.tv_from));
		assertEquals("目的地：国贸大厦", text(pay, R.id.tv_to));
		assertEquals("小费：5 元", text(pay, R.id.tv_tip));
		click(pay, R.id.btn_close);
		assertTrue(pay.isFinishing());
	}
}
