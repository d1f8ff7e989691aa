// 替身（stand-in）：打车后端（HTTP + 用户服务 + XMPP 服务器）的本机替代，照应用的调用方写成；数据只在内存里
package rideserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RideServer {
	static final String DOMAIN = "location.rideservice.example";
	// 与 model.template.Message 相同的文字
	static final String OK = "成功！", NO_DATA = "没有数据！", EX_PARAM = "参数异常！", ERROR = "服务器出现，请稍后再试！";
	// 共享状态一律以 RideServer.class 加锁；用户：username, password, userType("1" 乘客 "2" 司机), nickname, headImg, lat, lon, location
	static final Map<String, JSONObject> users = new HashMap<>();
	static final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("RideServer：REST 8080，用户服务 9999，XMPP 5222");
		Thread.currentThread().join();
	}

	// 每个 JVM 只启动一次（不同类加载器也只一次）；端口被占用时只打印一行
	public static synchronized void start() {
		if (started || Boolean.getBoolean("rideserver.started")) {
			return;
		}
		started = true;
		System.setProperty("rideserver.started", "true");
		HttpServer rest = http(8080), us = http(9999);
		ServerSocket xmpp = null;
		try {
			xmpp = new ServerSocket(5222);
		} catch (IOException e) {
			System.out.println("端口 5222 不可用：" + e);
		}
		final ServerSocket ss = xmpp;
		// 在守护线程里 start，HttpServer 的分发线程随之成为守护线程
		try {
			daemon(() -> {
				for (HttpServer s : new HttpServer[] { rest, us }) {
					if (s != null) {
						s.start();
					}
				}
				if (ss != null) {
					daemon(() -> XmppConn.accept(ss));
				}
			}).join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static HttpServer http(int port) {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
			s.setExecutor(RideServer::daemon);
			s.createContext("/plugins/userService/userservice", RideServer::userService);
			if (port == 8080) {
				s.createContext("/dache/", RestApi::handle);
			}
			return s;
		} catch (IOException e) {
			System.out.println("端口 " + port + " 不可用：" + e);
			return null;
		}
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "RideServer");
		t.setDaemon(true);
		t.start();
		return t;
	}

	// 用户服务：add 注册，update 改密码（核对 opassword）；答 XML
	private static void userService(HttpExchange x) throws IOException {
		Map<String, String> p = params(x);
		String u = p.get("username"), pw = p.get("password"), type = p.get("userType"), r;
		synchronized (RideServer.class) {
			JSONObject user = u == null ? null : users.get(u);
			if (!"YOUR_USER_SERVICE_SECRET".equals(p.get("secret"))) {
				r = "RequestNotAuthorised";
			} else if (empty(u) || empty(pw)) {
				r = "IllegalArgumentException";
			} else if ("add".equals(p.get("type"))) {
				r = user != null ? "UserAlreadyExistsException" : null;
				if (user == null) {
					user = new JSONObject();
					user.put("username", u);
					user.put("password", pw);
					user.put("userType", empty(type) ? "1" : type);
					users.put(u, user);
				}
			} else if ("update".equals(p.get("type"))) {
				r = user == null ? "UserNotFoundException"
						: user.getString("password").equals(p.get("opassword")) ? null : "PasswordNotMatch";
				if (r == null) {
					user.put("password", pw);
				}
			} else {
				r = "UnsupportedType";
			}
		}
		send(x, 200, "text/xml; charset=UTF-8", (r == null ? "<result>ok</result>" : "<error>" + r + "</error>")
				.getBytes(StandardCharsets.UTF_8));
	}

	// 查询串 + 表单体（multipart 除外）
	static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> m = new HashMap<>();
		form(m, x.getRequestURI().getRawQuery());
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		if (ct == null || !ct.startsWith("multipart/")) {
			form(m, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static void form(Map<String, String> m, String s) {
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
	}

	static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length > 0 ? b.length : -1);
		x.getResponseBody().write(b);
		x.close();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	// REST 结果：code 取 Code 的值
	static JSONObject result(Object code, String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("message", message);
		o.put("data", data);
		return o;
	}

	// 读一个完整的 JSON 对象；格式不对（如多出字符）时为 null
	static JSONObject parseJson(String s) {
		try {
			return JSON.parseObject(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static Double num(Object o) {
		try {
			return o == null ? null : Double.valueOf(o.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 某人下的或接的订单，新的在前
	static List<JSONObject> ordersOf(String name) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : orders.values()) {
			if (name != null && (name.equals(o.get("createUsername")) || name.equals(o.get("acceptDivername")))) {
				l.add(0, o);
			}
		}
		return l;
	}
}
