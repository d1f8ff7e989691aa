/*
 * Drives the account screens under Robolectric against the server started by AppTestBase: accounts
 * are created through the user service over HTTP, fields are typed and buttons clicked, and each
 * step waits for the expected toast or dialog before checking saved app state. Some results are
 * also checked on the server side, through a second XMPP connection or the feedback recorded in
 * RestApi.
 */
package com.syrelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.ui.FeedBackActivity;
import com.syrelio.customer.ui.MainActivity;
import com.syrelio.customer.ui.user.LoginAct;
import com.syrelio.customer.ui.user.NickNameSetAct;
import com.syrelio.customer.ui.user.PwdFixAct;
import com.syrelio.customer.ui.user.RegistAct;
import com.syrelio.customer.xmpputil.IQTool;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import rideserver.RestApi;

/**
 * 账号：登录、找回密码、注册、昵称、修改密码、反馈
 */
public class AccountTest extends AppTestBase {

	/**
	 * Assumes an alert dialog is already showing; callers wait for one first.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static LoginAct loginScreen(String phone, String pwd) {
		LoginAct act = start(LoginAct.class, new Intent().putExtra("type", 1));
		type(act, R.id.login_phone, phone);
		type(act, R.id.login_pwd, pwd);
		return act;
	}

	// 乘客登录成功，保存用户并进入主界面
	@Test
	public void passengerLogsIn() throws Exception {
		// The account must exist on the server before the screen can log in with it.
		String phone = register("1", "123456");
		LoginAct act = loginScreen(phone, "123456");
		click(act, R.id.btn_login);
		waitFor(() -> act.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, BaseApplication.getUserBean().getUsername());
		assertEquals("1", BaseApplication.getUserBean().getUserType());
	}

	@Test
	public void loginRefusals() throws Exception {
		// waitForToast matches only the latest toast, and the three refusals show different texts,
		// so each step proves its own check: missing phone, missing password, then a wrong
		// password.
		LoginAct act = loginScreen("", "");
		click(act, R.id.btn_login);
		waitForToast("请先输入手机号");
		type(act, R.id.login_phone, register("1", "123456"));
		click(act, R.id.btn_login);
		waitForToast("请先输入密码");
		type(act, R.id.login_pwd, "654321");
		click(act, R.id.btn_login);
		waitForToast("登陆失败，请检查用户名或密码");
		// 密码错了不算登录，也不保存
		assertFalse(BaseApplication.isLogin());
		assertNotEquals("654321", BaseApplication.getPwd());
		// 用户信息的回复无法解析：关掉进度框并提示
		act.showProgreessDialog();
		// An empty message carries a null object under the login reply's ID, standing for a reply
		// that gave no parsed user.
		handlerOf(act).sendEmptyMessage(30012);
		waitForToast("登录失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		LoginAct driverLogin = loginScreen(register("2", "123456"), "123456");
		click(driverLogin, R.id.btn_login);
		// A driver account is turned away with an alert dialog rather than a toast, and the login
		// screen stays open.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("不是乘客账号，不能进行该操作", dialogMessage());
		assertFalse(driverLogin.isFinishing());
	}

	// 找回密码：已注册和未注册的手机号各显示服务器的回答
	@Test
	public void findPassword() throws Exception {
		LoginAct act = loginScreen(register("1", "123456"), "");
		click(act, R.id.login_forget_pwd);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(dialogMessage().contains("密码"));
		// Clearing the latest dialog keeps the next wait from being satisfied by the first answer.
		ShadowAlertDialog.reset();
		type(act, R.id.login_phone, newPhone());
		click(act, R.id.login_forget_pwd);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该手机号未注册", dialogMessage());
	}

	/**
	 * Types the phone and requests a code before filling the rest; a null code uses the one the
	 * server recorded for that phone in RestApi.codes.
	 */
	private static RegistAct registForm(String phone, String code, String pwd, String rePwd, boolean agree) {
		RegistAct act = start(RegistAct.class);
		type(act, R.id.username, phone);
		click(act, R.id.tv_vercode_send);
		// Waiting here also replaces the latest toast, so each check in registerFormChecks must
		// see a fresh toast and cannot match an old one.
		waitForToast("验证码已发出，请等待验证码短信");
		type(act, R.id.vercode, code == null ? RestApi.codes.get(phone) : code);
		type(act, R.id.password, pwd);
		type(act, R.id.rePassword, rePwd);
		((android.widget.CheckBox) act.findViewById(R.id.cbox_xieyi)).setChecked(agree);
		return act;
	}

	// 注册：收到验证码并倒计时，注册后可以登录，同一手机号不能再注册
	@Test
	public void registerThenLogin() throws Exception {
		String phone = newPhone();
		RegistAct act = registForm(phone, null, "abc123", "abc123", true);
		// One simulated second on the main looper clock is enough for the countdown label to read
		// 59 seconds.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("59秒重新获取验证码", text(act, R.id.tv_vercode_send));
		click(act, R.id.btn_login);
		waitForToast("恭喜，注册成功！");
		assertTrue(act.isFinishing());
		// A plain start of the login screen finishes on its own, showing that registration left
		// the new account saved for automatic login.
		LoginAct login = start(LoginAct.class);
		waitFor(() -> login.isFinishing());
		assertEquals(phone, BaseApplication.getUserBean().getUsername());
		RegistAct again = registForm(phone, null, "abc123", "abc123", true);
		click(again, R.id.btn_login);
		waitForToast("您的手机号已注册过");
	}

