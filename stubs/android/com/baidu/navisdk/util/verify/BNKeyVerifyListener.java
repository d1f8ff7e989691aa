// 替身（stand-in）：百度导航 SDK 的 key 校验监听
package com.baidu.navisdk.util.verify;

public interface BNKeyVerifyListener {
	void onVerifySucc();

	void onVerifyFailed(int errorCode, String msg);
}
