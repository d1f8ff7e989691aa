// 替身（stand-in）：打车后端（HTTP + 用户服务 + XMPP 服务器）中的 REST 部分（8080，JSON），路径同 ServerConfig，照应用的调用方写成
package rideserver;

import static rideserver.RideServer.EX_PARAM;
import static rideserver.RideServer.NO_DATA;
import static rideserver.RideServer.OK;
import static rideserver.RideServer.empty;
import static rideserver.RideServer.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestApi {
	// 验证码短信和反馈，测试从这里读（如同用户收到的短信）
	public static final Map<String, String> codes = new HashMap<>();
	public static final List<Map<String, String>> feedbacks = new ArrayList<>(), logs = new ArrayList<>(),
			comments = new ArrayList<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static final JSONArray NOTICES = load("notices.json"), ADVERTS = load("adverts.json");
	private static final Random RND = new Random();

	private static JSONArray load(String f) {
		try (InputStream in = RideServer.class.getResourceAsStream(f)) {
			return JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Object r = null;
		if (path.startsWith("/dache/upload/")) {
			byte[] b;
			synchronized (RideServer.class) {
				b = uploads.get(path.substring(14));
			}
			if (b != null) {
				RideServer.send(x, 200, path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", b);
				return;
			}
		} else if (path.equals("/dache/rest/user/inner/upload")) {
			r = upload(x);
		} else if (path.startsWith("/dache/rest/")) {
			Map<String, String> p = RideServer.params(x);
			synchronized (RideServer.class) {
				r = api(path.substring(12), "POST".equals(x.getRequestMethod()), p);
			}
		}
		RideServer.send(x, r == null ? 404 : 200, "application/json; charset=UTF-8",
				(r == null ? "{}" : JSON.toJSONString(r)).getBytes(StandardCharsets.UTF_8));
	}

	private static Object api(String path, boolean post, Map<String, String> p) {
		String u = p.get("username");
		switch (path) {
		case "user/outer/sendCode": {
			String m = p.get("mobile");
			if (empty(m)) {
				return bad();
			}
			String c = String.format("%06d", RND.nextInt(1000000));
			codes.put(m, c);
			System.out.println("【短信】发往 " + m + "：您的验证码是 " + c);
			return result("SUCCESS", null, c);
		}
		case "user/inner/feedback":
			return keep(feedbacks, p, p.get("content"));
		case "log/inner/addLog":
			return keep(logs, p, u);
		case "user/findPwd": {
			JSONObject user = RideServer.users.get(u);
			if (empty(u)) {
				return bad();
			} else if (user == null) {
				return result(2, "该手机号未注册", null);
			}
			System.out.println("【短信】发往 " + u + "：您的密码是 " + user.getString("password"));
			return result(1, "密码已通过短信发送到您的手机", null);
		}
		case "order/inner/getHistoryOrder":
			return empty(p.get("driverName")) ? bad()
					: page(RideServer.ordersOf(p.get("driverName")), p.get("pageNumber"), p.get("pageSize"));
		case "sys/outer/getNotice":
			return page(NOTICES, p.get("pagerNumber"), p.get("pageSize"));
		case "advert/outer/getAllAdvert":
			return result(1, OK, ADVERTS);
		case "order/inner/getTotalExpense":
		case "order/inner/getDetailExpense": {
			// 只算已结束（orderStatus "3"）订单的 money：总收入按接单司机，明细按下单或接单人
			boolean total = path.endsWith("TotalExpense");
			String name = p.get(total ? "driverUsername" : "username");
			if (empty(name)) {
				return bad();
			}
			double sum = 0;
			int n = 0;
			for (JSONObject o : RideServer.ordersOf(name)) {
				if ("3".equals(o.get("orderStatus")) && (!total || name.equals(o.get("acceptDivername")))) {
					Double m = RideServer.num(o.get("money"));
					sum += m == null ? 0 : m;
					n++;
				}
			}
			JSONObject d = new JSONObject(true);
			d.put("total", sum);
			d.put(total ? "count" : "orders", n);
			return result(1, OK, total ? List.of(d) : d);
		}
		case "user/inner/comment":
			if (!post) {
				return empty(p.get("userId")) ? bad() : list(RideServer.ordersOf(p.get("userId")));
			}
			return empty(p.get("type")) ? bad() : keep(comments, p, p.get("driverUsername"));
		case "user/inner/getGoodComment": {
			// 好评率 = 该司机 type 为 "1" 的评价数 / 该司机评价总数，取整百分数；没有评价为 "0%"
			String d = p.get("driverUsername");
			if (empty(d)) {
				return bad();
			}
			int all = 0, good = 0;
			for (Map<String, String> c : comments) {
				if (d.equals(c.get("driverUsername"))) {
					all++;
					good += "1".equals(c.get("type")) ? 1 : 0;
				}
			}
			return result(1, OK, (all == 0 ? 0 : Math.round(good * 100.0 / all)) + "%");
		}
		}
		return null;
	}

	private static Object keep(List<Map<String, String>> l, Map<String, String> p, String must) {
		if (empty(must)) {
			return bad();
		}
		l.add(p);
		return result(1, OK, null);
	}

	private static JSONObject bad() {
		return result(3, EX_PARAM, null);
	}

	// 页号从 1 起
	private static Object page(List<?> all, String num, String size) {
		int n, s;
		try {
			n = Integer.parseInt(num);
			s = Integer.parseInt(size);
		} catch (NumberFormatException e) {
			return bad();
		}
		if (n < 1 || s < 1) {
			return bad();
		}
		long from = (long) (n - 1) * s;
		return list(from < all.size() ? all.subList((int) from, (int) Math.min(all.size(), from + s)) : List.of());
	}

	private static Object list(List<?> l) {
		return l.isEmpty() ? result(2, NO_DATA, null) : result(1, OK, new ArrayList<>(l));
	}

	// multipart/form-data：按 boundary 切开，取名为 file 或 header 的部分
	private static Object upload(HttpExchange x) throws IOException {
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		int boundaryAt = ct == null ? -1 : ct.indexOf("boundary=");
		// ISO-8859-1 让字节与字符一一对应
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (boundaryAt < 0) {
			return bad();
		}
		String boundary = "--" + ct.substring(boundaryAt + 9).split(";")[0].replace("\"", "").trim();
		for (String part : body.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !Pattern.compile("\\bname=\"(file|header)\"").matcher(part.substring(0, h)).find()) {
				continue;
			}
			Matcher f = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, h));
			String ext = f.find() && f.group(1) != null ? f.group(1) : "", name;
			byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			synchronized (RideServer.class) {
				name = "f" + (uploads.size() + 1) + ext;
				uploads.put(name, data);
			}
			return result(1, OK, System.getProperty("base.ip", "http://127.0.0.1") + ":8080/dache/upload/" + name);
		}
		return bad();
	}
}
