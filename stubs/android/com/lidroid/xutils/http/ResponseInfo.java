// 替身（stand-in）：xUtils 2 的应答（任何仓库都不提供 xUtils 2）
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Holds only the result, where xUtils' ResponseInfo also carries the status code and response
	 * headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
