// 替身（stand-in）：xUtils 2 的 HttpException（任何仓库都不提供 xUtils 2）
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * Carries no status code, unlike xUtils' HttpException with getExceptionCode(), so a status
	 * only shows up in the message.
	 */
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