	@Test
	public void registerFormChecks() throws Exception {
		String phone = newPhone();
		// Every form uses the same unregistered phone, so only the field under test is wrong: a
		// bad code, a 3-character password, differing passwords, then an unchecked agreement.
		click(registForm(phone, "000000x", "abc123", "abc123", true), R.id.btn_login);
		waitForToast("亲，验证码不正确请重输");
		click(registForm(phone, null, "abc", "abc", true), R.id.btn_login);
		waitForToast("密码为6~18位为数字或字母组成");
		click(registForm(phone, null, "abc123", "abc124", true), R.id.btn_login);
		waitForToast("两次输入的密码不一样");
		click(registForm(phone, null, "abc123", "abc123", false), R.id.btn_login);
		waitForToast("请先同意服务协议");
		// 没有获取验证码时，任何验证码都不对
		RegistAct noCode = start(RegistAct.class);
		type(noCode, R.id.username, phone);
		type(noCode, R.id.vercode, "-1");
		type(noCode, R.id.password, "abc123");
		type(noCode, R.id.rePassword, "abc123");
		((android.widget.CheckBox) noCode.findViewById(R.id.cbox_xieyi)).setChecked(true);
		click(noCode, R.id.btn_login);
		waitForToast("亲，验证码不正确请重输");
	}

	// 昵称：保存后服务器查询返回新昵称
	@Test
	public void nicknameIsSaved() throws Exception {
		String phone = login();
		NickNameSetAct act = start(NickNameSetAct.class);
		type(act, R.id.et_nickname, "小王");
		click(act, R.id.tv_submit);
		waitForToast("恭喜，昵称修改成功！");
		assertTrue(act.isFinishing());
		assertEquals("小王", BaseApplication.getUserBean().getNickname());
		XMPPConnection other = driver();
		// The collector only gathers packets that arrive after it exists, so it is created before
		// sending; 30011 is also the ID dispatch routes to the user center.
		PacketCollector collector = other.createPacketCollector(new PacketIDFilter("30011"));
		other.sendPacket(IQTool.queryUserInfo(phone, 0));
		// The reply comes over a separate driver connection, so the check reads the server's copy
		// of the nickname, not the app's.
		IQ reply = (IQ) collector.nextResult(5000);
		other.disconnect();
		assertTrue(reply.getChildElementXML(), reply.getChildElementXML().contains("\"nickname\":\"小王\""));
	}

	// 修改密码：旧密码失效，新密码可以登录
	@Test
	public void passwordChange() throws Exception {
		String phone = login();
		PwdFixAct act = start(PwdFixAct.class);
		type(act, R.id.et_old_pwd, "123456");
		type(act, R.id.et_new_pwd, "654321");
		type(act, R.id.et_re_pwd, "654321");
		click(act, R.id.btn_submit);
		waitForToast("密码修改成功");
		assertTrue(act.isFinishing());
		// The saved password changes locally as well as on the server, which the two logins below
		// confirm.
		assertEquals("654321", BaseApplication.getPwd());
		LoginAct old = loginScreen(phone, "123456");
		click(old, R.id.btn_login);
		waitForToast("登陆失败，请检查用户名或密码");
		LoginAct fresh = loginScreen(phone, "654321");
		click(fresh, R.id.btn_login);
		waitFor(() -> fresh.isFinishing());
	}

	@Test
	public void passwordChangeChecks() throws Exception {
		login();
		PwdFixAct act = start(PwdFixAct.class);
		click(act, R.id.btn_submit);
		waitForToast("请输入原密码和新密码");
		type(act, R.id.et_old_pwd, "000000");
		type(act, R.id.et_new_pwd, "654321");
		type(act, R.id.et_re_pwd, "654320");
		click(act, R.id.btn_submit);
		waitForToast("两次输入的密码不一样");
		type(act, R.id.et_re_pwd, "654321");
		click(act, R.id.btn_submit);
		// A wrong old password shows the server's error name after the failure text, and the
		// screen stays open for another try.
		waitForToast("修改失败，PasswordNotMatch");
		assertFalse(act.isFinishing());
	}

	// 反馈：内容到达服务器并关闭界面；空内容提示
	@Test
	public void feedbackIsSent() throws Exception {
		String phone = login();
		FeedBackActivity act = start(FeedBackActivity.class);
		click(act, R.id.btn_submit);
		waitForToast("请先输入反馈内容");
		type(act, R.id.et_content, "司机很准时");
		click(act, R.id.btn_submit);
		waitForToast("感谢反馈成功!");
		assertTrue(act.isFinishing());
		// RestApi.feedbacks holds what the server received; it must contain both the text and the
		// sender's phone.
		assertTrue(RestApi.feedbacks.toString(), RestApi.feedbacks.toString().contains("司机很准时"));
		assertTrue(RestApi.feedbacks.toString().contains(phone));
	}
}
