// 替身（stand-in）：xUtils 2 的请求回调（任何仓库都不提供 xUtils 2）
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Has no onLoading or onCancelled as in xUtils, so no progress or cancel is ever reported.
 */
public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
