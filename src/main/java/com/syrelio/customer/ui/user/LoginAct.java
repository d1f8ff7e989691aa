/*
 * Signs a user in to the XMPP chat server and admits only passenger accounts. Credentials come
 * from the form, or from values saved in BaseApplication when the activity is launched with type
 * 0, which starts an automatic login. doLogin runs the login on a worker thread and reports back
 * through the shared handler. On success, searchUserInfo sends a user-info IQ, and the 30012 reply
 * decides whether the user is saved and MainActivity opened. The same handler also shows the
 * find-password result.
 */
package com.syrelio.customer.ui.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.UserController;
import com.syrelio.customer.model.User;
import com.syrelio.customer.model.UserData;
import com.syrelio.customer.model.UserEntity;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.ui.MainActivity;
import com.syrelio.customer.utils.ObjTool;
import com.syrelio.customer.utils.StringUtil;
import com.syrelio.customer.xmpputil.IQTool;
import com.syrelio.customer.xmpputil.XmppTool;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

/**
 * 登陆Activity
 */
public class LoginAct extends BaseActivity {
	private EditText mEtPhone, mEtPwd;
	private TextView mTvRegist, mTvFindpwd;
	private Button loginBtn;
	private String phone, pwd;
	/**
	 * Launch mode from the intent extra "type", defaulting to 0; only 0 lets initView log in
	 * automatically with stored credentials.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_driver);
		type = getIntent().getIntExtra("type", 0);
		initView();
		// Gives XmppTool this activity's handler, the same one that handles the login and
		// user-info message codes below.
		XmppTool.setLoginHandler(handler);
	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.btn_login);
		mEtPhone = (EditText) findViewById(R.id.login_phone);
		mEtPwd = (EditText) findViewById(R.id.login_pwd);
		mTvRegist = (TextView) findViewById(R.id.tv_regist);
		// Prefills the form from credentials saved after an earlier successful login; null values
		// become empty text.
		mEtPhone.setText(BaseApplication.getName() == null ? "" : BaseApplication.getName());
		mEtPwd.setText(BaseApplication.getPwd() == null ? "" : BaseApplication.getPwd());

		mTvFindpwd = (TextView) findViewById(R.id.login_forget_pwd);
		loginBtn.setOnClickListener(this);
		mTvRegist.setOnClickListener(this);
		mTvFindpwd.setOnClickListener(this);

		// Reads the prefilled values back so an automatic login uses exactly what the form shows,
		// and only when both are present.
		phone = mEtPhone.getText().toString();
		pwd = mEtPwd.getText().toString();

		if (ObjTool.isNotNull(phone) && ObjTool.isNotNull(pwd) && type == 0) {
			showProgreessDialog("登录中..");
			doLogin(phone, pwd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:

			phone = mEtPhone.getText().toString();
			pwd = mEtPwd.getText().toString();
			if (StringUtil.isNullOrEmpty(phone)) {
				showToast("请先输入手机号");
			} else if (StringUtil.isNullOrEmpty(pwd)) {
				showToast("请先输入密码");
			} else {
				showProgreessDialog();
				doLogin(phone, pwd);
			}

			break;
		case R.id.tv_regist:
			turnToActivity(RegistAct.class, false);
			break;
		case R.id.login_forget_pwd:
			phone = mEtPhone.getText().toString();
			if (ObjTool.isNotNull(phone)) {
				showProgreessDialog("密码找寻..");
				// The find-password request is given this handler; the reply is shown by the
				// ServerConfig.FIND_PWD case.
				UserController.getInstance().findPwd(handler, phone);
			} else
				showToast("请先输入手机号");

			break;
		default:
			break;
		}
	}

	/**
	 * Created on the UI thread, so messages posted from the login and request threads are handled
	 * where views and dialogs may be touched. Codes: 1 login accepted, 2 exception, 3 rejected
	 * credentials, 1000 passenger confirmed, 30012 user-info reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A successful login is not enough; the account type is checked next, and the
				// progress dialog stays up until that reply.
				searchUserInfo();
				break;
			case 2:
				dismissProgressDialog();
				showToast("登录失败");
				break;
			case 3:
				dismissProgressDialog();
				BaseApplication.showToast("登陆失败，请检查用户名或密码");
				break;
			case 1000:
				dismissProgressDialog();
				showToast("登录成功");
				turnToActivity(MainActivity.class, true);
				break;
			case ServerConfig.FIND_PWD:
				dismissProgressDialog();
				SingleResult<String> result = (SingleResult) msg.obj;
				if (result != null) {
					String msgStr = result.getMessage();
					LogUtils.e(msgStr);
					showResultDialog(msgStr);
				}
				break;
			// 用户信息查询返回
			case 30012:
				UserEntity resultBean = (UserEntity) msg.obj;
				LogUtils.e("resultBean===" + resultBean);
				// Only a "SUCCESS" reply whose user has type "1" leads to code 1000; any other
				// type shows the not-a-passenger dialog, and a non-SUCCESS code shows a failure
				// toast.
				if (resultBean != null && "SUCCESS".equals(resultBean.getCode())) {
					if (resultBean.getData() != null) {
						UserData data = resultBean.getData();
						if (data != null) {
							User user = data.getUser();
							// 1:乘客
							if (user != null && "1".equals(user.getUserType())) {
								// The user is saved before 1000 is posted, so it is already stored
								// when MainActivity is opened.
								BaseApplication.saveUserBean(user);
								handler.sendEmptyMessage(1000);
							}
							else {
								dismissProgressDialog();
								showUserDisableDialog();

							}
							LogUtils.e("userb===" + BaseApplication.getUserBean());
						}
					}
				} else {
					dismissProgressDialog();
					showToast("登录失败");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * @Description: 登录聊天服务器
	 * @param phone
	 * @param pwd
	 */
	private void doLogin(String phone, String pwd) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// An open connection is dropped first so the login below does not run over an
					// existing session.
					if (XmppTool.getInstance().getCon() != null && XmppTool.getInstance().getCon().isConnected()) {
						XmppTool.getInstance().getCon().disconnect();
					}
					LogUtils.e("phone==" + phone);
					boolean result = XmppTool.getInstance().login(phone, pwd);

					// Credentials are stored only after the server accepts them, and an available
					// presence is sent before message 1 starts the user-info query.
					if (result) {
						BaseApplication.setLogin(true);
						BaseApplication.setUserName(phone);
						BaseApplication.setPwd(pwd);
						Presence presence = new Presence(Presence.Type.available);
						XmppTool.getInstance().getCon().sendPacket(presence);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					// Any exception, including network failure, is reported as code 2, kept apart
					// from the rejected-credentials code 3.
					handler.sendEmptyMessage(2);
					LogUtils.e("登录失败" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * @Description: 非乘客账号对话框提示
	 */
	private void showUserDisableDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this).setMessage("不是乘客账号，不能进行该操作").setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	private void searchUserInfo() {
		showProgreessDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Queries by the name held in BaseApplication, not the form field; the send runs
				// off the UI thread because it is network I/O.
				IQ iq = IQTool.queryUserInfo(BaseApplication.getName(), 1);
				XmppTool.getInstance().con.sendPacket(iq);
			}
		}).start();
	}

	/**
	 * @Description: 显示结果
	 * @param msgStr
	 */
	protected void showResultDialog(String msgStr) {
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

}
