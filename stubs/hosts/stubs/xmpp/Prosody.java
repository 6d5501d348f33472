/*
 * Stands in for the cloud's account back end towards its XMPP server: creates accounts and changes
 * their passwords on prosody (stubs/prosody) in-band with smack 3.2.1, as the portal and the push
 * sender need. Server: 127.0.0.1:5222, or the settings stubs.xmpp.host / stubs.xmpp.port.
 */
package stubs.xmpp;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public final class Prosody {
	private Prosody() {
	}

	/** A connection to the server for domain, not logged in, without TLS or presence. */
	public static XMPPConnection connect(String domain) throws XMPPException {
		ConnectionConfiguration c = new ConnectionConfiguration(System.getProperty("stubs.xmpp.host", "127.0.0.1"),
				Integer.getInteger("stubs.xmpp.port", 5222), domain);
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		c.setReconnectionAllowed(false);
		c.setSendPresence(false);
		c.setRosterLoadedAtLogin(false);
		XMPPConnection conn = new XMPPConnection(c);
		conn.connect();
		return conn;
	}

	public static XMPPConnection login(String domain, String name, String password, String resource)
			throws XMPPException {
		XMPPConnection conn = connect(domain);
		try {
			conn.login(name, password, resource);
		} catch (XMPPException e) {
			conn.disconnect();
			throw e;
		}
		return conn;
	}

	/** In-band registration; an existing name fails with error code 409. */
	public static void createAccount(String domain, String name, String password) throws XMPPException {
		XMPPConnection conn = connect(domain);
		try {
			new AccountManager(conn).createAccount(name, password);
		} finally {
			conn.disconnect();
		}
	}

	/** Logs in with the old password and sets the new one. */
	public static void changePassword(String domain, String name, String oldPassword, String newPassword)
			throws XMPPException {
		XMPPConnection conn = login(domain, name, oldPassword, "portal");
		try {
			new AccountManager(conn).changePassword(newPassword);
		} finally {
			conn.disconnect();
		}
	}

	/** The XMPP error code of e (409 conflict, ...), or 0. */
	public static int errorCode(XMPPException e) {
		return e.getXMPPError() == null ? 0 : e.getXMPPError().getCode();
	}
}
