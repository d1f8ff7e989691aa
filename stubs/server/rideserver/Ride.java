// 替身（stand-in）：打车后端（HTTP + 用户服务 + XMPP 服务器）中 user#info / order#info 的 IQ 与位置消息的处理，照应用的调用方写成
package rideserver;

import static rideserver.RideServer.num;
import static rideserver.RideServer.orders;
import static rideserver.RideServer.users;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

// 调用方都持有 RideServer.class 锁
class Ride {
	private static long seq = System.currentTimeMillis();

	static Object iq(String me, String ns, String body) {
		JSONObject b = RideServer.parseJson(body);
		JSONObject p = b == null ? null : b.getJSONObject("param");
		String type = b == null ? "" : String.valueOf(b.get("type"));
		p = p == null ? new JSONObject() : p;
		return ns.endsWith("user#info") ? user(me, type, p) : order(me, type, p);
	}

	private static Object user(String me, String type, JSONObject p) {
		JSONObject u = me == null ? null : users.get(me);
		switch (type) {
		case "QUERY": {
			JSONObject q = users.get(p.getString("username"));
			if (q == null) {
				break;
			}
			JSONObject v = new JSONObject(true);
			for (String k : new String[] { "username", "nickname", "headImg", "userType" }) {
				v.put(k, q.get(k));
			}
			return ok("user", v);
		}
		case "UPDATE_NAME":
		case "UPDATE_HEADIMG":
			if (u != null) {
				boolean name = type.equals("UPDATE_NAME");
				u.put(name ? "nickname" : "headImg", p.getString(name ? "nickname" : "headimgurl"));
			}
			return done(u != null);
		case "QUERY_NEARBY_DRIVER": {
			// 有位置的司机（userType "2"）全部列出，离乘客近的在前；乘客没有坐标时不排序
			Double lat = num(p.get("lat")), lon = num(p.get("lon"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject d : users.values()) {
				if ("2".equals(d.get("userType")) && d.get("lat") != null) {
					JSONObject v = new JSONObject(true);
					for (String k : new String[] { "username", "lat", "lon", "location" }) {
						v.put(k, d.get(k));
					}
					l.add(v);
				}
			}
			if (lat != null && lon != null) {
				l.sort(Comparator.comparingDouble(v -> dist(lat, lon, v.getDouble("lat"), v.getDouble("lon"))));
			}
			return ok("drivers", l);
		}
		}
		return error();
	}

	// 订单状态 orderStatus："0" 待接单，"1" 已接单，"2" 行程中（已上车），"3" 已结束，"4" 已取消
	private static Object order(String me, String type, JSONObject p) {
		if (type.equals("CREATE")) {
			return create(me, p);
		}
		JSONObject o = orders.get(p.getString("orderNumber"));
		String st = o == null || me == null ? "" : o.getString("orderStatus");
		boolean rider = o != null && o.get("createUsername").equals(me), driver = o != null && me != null
				&& me.equals(o.get("acceptDivername"));
		switch (type) {
		case "PLACEORDER":
			if (!st.equals("0")) {
				return done(false);
			}
			o.put("acceptDivername", me);
			o.put("orderStatus", "1");
			chat(me, p);
			return done(true);
		case "START":
			if (!(rider || driver) || !st.matches("[012]")) {
				return done(false);
			}
			o.put("orderStatus", "2");
			return driver ? push72(o, "STARTORDER") : done(true);
		case "CANCEL_ORDER":
			if (!(rider || driver) || !st.matches("[01]")) {
				return done(false);
			}
			o.put("orderStatus", "4");
			o.put("reason", p.getString("reason"));
			o.put("cancelExecutor", me);
			o.put("endTime", now());
			return driver ? push72(o, "CANCELORDER") : done(true);
		case "CHANGE_ORDER_TIP":
			if (!rider || !st.matches("[01]")) {
				return done(false);
			}
			o.put("tip", p.getString("tip"));
			return done(true);
		case "OVER":
			if (!(rider || driver) || !st.matches("[12]")) {
				return done(false);
			}
			o.put("orderStatus", "3");
			o.put("money", p.getString("money"));
			o.put("endTime", now());
			return done(true);
		}
		return error();
	}

	// 新订单；1 秒后派给在线司机（消息 20003，正文为订单），每派一位给乘客发一条 70001
	private static Object create(String me, JSONObject p) {
		if (me == null) {
			return RideServer.result(0, RideServer.ERROR, null);
		}
		JSONObject o = new JSONObject(true);
		String n = String.valueOf(++seq);
		o.put("orderNumber", n);
		o.put("createUsername", me);
		for (String k : new String[] { "lat", "lon", "location", "bournlat", "bournlon", "bournlocation", "tip", "number" }) {
			Object v = p.get(k);
			v = v == null || "null".equals(v) ? null : k.matches("(bourn)?l(at|on)") ? num(v) : v.toString();
			o.put(k, v);
		}
		o.put("createTime", now());
		o.put("orderStatus", "0");
		orders.put(n, o);
		RideServer.daemon(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (RideServer.class) {
				for (XmppConn c : new ArrayList<>(XmppConn.online.values())) {
					if ("0".equals(o.get("orderStatus")) && "2".equals(users.get(c.user).get("userType"))
							&& !c.user.equals(me)) {
						XmppConn.push(c.user, "20003", o);
						JSONObject v = new JSONObject(true);
						v.put("orderNumber", n);
						v.put("username", c.user);
						XmppConn.push(me, "70001", v);
					}
				}
			}
		});
		JSONObject d = new JSONObject();
		d.put("order", o);
		return RideServer.result(1, "叫车成功！", d);
	}

