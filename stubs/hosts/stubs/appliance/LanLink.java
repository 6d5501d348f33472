/*
 * Stands in for the LAN module of a real appliance: it announces the appliance by mDNS as a
 * link-local XMPP peer (_presence._tcp.local., instance name = its id; TXT txtvers, port.p2pj,
 * nick, type, node, as the link-local part of the app's Smack reads them) and serves the phones'
 * link-local streams: a control#request message is answered with a status message, a
 * version#request with a version#response, and a stream beyond the limit with a connfull message;
 * a phone's goodbye (lan_notify_offline) is counted and ends its stream.
 */
package stubs.appliance;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Serves one appliance on the LAN. The constructor binds an ephemeral TCP port on the given
 * address and starts this thread, which registers the mDNS record with that port before accepting
 * and then gives each accepted socket its own Peer thread. close stops accepting, withdraws the
 * record if it was registered, and closes every listed Peer.
 */
final class LanLink extends Thread {
	static final String SERVICE_TYPE = "_presence._tcp.local.";
	static final String NS = "http://www.igrs.org/spec2.0/basic#";
	private static final Map<InetAddress, JmDNS> MDNS = new HashMap<InetAddress, JmDNS>();

	private final Appliance device;
	private final ServerSocket server;
	private final InetAddress address;
	private final List<Peer> peers = new CopyOnWriteArrayList<Peer>();
	private volatile ServiceInfo info;

	LanLink(Appliance device, InetAddress address) throws IOException {
		super("LAN " + device.id);
		setDaemon(true);
		this.device = device;
		this.address = address;
		server = new ServerSocket(0, 50, address);
		start();
	}

	/** One mDNS responder per address for all appliances of this JVM. */
	private static synchronized JmDNS mdns(InetAddress address) throws IOException {
		JmDNS j = MDNS.get(address);
		if (j == null) {
			j = JmDNS.create(address, "appliances");
			MDNS.put(address, j);
		}
		return j;
	}

	@Override
	public void run() {
		try {
			Map<String, String> txt = new HashMap<String, String>();
			txt.put("txtvers", "1");
			txt.put("port.p2pj", String.valueOf(server.getLocalPort()));
			txt.put("nick", device.model.nick);
			txt.put("type", "unknown");
			// The node value is fixed and the same for every appliance, and type is always
			// "unknown", whatever the device model.
			txt.put("node", "http://www.lanlab.example");
			ServiceInfo si = ServiceInfo.create(SERVICE_TYPE, device.id, server.getLocalPort(), 0, 0, txt);
			mdns(address).registerService(si);
			info = si;
			while (!server.isClosed()) {
				new Peer(server.accept()).start();
			}
		} catch (IOException e) {
			if (!server.isClosed()) {
				e.printStackTrace();
			}
		}
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		ServiceInfo si = info;
		if (si != null) {
			try {
				mdns(address).unregisterService(si);
			} catch (IOException e) {
			}
		}
		for (Peer p : peers) {
			p.close();
		}
	}

	/** One phone's stream: &lt;stream:stream from=phone&gt; then &lt;message&gt; stanzas. */
	private final class Peer extends Thread {
		private final Socket socket;
		private Writer out;
		private String name;

		Peer(Socket socket) {
			super("LAN stream " + device.id);
			setDaemon(true);
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				XmlPullParser p = new MXParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String ns = null, data = null, id = null;
				for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
					if (ev == XmlPullParser.START_TAG && p.getDepth() == 1) {
						name = p.getAttributeValue("", "from");
						write("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
								+ StringUtils.escapeForXML(device.id) + "' to='" + StringUtils.escapeForXML(name) + "' version='1.0'>");
						// Only streams already admitted are counted, so a refused phone never
						// appears in its own connfull reply.
						if (peers.size() >= device.getLanLimit()) {
							StringBuilder sb = new StringBuilder();
							for (Peer o : peers) {
								sb.append("<connection><ip>").append(o.socket.getInetAddress().getHostAddress())
										.append("</ip><devicename>").append(StringUtils.escapeForXML(o.name)).append("</devicename></connection>");
							}
							reply(null, "error#connfull", sb.toString());
							System.out.println("[appliance] " + device.id + ": LAN connection full for " + name);
							break;
						}
						peers.add(this);
					} else if (ev == XmlPullParser.START_TAG && p.getDepth() == 2) {
						ns = data = null;
						id = p.getAttributeValue("", "id");
					} else if (ev == XmlPullParser.START_TAG && p.getDepth() == 3) {
						ns = p.getNamespace();
					} else if (ev == XmlPullParser.START_TAG && p.getName().equals("data")) {
						data = p.nextText();
					} else if (ev == XmlPullParser.END_TAG && p.getDepth() == 1) {
						break;
					} else if (ev == XmlPullParser.END_TAG && p.getDepth() == 2 && p.getName().equals("message") && ns != null) {
						if (ns.equals(NS + "control#request") && !device.isSilent()) {
							byte[] status = device.control(data == null ? null : StringUtils.decodeBase64(data.trim()));
							reply(id, "status", "<data>" + StringUtils.encodeBase64(status) + "</data>");
						} else if (ns.equals(NS + "version#request")) {
							reply(id, "version#response", "<data>" + StringUtils.encodeBase64(Appliance.VERSION.getBytes()) + "</data>");
						} else if (ns.equals("http://www.igrs.org/lan_notify_offline")) {
							device.lanGoodbye(name);
							break;
						}
					}
				}
			} catch (Exception e) {
				// the stream ended
			} finally {
				close();
			}
		}

		private void reply(String id, String what, String payload) throws IOException {
			write("<message id=\"" + StringUtils.escapeForXML(id == null ? Packet.nextID() : id) + "\" from=\""
					+ StringUtils.escapeForXML(device.id) + "\" to=\"" + StringUtils.escapeForXML(name) + "\"><query xmlns=\""
					+ NS + what + "\">" + payload + "</query></message>");
		}

		private synchronized void write(String s) throws IOException {
			out.write(s);
			out.flush();
		}

		void close() {
			peers.remove(this);
			try {
				write("</stream:stream>");
			} catch (Exception e) {
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
