/*
 * Stands in for the appliance cloud's push service: an XMPP client on prosody (account
 * push@cloud.appliance.example, registered in-band on first use) that sends a user a <message>
 * with <query xmlns="http://www.igrs.org/spec2.0/basic#push"><data>BASE64(UTF-8 text)</data></query>,
 * which the framework turns into message 11 (WanCommonBean.getDataString() = the text).
 */
package stubs.cloud;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;

import stubs.xmpp.Prosody;

public final class CloudPush {
	public static final String DOMAIN = "cloud.appliance.example";
	public static final String NAME = "push";
	public static final String PASSWORD = "push-secret";
	public static final String NAMESPACE = "http://www.igrs.org/spec2.0/basic#push";

	private static XMPPConnection conn;

	private CloudPush() {
	}

	/** Sends text to a user's JID (e.g. "user(a)mail.com@device.appliance.example"); the user must be online. */
	public static synchronized void send(String jid, String text) throws XMPPException {
		if (conn == null || !conn.isAuthenticated()) {
			try {
				conn = Prosody.login(DOMAIN, NAME, PASSWORD, "cloud");
			} catch (XMPPException e) {
				Prosody.createAccount(DOMAIN, NAME, PASSWORD);
				conn = Prosody.login(DOMAIN, NAME, PASSWORD, "cloud");
			}
		}
		DefaultPacketExtension push = new DefaultPacketExtension("query", NAMESPACE);
		push.setValue("data", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
		Message m = new Message(jid);
		m.addExtension(push);
		conn.sendPacket(m);
		System.out.println("[push] to " + jid + ": " + text);
	}

	public static synchronized void close() {
		if (conn != null)
			conn.disconnect();
		conn = null;
	}
}
