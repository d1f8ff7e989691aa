/*
 * Holds one Smack connection to the chat server and routes its replies to screens. The constructor
 * registers a query parser for two namespaces that keeps only inner text, so a reply's "XML" is
 * really its JSON body. connServer and login connect lazily and attach a listener that hands every
 * packet to dispatch. dispatch reads the packet ID as a number, parses the body into the type tied
 * to that number, and posts it to the static Handler a screen registered.
 */
package com.syrelio.customer.xmpputil;

import android.net.Uri;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.model.DriverEntity;
import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.model.OrderData;
import com.syrelio.customer.model.OrderLocation;
import com.syrelio.customer.model.ResultEntity;
import com.syrelio.customer.model.UserEntity;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.utils.FastJsonUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * XMPP 连接（单例）：登录聊天服务器，把服务器的回复按包 ID 转给等待它的界面
 */
public class XmppTool {
	public static final String SERVICE = "location.rideservice.example";
	private static final String[] NAMESPACES = { "http://www.rideservice.example/protocol/user#info",
			"http://www.rideservice.example/protocol/order#info" };
	private static XmppTool instance;
	/**
	 * Static and shared by all screens; a null handler means replies meant for it are dropped, and
	 * calling a setter again replaces the old handler.
	 */
	private static Handler mainHandler, loginHandler, ucenterHandler, waitOrderHandler;

	public XMPPConnection con;
	private final PacketListener listener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			dispatch(packet);
		}
	};

	private XmppTool() {
		// 回复的 query 只取 body 里的 JSON
		for (String ns : NAMESPACES) {
			ProviderManager.getInstance().addIQProvider("query", ns, new IQProvider() {
				@Override
				public IQ parseIQ(XmlPullParser parser) throws Exception {
					final StringBuilder body = new StringBuilder();
					// The parser stands on the query start tag, so depth 1 is inside query; text
					// is kept only at depth 2, directly inside a child element, and the text of
					// several children is joined.
					int depth = 1;
					// The loop stops on the query end tag, leaving the parser where Smack expects
					// a provider to finish.
					while (depth > 0) {
						int event = parser.next();
						if (event == XmlPullParser.START_TAG) {
							depth++;
						} else if (event == XmlPullParser.END_TAG) {
							depth--;
						} else if (event == XmlPullParser.TEXT && depth == 2) {
							body.append(parser.getText());
						}
					}
					return new IQ() {
						@Override
						public String getChildElementXML() {
							return body.toString();
						}
					};
				}
			});
		}
		// Only the host of the base server URL is used; its scheme, port and path are dropped.
		ConnectionConfiguration config = new ConnectionConfiguration(Uri.parse(ServerConfig.BASE_IP).getHost(), 5222,
				SERVICE);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		con = new XMPPConnection(config);
	}

	// 断开连接会清掉监听，所以每次连接后重新加上
	private void connect() throws XMPPException {
		con.connect();
		// A null filter passes every packet to the listener.
		con.addPacketListener(listener, null);
	}

	public static synchronized XmppTool getInstance() {
		if (instance == null) {
			instance = new XmppTool();
		}
		return instance;
	}

	public XMPPConnection getCon() {
		return con;
	}

	public void connServer() {
		try {
			if (!con.isConnected()) {
				connect();
			}
		} catch (XMPPException e) {
			LogUtils.e("连接服务器失败" + e);
		}
	}

	/**
	 * 登录；密码被拒返回 false，连不上服务器时抛出
	 */
	public boolean login(String user, String pwd) throws XMPPException {
		if (!con.isConnected()) {
			connect();
		}
		try {
			con.login(user, pwd, "moblie");
			return true;
		} catch (XMPPException e) {
			LogUtils.e("登录被拒" + e);
			return false;
		}
	}

	public static void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	public static void setLoginHandler(Handler handler) {
		loginHandler = handler;
	}

	public static void setUcenterHandler(Handler handler) {
		ucenterHandler = handler;
	}

	public static void setWaitOrderHandler(Handler handler) {
		waitOrderHandler = handler;
	}

	// 按包 ID 解析回复并发给对应界面
	private void dispatch(Packet packet) {
		String body;
		// Only successful IQ results and messages carry a reply; error IQs and other packet kinds
		// end here.
		if (packet instanceof IQ && ((IQ) packet).getType() == IQ.Type.RESULT) {
			body = ((IQ) packet).getChildElementXML();
		} else if (packet instanceof Message) {
			body = ((Message) packet).getBody();
		} else {
			return;
		}
		int what;
		try {
			// An ID that is not a plain integer ends dispatch here.
			what = Integer.parseInt(packet.getPacketID());
		} catch (NumberFormatException e) {
			return;
		}
		Handler handler;
		Object obj;
		// Each case pairs an ID with a screen and a result type; the ID also becomes the message's
		// what, so the receiving handler switches on the same number. Unknown IDs are dropped.
		switch (what) {
		case 30012:
			handler = loginHandler;
			obj = FastJsonUtil.getObject(body, UserEntity.class);
			break;
		case 30011:
			handler = ucenterHandler;
			obj = FastJsonUtil.getObject(body, UserEntity.class);
			break;
		case 30003:
			handler = ucenterHandler;
			obj = FastJsonUtil.getObject(body, ResultEntity.class);
			break;
		case 1001:
			handler = mainHandler;
			obj = FastJsonUtil.getObject(body, DriverEntity.class);
			break;
		case 20002:
			handler = mainHandler;
			obj = JSON.parseObject(body, new TypeReference<SingleResult<OrderData>>() {
			}.getType());
			break;
		case 301:
		case 100001:
			handler = waitOrderHandler;
			obj = FastJsonUtil.getObject(body, ResultEntity.class);
			break;
		case 900020:
			handler = waitOrderHandler;
			ResultEntity entity = FastJsonUtil.getObject(body, ResultEntity.class);
			// Only the entity's data is passed on, or null when the body gave no entity.
			obj = entity == null ? null : entity.getData();
			break;
		case 60001:
			handler = waitOrderHandler;
			obj = FastJsonUtil.getObject(body, OrderLocation.class);
			break;
		case 70001:
			handler = waitOrderHandler;
			obj = body;
			break;
		case 72:
			handler = waitOrderHandler;
			obj = JSON.parseObject(body, new TypeReference<SingleResult<OrderBean>>() {
			}.getType());
			break;
		default:
			return;
		}
		// sendMessage queues the object on the handler's own thread instead of running screen code
		// on the connection's thread.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
