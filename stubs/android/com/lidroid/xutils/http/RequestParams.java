// 替身（stand-in）：xUtils 2 的请求参数（任何仓库都不提供 xUtils 2）
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> query = new ArrayList<String[]>();
	private final List<String[]> body = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	// 日志里打印：name=value 形式
	public List<String> getQueryStringParams() {
		List<String> list = new ArrayList<String>();
		for (String[] p : query) {
			list.add(p[0] + "=" + p[1]);
		}
		return list;
	}

	public String encodeQuery() {
		return encode(query);
	}

	public String encodeBody() {
		return encode(body);
	}

	private static String encode(List<String[]> list) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : list) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
