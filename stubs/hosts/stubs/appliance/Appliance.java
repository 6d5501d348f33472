/*
 * Stands in for one real appliance (water heater, fridge, freezer, air conditioner, washer or
 * range hood) with its cloud module: it keeps a status frame of its type (Model), logs in to the
 * XMPP server as its device account, accepts a bind whose verify code matches and answers each
 * control IQ with a status message.
 */
package stubs.appliance;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class Appliance {
	static final String CONTROL = "http://www.igrs.org/spec2.0/basic#control";
	static final String STATUS = "http://www.igrs.org/spec2.0/basic#status";
	static final String DEVICE_VERSION = "http://www.igrs.org/spec2.0/basic#device#version";
	static final String AUTOBIND = "http://www.igrs.org/ac/autobind";
	static final String PING = "urn:xmpp:ping";
	/** XMPP resource of every device (the framework takes it from the roster presence). */
	public static final String RESOURCE = "device";
	/** Firmware version the device reports. */
	public static final String VERSION = "1.0.0";
	private static final Pattern DATA = Pattern.compile("<data>([^<]*)</data>");
	private static final Pattern CODE = Pattern.compile("<verifycode>([^<]*)</verifycode>");
	private static final Pattern ID = Pattern.compile("\\sid=[\"']([^\"']*)");

	/** "#auTTVV#serial", the XMPP node and the mDNS service name. */
	public final String id;
	/** The part after the last '#', from which the verify code is made. */
	public final String serial;
	/** XMPP domain of the device account. */
	public final String domain;
	final Model model;
	private final byte[] frame;
	private volatile boolean silent;
	private volatile XMPPConnection conn;
	private volatile LanLink lan;
	private volatile int lanLimit = 4;
	private final AtomicInteger lanGoodbyes = new AtomicInteger();

	public Appliance(String id, int sub, String domain) {
		this.id = id;
		this.serial = id.substring(id.lastIndexOf('#') + 1);
		this.domain = domain;
		this.model = Model.of(id.substring(1, 7), sub);
		this.frame = model.initial();
		Model.seal(frame);
	}

	public String jid() {
		return id + "@" + domain;
	}

	public String password() {
		return "pw-" + serial;
	}

	/** First 10 hex digits of MD5("au:" + serial + ":au"), as the app computes it. */
	public String verifyCode() {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(("au:" + serial + ":au").getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.substring(0, 10);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** MAC address of its Wi-Fi module (made from the serial). */
	public String mac() {
		String c = verifyCode();
		return "ac:cf:23:" + c.substring(0, 2) + ":" + c.substring(2, 4) + ":" + c.substring(4, 6);
	}

	/** A copy of the status frame, check byte included. */
	public synchronized byte[] getFrame() {
		return frame.clone();
	}

	/** Sets one byte of the status frame (as the appliance itself would change it). */
	public synchronized void set(int index, int value) {
		frame[index] = (byte) value;
		Model.seal(frame);
	}

	/** Back to the initial status, answering (tests share the appliances). */
	public synchronized void reset() {
		System.arraycopy(model.initial(), 0, frame, 0, frame.length);
		Model.seal(frame);
		silent = false;
	}

	/** Applies a command frame (a query changes nothing) and returns the new status frame. */
	public synchronized byte[] control(byte[] cmd) {
		model.apply(frame, cmd);
		Model.seal(frame);
		return frame.clone();
	}

	/** A silent device stays online but answers no control. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean isOnline() {
		XMPPConnection c = conn;
		return c != null && c.isAuthenticated();
	}

	/** Logs in (registering the account in-band first) and announces itself available. */
	public synchronized void online(String host, int port) throws XMPPException {
		if (isOnline()) {
			return;
		}
		if (ProviderManager.getInstance().getIQProvider("query", CONTROL) == null) {
			ProviderManager.getInstance().addIQProvider("query", CONTROL, new RawIQ.Provider());
		}
		if (ProviderManager.getInstance().getIQProvider("ping", PING) == null) {
			ProviderManager.getInstance().addIQProvider("ping", PING, new RawIQ.Provider());
		}
		if (ProviderManager.getInstance().getIQProvider("query", DEVICE_VERSION) == null) {
			ProviderManager.getInstance().addIQProvider("query", DEVICE_VERSION, new RawIQ.Provider());
		}
		ConnectionConfiguration cc = new ConnectionConfiguration(host, port, domain);
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		cc.setReconnectionAllowed(false);
		cc.setSendPresence(false);
		XMPPConnection c = new XMPPConnection(cc);
		c.connect();
		try {
			try {
				new AccountManager(c).createAccount(id, password());
			} catch (XMPPException e) {
				// registered before (conflict)
			}
			c.login(id, password(), RESOURCE);
		} catch (XMPPException e) {
			c.disconnect();
			throw e;
		}
		c.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
		c.addPacketListener(new PacketListener() {
			public void processPacket(Packet p) {
				if (p instanceof IQ) {
					onIQ((IQ) p);
				} else if (p instanceof Presence) {
					onPresence((Presence) p);
				}
			}
		}, new PacketFilter() {
			public boolean accept(Packet p) {
				return p instanceof Presence || p instanceof IQ
						&& (((IQ) p).getType() == IQ.Type.GET || ((IQ) p).getType() == IQ.Type.SET);
			}
		});
		conn = c;
		// xml:lang and the "#au..." full JID in this presence let the framework cache the device
		Presence p = new Presence(Presence.Type.available);
		p.setLanguage("en");
		p.setStatus(model.family + " online");
		c.sendPacket(p);
	}

	/** Announces the device on the LAN at address (mDNS) and serves link-local streams there. */
	public synchronized void lanOnline(InetAddress address) throws IOException {
		if (lan == null) {
			lan = new LanLink(this, address);
		}
	}

	public boolean isLanOnline() {
		return lan != null;
	}

	/** Phones served at once on the LAN; one more gets "connection full". */
	public void setLanLimit(int limit) {
		lanLimit = limit;
	}

	public int getLanLimit() {
		return lanLimit;
	}

	/** How many times a phone said goodbye (lan_notify_offline) on a LAN stream. */
	public int getLanGoodbyes() {
		return lanGoodbyes.get();
	}

	void lanGoodbye(String phone) {
		lanGoodbyes.incrementAndGet();
		System.out.println("[appliance] " + id + ": LAN goodbye from " + phone);
	}

	/** Leaves the LAN and logs out; the app then shows the last saved status. */
	public synchronized void offline() {
		if (lan != null) {
			lan.close();
			lan = null;
		}
		XMPPConnection c = conn;
		conn = null;
		if (c != null) {
			Presence p = new Presence(Presence.Type.unavailable);
			p.setStatus(model.family + " offline");
			c.disconnect(p);
		}
	}

	/** Asks the user to bind this device (ac/autobind with the verify code). */
	public void autoBind(String user) {
		send(new Message(user), new Ext(AUTOBIND, "<verifycode>" + verifyCode() + "</verifycode>"));
	}

	/**
	 * Sends a stanza written as XML, as a peer of the user's would (shared media, a TV command, a
	 * ping, a version reply), and waits up to ms for the stanza of the same id; returns it or null.
	 */
	public Packet sendXml(final String xml, long ms) {
		XMPPConnection c = conn;
		Matcher m = ID.matcher(xml);
		PacketCollector pc = c != null && m.find() ? c.createPacketCollector(new PacketIDFilter(m.group(1))) : null;
		send(new Packet() {
			public String toXML() {
				return xml;
			}
		}, null);
		Packet answer = pc == null || ms <= 0 ? null : pc.nextResult(ms);
		if (pc != null) {
			pc.cancel();
		}
		return answer;
	}

	private void onIQ(IQ iq) {
		String xml = iq.getChildElementXML();
		IQ reply = new RawIQ(null);
		if (xml == null) {
			return;
		} else if (xml.contains("xmlns=\"" + CONTROL + "\"")) {
			if (silent) {
				return;
			}
			Matcher m = DATA.matcher(xml);
			byte[] status = control(m.find() ? StringUtils.decodeBase64(m.group(1).trim()) : null);
			send(new Message(iq.getFrom()), statusExt(status));
		} else if (xml.contains("xmlns=\"" + DEVICE_VERSION + "\"")) {
			reply = new RawIQ("<query xmlns=\"" + DEVICE_VERSION + "\"><data>"
					+ StringUtils.encodeBase64(VERSION.getBytes()) + "</data></query>");
		} else if (!xml.contains("xmlns=\"" + PING + "\"")) {
			return;
		}
		reply.setType(IQ.Type.RESULT);
		reply.setTo(iq.getFrom());
		reply.setPacketID(iq.getPacketID());
		send(reply, null);
	}

	private void onPresence(Presence p) {
		if (p.getType() != Presence.Type.subscribe) {
			return;
		}
		String user = StringUtils.parseBareAddress(p.getFrom());
		Matcher m = CODE.matcher(p.toXML());
		boolean ok = m.find() && m.group(1).trim().equalsIgnoreCase(verifyCode());
		XMPPConnection c = conn;
		RosterEntry e = c == null ? null : c.getRoster().getEntry(user);
		if (e != null && (e.getType() == RosterPacket.ItemType.from || e.getType() == RosterPacket.ItemType.both)) {
			ok = true;
		}
		Presence reply = new Presence(ok ? Presence.Type.subscribed : Presence.Type.unsubscribed);
		reply.setTo(user);
		send(reply, null);
	}

	static PacketExtension statusExt(byte[] status) {
		return new Ext(STATUS, "<data>" + StringUtils.encodeBase64(status) + "</data>");
	}

	private void send(Packet p, PacketExtension ext) {
		XMPPConnection c = conn;
		if (c != null && c.isConnected()) {
			if (ext != null) {
				p.addExtension(ext);
			}
			c.sendPacket(p);
		}
	}

	/** &lt;query xmlns=ns&gt;payload&lt;/query&gt; with no whitespace (the framework's parsers need that). */
	static final class Ext implements PacketExtension {
		final String ns, payload;

		Ext(String ns, String payload) {
			this.ns = ns;
			this.payload = payload;
		}

		public String getElementName() {
			return "query";
		}

		public String getNamespace() {
			return ns;
		}

		public String toXML() {
			return "<query xmlns=\"" + ns + "\">" + payload + "</query>";
		}
	}

	/** An IQ kept as its child XML; parses control, version and ping requests when no one else does. */
	static final class RawIQ extends IQ {
		private final String child;

		RawIQ(String child) {
			this.child = child;
		}

		@Override
		public String getChildElementXML() {
			return child;
		}

		static final class Provider implements IQProvider {
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				String name = parser.getName(), ns = parser.getNamespace();
				StringBuilder sb = new StringBuilder("<" + name + " xmlns=\"" + ns + "\">");
				int depth = parser.getDepth();
				while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
					if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("data")) {
						sb.append("<data>").append(StringUtils.escapeForXML(parser.nextText())).append("</data>");
					}
				}
				return new RawIQ(sb.append("</").append(name).append('>').toString());
			}
		}
	}
}
