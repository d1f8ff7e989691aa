/*
 * Lets the user change their nickname through an XMPP IQ and updates the locally saved user once
 * the server confirms. The submit click registers packetListener on the connection and then sends
 * the IQ. The listener, called on the connection's thread, posts 0 or 1 to the handler, which
 * shows the outcome on the UI thread. The listener is removed in onDestroy.
 */
package com.syrelio.customer.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.model.ResultEntity;
import com.syrelio.customer.model.User;
import com.syrelio.customer.utils.FastJsonUtil;
import com.syrelio.customer.utils.ObjTool;
import com.syrelio.customer.xmpputil.IQTool;
import com.syrelio.customer.xmpputil.XmppTool;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 设置用户昵称
 */
public class NickNameSetAct extends BaseActivity {
	private String nickname;
	private EditText mEtNick;
	private TextView mTvSubmit;
	private User userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_layout);
		initView();
	}

	private void initView() {
		initTitle();
		titleTv.setText("修改昵称");
		mEtNick = (EditText) findViewById(R.id.et_nickname);
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		// The saved user both prefills the field and is updated in place on success.
		userBean = BaseApplication.getUserBean();

		if (userBean != null) {

			mEtNick.setText(userBean.getNickname() == null ? "" : userBean.getNickname());
		}

		mTvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			nickname = mEtNick.getText().toString();
			if (ObjTool.isNotNull(nickname)) {
				IQ iq = IQTool.fixUserInfo(nickname);
				// Registered with a null filter, so the listener receives every packet on the
				// connection and must sort replies by packet ID itself.
				XmppTool.getInstance().getCon().addPacketListener(packetListener, null);
				XmppTool.getInstance().getCon().sendPacket(iq);
			} else
				showToast("请输入昵称");
			break;

		default:
			break;
		}
	}

	/* 服务器返回结果监听 */
	PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			LogUtils.e("packet=" + packet.toXML());
			dismissProgressDialog();
			if (packet instanceof IQ) {
				IQ response = (IQ) packet;
				if (response.getType() == IQ.Type.ERROR) {
					// Errors whose text contains "409" are not logged; an error on packet 30002
					// still counts as a failed change.
					if (!response.getError().toString().contains("409")) {
						LogUtils.e(response.getError().getCondition());
					}
					if ("30002".equals(response.getPacketID()))
						handler.sendEmptyMessage(0);
				} else if (response.getType() == IQ.Type.RESULT) {
					// Packet 30002 is the nickname reply; its child element is parsed as a
					// ResultEntity and only the code "SUCCESS" counts as success.
					if ("30002".equals(response.getPacketID())) {
						ResultEntity resultBean = FastJsonUtil.getObject(response.getChildElementXML(),
								ResultEntity.class);
						LogUtils.e("resultBean===" + resultBean);
						if ("SUCCESS".equals(resultBean.getCode())) {
							handler.sendEmptyMessage(1);
						} else
							handler.sendEmptyMessage(0);
					} else if ("80001".equals(response.getPacketID())) {
						// Packet 80001 carries a boarding-status reply, which this listener also
						// reports because it sees every packet.
						ResultEntity resultBean = FastJsonUtil.getObject(response.getChildElementXML(),
								ResultEntity.class);
						LogUtils.e("resultBean===" + resultBean);
						if ("SUCCESS".equals(resultBean.getCode()) && resultBean.getData() != null
								&& resultBean.getData().getIsOk())
							BaseApplication.showToast("已上车设置成功！");
						else
							BaseApplication.showToast("已上车设置失败！");
					}
				}
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "昵称修改失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "恭喜，昵称修改成功！", Toast.LENGTH_SHORT).show();
				// The new nickname is written to the user and saved before the screen closes.
				userBean.setNickname(nickname);
				BaseApplication.saveUserBean(userBean);
				finish();
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener so it stops receiving packets once the screen is gone; skipped
		// when there is no connection.
		if (XmppTool.getInstance().getCon() != null) {
			XmppTool.getInstance().getCon().removePacketListener(packetListener);
		}
	}
}