	// 位置消息：记下发送者的位置；带 orderNumber 的（司机在路上）转给该单乘客，消息 60001
	static void chat(String me, String body) {
		JSONObject b = RideServer.parseJson(body);
		if (b != null) {
			chat(me, b);
		}
	}

	private static void chat(String me, JSONObject b) {
		JSONObject u = users.get(me), o = orders.get(b.getString("orderNumber"));
		Double lat = num(b.get("lat")), lon = num(b.get("lon"));
		if (u != null && lat != null && lon != null) {
			u.put("lat", lat);
			u.put("lon", lon);
			if (b.get("location") != null) {
				u.put("location", b.getString("location"));
			}
		}
		if (o != null && !me.equals(o.get("createUsername"))) {
			JSONObject v = new JSONObject(true);
			v.put("orderNumber", o.get("orderNumber"));
			v.put("phone", me);
			v.put("lat", b.getString("lat"));
			v.put("lon", b.getString("lon"));
			XmppConn.push(o.getString("createUsername"), "60001", v);
		}
	}

	// 推给乘客 72：{code, type, data: 订单}
	private static Object push72(JSONObject o, String type) {
		JSONObject v = RideServer.result(1, null, o);
		v.put("type", type);
		XmppConn.push(o.getString("createUsername"), "72", v);
		return done(true);
	}

	private static JSONObject ok(String key, Object val) {
		JSONObject d = new JSONObject(), r = error();
		d.put(key, val);
		r.put("code", "SUCCESS");
		r.put("data", d);
		return r;
	}

	private static JSONObject done(boolean isOk) {
		JSONObject d = new JSONObject(), r = error();
		d.put("isOk", isOk);
		r.put("code", isOk ? "SUCCESS" : "ERROR");
		r.put("info", isOk ? RideServer.OK : "操作失败！");
		r.put("data", d);
		return r;
	}

	private static JSONObject error() {
		JSONObject r = new JSONObject(true);
		r.put("code", "ERROR");
		return r;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 两点球面距离（公里）
	private static double dist(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, x = Math.sin((lat2 - lat1) * r / 2), y = Math.sin((lon2 - lon1) * r / 2);
		return 12742 * Math.asin(Math.sqrt(x * x + Math.cos(lat1 * r) * Math.cos(lat2 * r) * y * y));
	}
}
