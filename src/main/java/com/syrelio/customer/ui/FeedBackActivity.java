/*
 * Feedback form that takes the logged-in user from BaseApplication in onCreate. The submit button
 * validates the text, then UserController.feedback sends it and replies through mHandler. The
 * handler closes the progress dialog and passes FEED_BACK messages to doMsgEnvent. That method
 * maps msg.arg1 to a toast for each failure kind, or on HTTP_OK thanks the user and finishes.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.http.UserController;
import com.syrelio.customer.model.Member;
import com.syrelio.customer.model.User;
import com.syrelio.customer.model.template.Result;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.ui.user.LoginAct;
import com.syrelio.customer.utils.StringUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    protected Object voice;
    User user;
    private static final int MAX_TEXT_LENGTH = 160;
    private Button mBtnSubmit;
    private Button mBtnVoice;
    private EditText mEtContent;
    /**
     * Holds the last trimmed text and is overwritten on every submit attempt.
     */
    private String content;

    /**
     * Every message dismisses the progress dialog first, even those whose what is not FEED_BACK.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    dismissProgressDialog();
	    switch (msg.what) {
	    case ServerConfig.FEED_BACK: // 反馈结果
		doMsgEnvent(msg);
		break;
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.feedback);
	user = BaseApplication.getUserBean();
	// turnToActivity is called without returning, so onCreate still continues with user null;
	// doSubmit would then throw on user.getUsername().
	if (user == null) {
	    turnToActivity(LoginAct.class, true);
	}
	initTitle();
	titleTv.setText("用户反馈");
	initView();
    }

    private void initView() {
	mEtContent = (EditText) findViewById(R.id.et_content);
	mBtnSubmit = (Button) findViewById(R.id.btn_submit);
	mBtnSubmit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		doSubmit();
	    }
	});

    }

    protected void doSubmit() {
	// Trimming first means input made only of spaces counts as empty and is rejected by the check
	// below.
	content = mEtContent.getText().toString().trim();
	if (StringUtil.isNullOrEmpty(content)) {
	    showShortToast("请先输入反馈内容");
	    return;
	}

	showProgreessDialog();
	// The username goes out twice, once concatenated with "". A null username therefore becomes
	// the text "null" in the second argument, while the last argument stays null.
	UserController.getInstance().feedback(mHandler, user.getUsername() + "", content, user.getUsername());
    }

    protected void doMsgEnvent(Message msg) {
	switch (msg.arg1) {
	case ServerConfig.HTTP_ERROR_NET:
	    showToast("亲，网络不给力哦");
	    break;
	case ServerConfig.HTTP_SOURCE_NULL:
	    showToast("返回数据为空");
	    break;
	case ServerConfig.HTTP_ERROR_PASER:
	    showToast("返回数据格式异常");
	    break;
	case ServerConfig.HTTP_OK:
	    // On HTTP_OK, msg.obj is cast to SingleResult; any other type in that slot throws
	    // ClassCastException.
	    SingleResult<Member> result = (SingleResult<Member>) msg.obj;
	    Member data = result.getData();
	    BaseApplication.showToast("感谢反馈成功!");
	    finish();
	    break;
	default:
	    // Any other arg1 value expects msg.obj to be a Result and shows its message as is.
	    Result errorResult = (Result) msg.obj;
	    showToast(errorResult.getMessage());
	    break;
	}
    }

    @Override
    public void onBackPressed() {
	finish();
	// The slide-out animation is applied after finish() so that these animations replace the
	// default closing transition.
	overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

}
