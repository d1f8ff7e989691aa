/*
 * Registers a new account by phone number and password after an SMS verification step. Pressing
 * send-code posts the phone to ServerConfig.user_sendcode and keeps the returned code in
 * vercodeServer. A successful send starts a 60-second countdown that blocks new requests.
 * doRegisterAction validates the form, compares the entered code against vercodeServer and calls
 * UserController.regist. Both replies come back through mHandler, which closes the progress dialog
 * and dispatches on msg.what.
 */
package com.syrelio.customer.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.UserController;
import com.syrelio.customer.model.RegistBean;
import com.syrelio.customer.model.Vercode;
import com.syrelio.customer.utils.FastJsonUtil;
import com.syrelio.customer.utils.StringUtil;

/**
 * 注册
 */
public class RegistAct extends BaseActivity {
	private String pwd, code, phone, rePwd, username, password, tel, yaoqngmaStr;
	private EditText telEt, pwdEt, codeEt, rePwdEt, yaoqingma;
	CheckBox cBoxXieyi;
	private Button registBtn, mBtnLogin;
	private TextView sendCodeBtn;

	private EditText mEtUserName, mEtPassword;
	/**
	 * Code returned by the send-code reply; it is null until one arrives, so registration cannot
	 * pass the code check before then.
	 */
	private String vercodeServer;
	/**
	 * Seconds left before another code may be requested; 0 means a request is allowed.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initTitle();
		titleTv.setText("注册");
		titleRightTv.setText("");
		initView();
	}

	private void initView() {
		telEt = (EditText) findViewById(R.id.username);
		pwdEt = (EditText) findViewById(R.id.password);
		codeEt = (EditText) findViewById(R.id.vercode);
		rePwdEt = (EditText) findViewById(R.id.rePassword);
		yaoqingma = (EditText) findViewById(R.id.yaoqingma);
		cBoxXieyi = (CheckBox) findViewById(R.id.cbox_xieyi);
		sendCodeBtn = (TextView) findViewById(R.id.tv_vercode_send);
		registBtn = (Button) findViewById(R.id.btn_login);
		sendCodeBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
	}

	private void doRegisterAction() {
		tel = telEt.getText().toString().trim();
		pwd = pwdEt.getText().toString().trim();
		code = codeEt.getText().toString().trim();
		rePwd = rePwdEt.getText().toString().trim();
		yaoqngmaStr = yaoqingma.getText().toString().trim();
		// Checks run in order and stop at the first failure: 11 digits, mobile format, password
		// present, 6 to 18 letters or digits, both passwords equal, code present, code matching,
		// agreement checked. For example, "abc12" fails on its length of 5.
		if (StringUtil.isDigit(tel) && tel.length() == 11) {
			if (!StringUtil.isMobile(tel)) {
				showToast("请检查输入到手机号码是否正确");
			} else if (StringUtil.isNullOrEmpty(pwd)) {
				Toast.makeText(getApplicationContext(), "亲，密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.checkIsNumOrAl(pwd) || pwd.length() < 6 || pwd.length() > 18) {
				Toast.makeText(getApplicationContext(), "密码为6~18位为数字或字母组成", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(rePwd)) {
				Toast.makeText(getApplicationContext(), "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(code)) {
				Toast.makeText(getApplicationContext(), "亲，请先获取验证码", Toast.LENGTH_SHORT).show();
			} else if (!code.equals(vercodeServer)) {
				Toast.makeText(getApplicationContext(), "亲，验证码不正确请重输", Toast.LENGTH_SHORT).show();
			} else if (!cBoxXieyi.isChecked()) {
				showToast("请先同意服务协议");
			} else {
				showProgreessDialog("数据提交中...");
				// Only the phone and password are sent; the result is handled under
				// ServerConfig.USER_REGIST.
				UserController.getInstance().regist(mHandler, tel, pwd);
			}
		} else {
			Toast.makeText(getApplicationContext(), "亲，手机号有误", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doRegisterAction();
			break;
		case R.id.tv_vercode_send:
			// Clicks are ignored while the countdown is running.
			if (time <= 0) {
				phone = telEt.getText().toString();
				if (StringUtil.isNullOrEmpty(phone)) {
					showToast("请先输入手机号");
				} else if (!StringUtil.isMobile(phone)) {
					showToast("请输入正确的手机号");
				} else {
					showProgreessDialog();
					getAuthCode(mHandler, phone);

				}

			}
			break;
		}
	}

	public void getAuthCode(final Handler handler, String mobile) {
		String url = ServerConfig.user_sendcode;
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		HttpUtils httpUtils = new HttpUtils();
		// Sets the xUtils cache expiry for this request to 10 seconds.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("responseInfo===" + responseInfo.result);
				try {
					Vercode vercode = FastJsonUtil.parseObject(responseInfo.result, Vercode.class);
					Message msg = new Message();
					msg.what = ServerConfig.USER_SEND_CODE;
					// Only a "SUCCESS" code stores the new code and reports HTTP_OK; any other
					// code or a JSON parse error reports arg1 2, and a transport failure reports
					// HTTP_ERROR_NET.
					if ("SUCCESS".equals(vercode.getCode())) {
						msg.arg1 = ServerConfig.HTTP_OK;
						vercodeServer = vercode.getData();
					} else {
						msg.arg1 = 2;
					}
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ServerConfig.USER_SEND_CODE;
					msg.arg1 = 2;
					mHandler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("error===" + error.toString());
				Message msg1 = new Message();
				msg1.what = ServerConfig.USER_SEND_CODE;
				msg1.arg1 = ServerConfig.HTTP_ERROR_NET;
				mHandler.sendMessage(msg1);
			}
		});

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the progress dialog; the countdown runnables posted here
			// run without passing through handleMessage, so they do not.
			dismissProgressDialog();
			switch (msg.what) {
			case ServerConfig.USER_REGIST:
				doMsgEnvent(msg);
				break;
			case ServerConfig.USER_SEND_CODE:
				doSendCodeResult(msg);
				break;
			}

		}
	};

	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:// 网络异常
		case ServerConfig.HTTP_ERROR_PASER:// 数据格式异常
			show(R.string.tip_network_exception);
			break;
		// A non-null result means success: the phone and password are saved in BaseApplication and
		// the screen closes. With an error, "UserAlreadyExistsException" gets its own message; if
		// neither is set, nothing is shown.
		case ServerConfig.HTTP_OK:// 返回成功的数据
			RegistBean bean = (RegistBean) msg.obj;
			if (bean != null) {
				if (bean.getResult() != null) {
					show("恭喜，注册成功！");
					BaseApplication.setUserName(tel);
					BaseApplication.setPwd(pwd);
					finish();
				} else if (bean.getError() != null) {
					if ("UserAlreadyExistsException".equals(bean.getError()))
						show("您的手机号已注册过");
					else
						show("注册失败，" + bean.getError());
				}
			} else
				show("注册失败！");
			break;
		default:
			show("注册失败！");
			break;
		}
	}

	private void doChatLogin() {

		Toast.makeText(this, "注册", Toast.LENGTH_LONG).show();

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// One tick per second: it decrements, shows the remaining seconds in grey and reposts
			// itself until time reaches 0, when the original text and blue colour return. Starting
			// from 60 this takes 60 ticks, and the first shows 59.
			time--;
			sendCodeBtn.setText(time + "秒重新获取验证码");
			sendCodeBtn.setTextColor(Color.GRAY);
			if (time <= 0) {
				time = 0;
				sendCodeBtn.setText("获取验证码");
				sendCodeBtn.setTextColor(Color.parseColor("#2ab9fb"));
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	// 发送短信验证码回调
	protected void doSendCodeResult(Message msg) {
		dismissProgressDialog();
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET: // 网络异常
			showToast("亲，网络不给力哦");
			break;
		case ServerConfig.HTTP_SOURCE_NULL: // 数据为空
			showToast("返回数据为空");
			break;
		case ServerConfig.HTTP_ERROR_PASER: // 数据格式异常
			showToast("返回数据格式异常");
			break;
		case ServerConfig.HTTP_OK: // 成功
			showToast("验证码已发出，请等待验证码短信");
			// 倒计时1分钟
			time = 60;
			// The first tick comes after one second, so the label keeps its text during that first
			// second.
			mHandler.postDelayed(runnable, 1000);
			break;
		default: // 请求失败
			showToast("获取验证码失败，请重试");
			break;
		}
	}

}
