/*
 * Password change screen. onClick checks that old and new passwords are filled and that the new
 * one is typed the same twice. It then shows a dialog and sends the change through UserController
 * with handler. The reply arrives on handler as a RegistBean: a result means success, so the new
 * password is stored in BaseApplication and the screen closes; otherwise the error text is shown.
 */
package com.syrelio.customer.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.UserController;
import com.syrelio.customer.model.RegistBean;
import com.syrelio.customer.utils.StringUtil;

/**
 * 修改密码
 */
public class PwdFixAct extends BaseActivity {
	private EditText mEtOld, mEtNew, mEtRe;
	/**
	 * Kept in a field, because the handler needs it after the reply to update the stored password.
	 */
	private String newPwd;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Other message kinds have already dismissed the dialog above but are otherwise
			// ignored.
			if (msg.what != ServerConfig.PWD_FIX) {
				return;
			}
			RegistBean bean = (RegistBean) msg.obj;
			// A non-OK status or a missing body counts as a network error, before result is read.
			if (msg.arg1 != ServerConfig.HTTP_OK || bean == null) {
				show(R.string.tip_network_exception);
			} else if (bean.getResult() != null) {
				showToast("密码修改成功");
				// Keeps the stored password matching the one just set.
				BaseApplication.setPwd(newPwd);
				finish();
			} else {
				showToast("修改失败，" + bean.getError());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_fix_layout);
		initTitle();
		titleTv.setText("修改密码");
		mEtOld = (EditText) findViewById(R.id.et_old_pwd);
		mEtNew = (EditText) findViewById(R.id.et_new_pwd);
		mEtRe = (EditText) findViewById(R.id.et_re_pwd);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_submit) {
			return;
		}
		String oldPwd = mEtOld.getText().toString().trim();
		// Trimmed, so spaces around the password are dropped before comparing and sending.
		newPwd = mEtNew.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(oldPwd) || StringUtil.isNullOrEmpty(newPwd)) {
			showToast("请输入原密码和新密码");
		} else if (!newPwd.equals(mEtRe.getText().toString().trim())) {
			showToast("两次输入的密码不一样");
		} else {
			showProgreessDialog("提交中..");
			UserController.getInstance().fixPwd(handler, oldPwd, newPwd);
		}
	}
}
