/*
 * Builds outgoing Smack XMPP packets for a ride-service client. sendGpsMsg and upLoadGps return
 * chat Messages whose body is a JSON map of coordinates. Every other method returns an anonymous
 * IQ subclass whose getChildElementXML JSON-encodes {"type": ..., "param": {...}}, XML-escapes it
 * and wraps it in a query element under a user#info or order#info namespace. The methods only
 * build packets; sending them and matching replies is the caller's job, mostly through the fixed
 * packet IDs set here. Apart from serverJid, the methods share no state, and they can be called in
 * any order.
 */
package com.syrelio.customer.xmpputil;

import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.model.MyLocation;
import com.syrelio.customer.utils.FastJsonUtil;

import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class IQTool {
	private static Chat systemChat;
	/**
	 * Recipient JID used by sendGpsMsg and appointment. It is public and not final, so reassigning
	 * it changes where both address their packets.
	 */
	public static String serverJid = "server@location.rideservice.example/moblie";

	/**
	 * 向服务端发送定位信息
	 */
	public static Message sendGpsMsg(MyLocation bdLocation) {
		// Builds a chat Message to serverJid. The JSON body holds whatever types the MyLocation
		// getters return, while the other builders put only strings. It uses
		// FastJsonUtil.toJSONString, unlike the rest, which call getJsonString.
		Message msg = new Message();
		msg.setType(Message.Type.chat);
		msg.setTo(IQTool.serverJid);
		// A HashMap gives no key order, so the receiver must read the JSON by key name, not by
		// position.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lon", bdLocation.getLontitude());
		map.put("lat", bdLocation.getLatitude());
		map.put("location", bdLocation.getAdress());
		String bodyStr = FastJsonUtil.toJSONString(map);
		msg.setBody(bodyStr);
		return msg;
	}

	/**
	 * 上传路线上行驶的点
	 */
	public static Message upLoadGps(String to,
			String from, String orderNumber, String lat, String time,
			String lon) {
		// The to and from addresses are both set from the arguments. Note the parameter order lat,
		// time, lon: lon comes last, so swapped arguments would compile and silently send wrong
		// coordinates.
		Message msg = new Message();
		msg.setType(Message.Type.chat);
		msg.setTo(to);
		msg.setFrom(from);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderNumber", orderNumber);
		map.put("lat", lat);
		map.put("lon", lon);
		map.put("time", time);
		String body = FastJsonUtil.getJsonString(map);
		msg.setBody(body);
		return msg;
	}

	/**
	 * Only type == 1 selects packet ID 30012; any other value, including 0 or a negative number,
	 * gives 30011. The request payload is the same in both cases, so the ID alone tells the caller
	 * which reply is which.
	 */
	public static IQ queryUserInfo(final String username, int type) {
		// getChildElementXML runs each time the IQ is serialized, so the JSON is rebuilt and the
		// two log lines fire on every serialization, not once at construction.
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				// For username "alice", the body becomes
				// {"type":"QUERY","param":{"username":"alice"}} (key order may vary). It is then
				// XML-escaped so its quotes and any < or & in user data cannot break the
				// surrounding query element.
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "QUERY");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/user#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				LogUtils.e("queryUserInfo===" + sb.toString());
				return sb.toString();
			}
		};
		// The request goes out as IQ type SET.
		iq.setType(IQ.Type.SET);
		if (type == 1) {
			iq.setPacketID("30012");
		} else {
			iq.setPacketID("30011");
		}
		return iq;
	}

	/**
	 * Sends type UPDATE_NAME under the user#info namespace as a SET, with packet ID 30002. The
	 * nickname is taken verbatim; escaping happens only at the XML layer.
	 */
	public static IQ fixUserInfo(final String nickname) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "UPDATE_NAME");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("nickname", nickname);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/user#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				LogUtils.e("queryUserInfo===" + sb.toString());
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setPacketID("30002");
		return iq;
	}

	/**
	 * Sends UPDATE_HEADIMG as IQ type GET with packet ID 30003. The URL is passed as a JSON string
	 * value, so characters such as & survive because escapeForXML is applied to the whole body.
	 */
	public static IQ fixUserHead(final String headimgurl) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "UPDATE_HEADIMG");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("headimgurl", headimgurl);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/user#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				LogUtils.e("queryUserInfo===" + sb.toString());
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.GET);
		iq.setPacketID("30003");
		return iq;
	}

	/**
	 * Sends UPDATE_DRIVER_NUMBER under the order#info namespace rather than user#info.
	 */
	public static IQ fixCarnumber(final String carnumber) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "UPDATE_DRIVER_NUMBER");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("carnumber", carnumber);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				LogUtils.e("queryUserInfo===" + sb.toString());
				return sb.toString();
			}
		};
		// No packet ID is set here, so the IQ keeps whatever ID it already carries, and callers
		// cannot match the reply by a fixed ID.
		iq.setType(IQ.Type.GET);
		return iq;
	}

	/**
	 * lat and lon are boxed Doubles turned into text with "" + value. For example, 31.25 is sent
	 * as "31.25", and a null argument is sent as the text "null" rather than failing.
	 */
	public static IQ qureyNearByDriver(final Double lat, final Double lon) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "QUERY_NEARBY_DRIVER");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("lat", "" + lat);
				params.put("lon", "" + lon);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/user#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				LogUtils.e("queryUserInfo===" + sb.toString());
				return sb.toString();
			}
		};
		// GET with packet ID 1001, under the user#info namespace.
		iq.setType(IQ.Type.GET);
		iq.setPacketID("1001");
		return iq;
	}

	/**
	 * Registers a device token with type ADD under order#info. Like fixCarnumber and deleteToken,
	 * it sets no fixed packet ID.
	 */
	public static IQ saveDeviceToken(final String deviceToken) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "ADD");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("deviceToken", deviceToken);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				LogUtils.e("queryUserInfo===" + sb.toString());
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.GET);
		return iq;
	}

	public static IQ deleteToken() {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				// No "param" entry is added, so the escaped body is just the JSON form of
				// {"type":"DELETE"}.
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "DELETE");
				String bodyStr = FastJsonUtil.getJsonString(body);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				LogUtils.e("queryUserInfo===" + sb.toString());
				return sb.toString();
			}
		};
		// Sent as SET with no fixed packet ID. The server must infer which token to remove from
		// the sender, since the payload names none.
		iq.setType(IQ.Type.SET);
		return iq;
	}

	/**
	 * Coordinates come as boxed Doubles in the order lon, lat for the start point and bournlat,
	 * bournlon for the destination. Each is concatenated with "", so a null becomes "null".
	 */
	public static IQ callCars(final Double lon, final Double lat,
			final String location, final Double bournlat, final Double bournlon,
			final String bournlocation, final String number, final String tip) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {

				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "CREATE");
				HashMap<String, String> params = new HashMap<String, String>();
				// Both "" + lon and bournlat + "" give the same text; for example, 120.1 becomes
				// "120.1".
				params.put("lon", "" + lon);
				params.put("lat", "" + lat);
				params.put("location", location);
				params.put("bournlat", bournlat + "");
				params.put("bournlon", bournlon + "");
				params.put("bournlocation", bournlocation);
				params.put("tip", tip);
				params.put("number", number);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				return sb.toString();
			}
		};
		// SET with packet ID 20002. Unlike appointment, no recipient is set here, so the caller or
		// connection decides the target.
		iq.setType(IQ.Type.SET);
		iq.setPacketID("20002");
		// iq.toXML() calls getChildElementXML right away, so the JSON is built once for this log
		// and again when the packet is sent.
		LogUtils.e("iq==" + iq.toXML());
		return iq;
	}

	/**
	 * 预约
	 */
	public static IQ appointment(final String lon, final String lat,
			final String location, final String bournlat, final String bournlon,
			final String bournlocation, final String number, final String tip) {
		// Builds the same CREATE payload as callCars, but all values arrive as strings and are
		// copied into the map unchanged, so the caller controls their formatting.
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "CREATE");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("lon", lon);
				params.put("lat", lat);
				params.put("location", location);
				params.put("number", number);
				params.put("bournlat", bournlat);
				params.put("bournlon", bournlon);
				params.put("bournlocation", bournlocation);
				params.put("tip", tip);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\">");
				sb.append("<body>").append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body>").append("</query>");
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		// Explicitly addressed to serverJid.
		iq.setTo(serverJid);
		// Uses packet ID 20001, the same ID sendOrderIq uses, so replies to these two requests
		// carry the same ID.
		iq.setPacketID("20001");
		LogUtils.e("iq===" + iq.toXML());
		return iq;
	}

	/**
	 * 下单接口
	 */
	public static IQ ordrerPlace(final String lon, final String lat,
			final String location, final String orderNumber) {
		// Sends PLACEORDER for an existing orderNumber along with the sender's current position,
		// as SET with packet ID 30001.
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "PLACEORDER");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("lon", lon);
				params.put("lat", lat);
				params.put("location", location);
				params.put("orderNumber", orderNumber);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\">");
				sb.append("<body>").append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body>").append("</query>");
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setPacketID("30001");
		return iq;
	}

	/**
	 * Sends type START for an order as SET with packet ID 100001. Only the order number travels;
	 * the server is expected to know the rest.
	 */
	public static IQ useCar(final String orderNumber) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "START");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderNumber", orderNumber);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr)).append("</body></query>");
				LogUtils.e("sb===" + sb.toString());
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setPacketID("100001");
		return iq;
	}

	public static IQ stopCar(final String orderNumber, final String money) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				// Sends type OVER with the final amount, as SET with packet ID 110001.
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "OVER");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderNumber", orderNumber);
				// money is already a String, so money + "" changes nothing except turning null
				// into the text "null".
				params.put("money", money + "");
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr)).append("</body></query>");
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setPacketID("110001");
		return iq;
	}

	public static IQ requestCallcarOrders(final String lon, final String lat,
			final String number) {
		// Uses type QUERY under order#info. The shared field names (lon, lat, number) match the
		// CREATE payloads.
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "QUERY");
				HashMap<String, String> params = new HashMap<String, String>();
				// lon is put as given, while lat goes through + "", so a null lat becomes the text
				// "null" and a null lon stays null in the map.
				params.put("lon", lon);
				params.put("lat", lat + "");
				params.put("number", number);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\">");
				sb.append("<body>").append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body>").append("</query>");
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		// Packet ID 30001 is also used by ordrerPlace.
		iq.setPacketID("30001");
		return iq;
	}

	/**
	 * Sends QUERY_STATUS for one order as SET with packet ID 190001.
	 */
	public static IQ queryOrderStatus(final String orderNumber) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "QUERY_STATUS");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderNumber", orderNumber);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\">");
				sb.append("<body>").append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body>").append("</query>");
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setPacketID("190001");
		return iq;
	}

	/**
	 * Sends CANCEL_ORDER with a free-text reason as SET with packet ID 301. The reason may contain
	 * any characters, because the whole body is XML-escaped.
	 */
	public static IQ cacelOrder(final String orderNumber, final String reason) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "CANCEL_ORDER");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderNumber", orderNumber);
				params.put("reason", reason);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\">");
				sb.append("<body>").append(StringUtils.escapeForXML(bodyStr)).append("</body>")
						.append("</query>");
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setPacketID("301");
		return iq;
	}

	public static IQ sendOrderIq(final int number, final String adress,
			final String location, final double bournlon,
			final double bournlat, final double lon, final double lat) {
		// Builds a CREATE payload from primitive doubles and an int, so nulls cannot occur here.
		// String.valueOf(121.5) gives "121.5", and number 2 gives "2".
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "CREATE");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("bournlon", String.valueOf(bournlon));
				params.put("number", String.valueOf(number));
				// The tip is always sent as "0". There is no parameter to change it, unlike
				// callCars and appointment.
				params.put("tip", "0");
				// The adress argument fills bournlocation, the destination text, and location
				// stays the start text. Passing the two swapped would send the addresses reversed.
				params.put("bournlocation", adress);
				params.put("lon", String.valueOf(lon));
				params.put("lat", String.valueOf(lat));
				params.put("location", location);
				params.put("bournlat", String.valueOf(bournlat));
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr));
				sb.append("</body></query>");
				return sb.toString();
			}
		};
		// Sent as GET with packet ID 20001, even though appointment sends a similar CREATE as SET
		// under the same ID.
		iq.setType(IQ.Type.GET);
		iq.setPacketID("20001");
		return iq;
	}

	/**
	 * Sends CHANGE_ORDER_TIP with the new tip for an existing order, as SET with packet ID 900020.
	 * The tip is passed as a string without any numeric check.
	 */
	public static IQ fixFee(final String orderNumber, final String tip) {
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("type", "CHANGE_ORDER_TIP");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderNumber", orderNumber);
				params.put("tip", tip);
				body.put("param", params);
				String bodyStr = FastJsonUtil.getJsonString(body);
				LogUtils.e("bodyStr===" + bodyStr);
				StringBuilder sb = new StringBuilder();
				sb.append("<query xmlns=\"http://www.rideservice.example/protocol/order#info\"><body>");
				sb.append(StringUtils.escapeForXML(bodyStr)).append("</body></query>");
				return sb.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setPacketID("900020");
		return iq;
	}

}
