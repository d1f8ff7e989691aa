// 替身（stand-in）：xUtils 2 的 HttpUtils（任何仓库都不提供 xUtils 2），用 HttpURLConnection 真正发请求
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private static final int TIMEOUT = 15000;

	// 本替身不做缓存
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/**
	 * Returns nothing and starts one new thread per call, unlike xUtils, which returns an
	 * HttpHandler that can cancel the request.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// 先排入 onStart，结果随后排入主线程队列，顺序不乱
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				request(main, method, url, params, callBack);
			}
		}, "HttpUtils").start();
	}

	private void request(final Handler main, HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		HttpURLConnection con = null;
		try {
			String query = params == null ? "" : params.encodeQuery();
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] body = (params == null ? "" : params.encodeBody()).getBytes(StandardCharsets.UTF_8);
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			final int code = con.getResponseCode();
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			final String text = in == null ? "" : read(in);
			if (code >= 200 && code < 300) {
				main.post(new Runnable() {
					public void run() {
						callBack.onSuccess(new ResponseInfo<String>(text));
					}
				});
			} else {
				fail(main, callBack, new HttpException(code + " " + text), text);
			}
		} catch (final Exception e) {
			fail(main, callBack, new HttpException(e), e.toString());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private static void fail(Handler main, final RequestCallBack<String> callBack, final HttpException e, final String msg) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
