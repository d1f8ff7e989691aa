// 替身（stand-in）：打车后端（HTTP + 用户服务 + XMPP 服务器）中的 XMPP 连接（5222，无 TLS、无 SASL，jabber:iq:auth 登录），照应用的调用方写成
package rideserver;

import static rideserver.RideServer.DOMAIN;
import static rideserver.RideServer.esc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Serves one XMPP client socket per thread. run splits the incoming stream into top-level stanzas
 * by counting tag depth, parses each one with DOM and passes it to stanza. stanza sends message
 * bodies to Ride.chat, jabber:iq:auth queries to auth and ride-protocol queries to Ride.iq, and
 * gives an empty result to any other IQ that is not a result or error. The online map, guarded by
 * the RideServer.class lock, lets push reach each user's latest logged-in connection. Presence
 * stanzas are dropped here, unlike a full XMPP server, which handles presence.
 */
class XmppConn implements Runnable {
	// 在线用户 -> 最近一次登录的连接（以 RideServer.class 加锁）
	static final Map<String, XmppConn> online = new HashMap<>();
	private final Socket socket;
	private final Writer out;
	String user, jid;

	private XmppConn(Socket s) throws IOException {
		socket = s;
		out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
	}

	static void accept(ServerSocket ss) {
		try {
			while (true) {
				RideServer.daemon(new XmppConn(ss.accept()));
			}
		} catch (IOException e) {
			System.out.println("XMPP 停止：" + e);
		}
	}

	// 按元素深度切出顶层节（注意引号里的 > 、自闭合标签和不闭合的 stream 根），再交给 DOM 解析
	@Override
	public void run() {
		try (Socket s = socket) {
			Reader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			DocumentBuilder db = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder();
			StringBuilder sb = new StringBuilder(), tag = null;
			int depth = 0;
			char quote = 0;
			for (int c; (c = in.read()) >= 0;) {
				char ch = (char) c;
				if (tag == null) {
					if (ch == '<') {
						tag = new StringBuilder("<");
					} else if (depth > 0) {
						sb.append(ch);
					}
					continue;
				}
				tag.append(ch);
				if (quote != 0) {
					quote = ch == quote ? 0 : quote;
				} else if (ch == '"' || ch == '\'') {
					quote = ch;
				} else if (ch == '>') {
					String t = tag.toString();
					tag = null;
					if (t.startsWith("<?") || t.startsWith("<!")) {
						continue;
					} else if (t.startsWith("<stream:stream")) {
						write("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" id=\""
								+ Integer.toHexString(hashCode()) + "\" from=\"" + DOMAIN
								+ "\" version=\"1.0\"><stream:features></stream:features>");
						continue;
					} else if (t.startsWith("</")) {
						if (depth-- == 0) {
							write("</stream:stream>");
							break;
						}
					} else if (!t.endsWith("/>")) {
						depth++;
					}
					sb.append(t);
					if (depth == 0) {
						stanza(db.parse(new InputSource(new StringReader(sb.toString()))).getDocumentElement());
						sb.setLength(0);
					}
				}
			}
		} catch (Exception e) {
			// 连接断开
		} finally {
			synchronized (RideServer.class) {
				if (user != null && online.get(user) == this) {
					online.remove(user);
				}
			}
		}
	}

	private void stanza(Element e) {
		String id = esc(e.getAttribute("id")), type = e.getAttribute("type"), to = jid == null ? "" : " to=\"" + esc(jid) + "\"";
		NodeList ql = e.getElementsByTagName("query");
		Element q = ql.getLength() > 0 ? (Element) ql.item(0) : null;
		String ns = q == null ? "" : q.getAttribute("xmlns");
		if (e.getTagName().equals("message")) {
			String body = text(e, "body");
			synchronized (RideServer.class) {
				if (body != null && user != null) {
					Ride.chat(user, body);
				}
			}
		} else if (!e.getTagName().equals("iq") || type.equals("result") || type.equals("error")) {
			return;
		} else if (ns.equals("jabber:iq:auth")) {
			auth(id, type, q);
		} else if (ns.startsWith("http://www.rideservice.example/protocol/")) {
			String r;
			synchronized (RideServer.class) {
				r = JSON.toJSONString(Ride.iq(user, ns, text(q, "body")));
			}
			write("<iq type=\"result\" id=\"" + id + "\"" + to + " from=\"" + DOMAIN + "\"><query xmlns=\"" + esc(ns)
					+ "\"><body>" + esc(r) + "</body></query></iq>");
		} else {
			// 花名册给空的；其他 IQ 一律空结果，免得客户端干等
			write("<iq type=\"result\" id=\"" + id + "\"" + to + ">"
					+ (ns.equals("jabber:iq:roster") ? "<query xmlns=\"jabber:iq:roster\"/>" : "") + "</iq>");
		}
	}

	// 非 SASL 登录：get 答可用字段（明文密码），set 对用户服务里的密码
	private void auth(String id, String type, Element q) {
		String u = text(q, "username"), res = text(q, "resource");
		if (type.equals("get")) {
			write("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\"><username>" + esc(u)
					+ "</username><password/><resource/></query></iq>");
			return;
		}
		synchronized (RideServer.class) {
			JSONObject usr = u == null ? null : RideServer.users.get(u);
			if (usr != null && usr.getString("password").equals(text(q, "password"))) {
				user = u;
				jid = u + "@" + DOMAIN + "/" + (RideServer.empty(res) ? "moblie" : res);
				online.put(u, this);
			} else {
				write("<iq type=\"error\" id=\"" + id + "\"><error code=\"401\" type=\"auth\">"
						+ "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
				return;
			}
		}
		write("<iq type=\"result\" id=\"" + id + "\" to=\"" + esc(jid) + "\"/>");
	}

	private static String text(Element e, String tag) {
		NodeList l = e == null ? null : e.getElementsByTagName(tag);
		return l == null || l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	// 推送聊天消息给在线用户（调用方持有 RideServer.class 锁）；不在线则跳过
	static void push(String user, String id, Object body) {
		XmppConn c = user == null ? null : online.get(user);
		if (c != null) {
			c.write("<message id=\"" + id + "\" to=\"" + esc(c.jid) + "\" from=\"server@" + DOMAIN
					+ "\" type=\"chat\"><body>" + esc(JSON.toJSONString(body)) + "</body></message>");
		}
	}

	private void write(String s) {
		synchronized (out) {
			try {
				out.write(s);
				out.flush();
			} catch (IOException e) {
				// 对方已断开
			}
		}
	}
}
