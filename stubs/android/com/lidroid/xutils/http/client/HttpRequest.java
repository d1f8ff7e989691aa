// 替身（stand-in）：xUtils 2 的 HttpRequest，只有方法枚举（任何仓库都不提供 xUtils 2）
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
