/*
 * Stands in for the outside servers as one entry point for a launcher or tests in one JVM: starts
 * the account portal / upgrade server (stubs.portal.Portal) once and points the JVM's HTTP proxy
 * at it, so the app's fixed portal URLs reach it; sends cloud pushes. Prosody itself is started by
 * scripts/netns.sh (stubs/prosody/run.sh). Run only inside the private network namespace.
 */
package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.jivesoftware.smack.XMPPException;

import stubs.cloud.CloudPush;
import stubs.portal.Portal;

public final class Hosts {
	/** Set to the portal's port while one runs in this JVM (also seen from other class loaders). */
	public static final String PORT_PROPERTY = "stubs.portal.running";

	private static Portal portal;

	private Hosts() {
	}

	/** start(port) with the setting stubs.portal.port, else any free port. */
	public static int start() {
		return start(Integer.getInteger("stubs.portal.port", 0));
	}

	/**
	 * Starts the portal on 127.0.0.1:port (0 = any free port) unless one runs already, sets the
	 * proxy settings and returns its port.
	 */
	public static synchronized int start(int port) {
		String running = System.getProperty(PORT_PROPERTY);
		if (portal == null && running == null) {
			try {
				portal = new Portal(port);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			running = String.valueOf(portal.getPort());
			System.setProperty(PORT_PROPERTY, running);
		}
		int p = portal != null ? portal.getPort() : Integer.parseInt(running);
		useProxy(p);
		return p;
	}

	/** http.proxyHost=127.0.0.1, http.proxyPort=port; 127.0.0.1 and localhost stay direct. */
	public static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
	}

	/** The portal this class started, or null (none, or started from another class loader). */
	public static synchronized Portal portal() {
		return portal;
	}

	/** The newest app version the version check offers (the app sends 55); null: the data file's. */
	public static void setNewestAppVersion(Integer version) {
		portal.setNewestVersion(version);
	}

	/** A cloud push of text to an online user's JID, e.g. "user(a)mail.com@device.appliance.example". */
	public static void push(String jid, String text) throws XMPPException {
		CloudPush.send(jid, text);
	}

	public static synchronized void stop() {
		CloudPush.close();
		if (portal != null) {
			portal.stop();
			portal = null;
			System.clearProperty(PORT_PROPERTY);
		}
	}
}
