/*
 * Base for the Robolectric tests: before each test it starts the in-process server, fixes the
 * reported location and clears login state and XMPP handlers. Helpers open screens, drive views,
 * pump the main looper until a condition holds, create accounts over HTTP and open XMPP
 * connections. Every screen opened with start is remembered and torn down after the test.
 */
package com.syrelio.customer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.ui.user.LoginAct;
import com.syrelio.customer.xmpputil.XmppTool;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rideserver.RideServer;

/**
 * 测试公共部分：进程内的服务器替身、等待主线程、注册账号、登录、司机客户端
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String HOST = "http://127.0.0.1";
	/**
	 * Seeded from the clock modulo one million so separate runs start at different numbers; every
	 * newPhone call takes the next value.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

	@Before
	public void startServer() {
		RideServer.start();
		// Comma-separated latitude, longitude, address and city; MainFlowTest expects the start
		// address and latitude 39.915 from it.
		System.setProperty("bd.location", "39.915,116.404,北京市东城区东长安街,北京市");
		// Tests start logged out and log in themselves when they need to.
		BaseApplication.setLogin(false);
		// 上一个测试的界面不再接收回复
		XmppTool.setMainHandler(null);
		XmppTool.setLoginHandler(null);
		XmppTool.setUcenterHandler(null);
		XmppTool.setWaitOrderHandler(null);
	}

	/** 运行主线程消息直到条件成立，最多 15 秒 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass runs queued main-thread messages, checks the condition, then sleeps 20 ms
			// so network threads can post their replies.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("等待超时");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		opened.add(controller);
		// setup runs the screen from create through resume, so it is live when returned.
		return controller.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	/** 像系统那样关掉一个界面：暂停、停止、销毁 */
	protected static void destroy(Activity act) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == act) {
				// Returning right after the removal keeps the loop from stepping over the changed
				// list.
				opened.remove(controller);
				controller.pause().stop().destroy();
				return;
			}
		}
	}

	/** 关掉本测试打开的界面（停止倒计时等），免得影响下一个测试 */
	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : opened) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// 已经关闭
			}
		}
		opened.clear();
	}

	/** 等 from 启动下一个界面，返回它的 Intent */
	protected static Intent waitForStarted(Activity from) {
		Intent[] started = new Intent[1];
		// A one-element array lets the lambda hand out the intent, since captured locals must be
		// effectively final.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** 在视图树里找文字包含 text 的视图 */
	protected static View findText(View view, String text) {
		// Depth-first: the view itself, then its children in order, returning the first TextView
		// whose text contains the string.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String newPhone() {
		// Zero-padding to eight digits gives 11-digit numbers that start with 1; for example,
		// 123456 becomes 13900123456.
		return "139" + String.format("%08d", SEQ.incrementAndGet());
	}

	protected static String http(String path, String form) throws Exception {
		// The path begins with a port, so ":9999/plugins/..." goes to port 9999 on HOST; a
		// non-null form makes the request a POST with that body.
		HttpURLConnection con = (HttpURLConnection) new URL(HOST + path).openConnection();
		if (form != null) {
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Responses of 400 and up are read from the error stream, since getInputStream throws for
		// them, so callers get the body either way.
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 通过用户服务注册，userType 1 乘客，2 司机 */
	protected static String register(String userType, String pwd) throws Exception {
		String phone = newPhone();
		http(":9999/plugins/userService/userservice", "type=add&secret=YOUR_USER_SERVICE_SECRET&username=" + phone
				+ "&password=" + pwd + "&userType=" + userType);
		return phone;
	}

	/** 像用户那样登录：保存的账号让登录界面自动登录，等到它回到主界面 */
	protected static String login() throws Exception {
		String phone = register("1", "123456");
		BaseApplication.setUserName(phone);
		BaseApplication.setPwd("123456");
		LoginAct act = start(LoginAct.class);
		waitFor(() -> act.isFinishing());
		// Drops the main-screen intent the login started, so a caller's later
		// getNextStartedActivity sees only its own screens.
		shadowOf(act).clearNextStartedActivities();
		return phone;
	}

	/** 司机客户端：注册为司机并登录的 Smack 连接 */
	protected static XMPPConnection driver() throws Exception {
		String phone = register("2", "123456");
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, XmppTool.SERVICE);
		// Same host, port, service and resource as the app, but for a separately registered driver
		// account.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection con = new XMPPConnection(config);
		con.connect();
		con.login(phone, "123456", "moblie");
		return con;
	}

	/** 界面的 handler 字段，用来送入网络失败等回复 */
	protected static android.os.Handler handlerOf(Activity act) throws Exception {
		// getDeclaredField looks only in the screen's own class, so the field must be declared
		// there and not in a superclass.
		java.lang.reflect.Field f = act.getClass().getDeclaredField("handler");
		f.setAccessible(true);
		return (android.os.Handler) f.get(act);
	}
}
