/*
 * Stands in for the set of real appliances a user owns: one simulated appliance of each type the
 * app lists (with each fridge model and both range hood motor types), started in-process by the
 * start harness and by tests (from the class loader that then reads or sets their frames, e.g. inside
 * the Robolectric test). Run only inside the private network namespace.
 */
package stubs.appliance;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Appliances {
	/** XMPP domain of the device accounts: the framework's pref_host, which runs preset to 127.0.0.1. */
	public static final String DOMAIN = "127.0.0.1";
	/** {id, model subtype}: fridge byte [38], range hood motor type byte [3]. */
	private static final Object[][] SET = {
			{ "#au0301#hw0001", 0 }, { "#au0302#hw0002", 0 },
			{ "#au0201#bx0100", 0 }, { "#au0201#bx0101", 1 }, { "#au0201#bx0102", 2 },
			{ "#au0201#bx0103", 3 }, { "#au0201#bx0104", 4 }, { "#au0201#bx0105", 5 },
			{ "#au0202#bx0200", 0 }, { "#au0202#bx0201", 1 },
			{ "#au0501#fz0001", 0 }, { "#au0101#ac0001", 0 }, { "#au0401#xy0001", 0 },
			{ "#au0601#yy0000", 0 }, { "#au0601#yy0001", 1 } };
	/** The device that answers the Wi-Fi config (EasyLink / SmartLink). */
	public static final String WIFI_DEVICE = "#au0301#hw0001";
	private static final Map<String, Appliance> DEVICES = new LinkedHashMap<String, Appliance>();
	private static WifiConfig wifi;

	private Appliances() {
	}

	/** The whole set, made once (not started). */
	public static synchronized Collection<Appliance> all() {
		if (DEVICES.isEmpty()) {
			for (Object[] d : SET) {
				DEVICES.put((String) d[0], new Appliance((String) d[0], (Integer) d[1], DOMAIN));
			}
		}
		return Collections.unmodifiableCollection(new ArrayList<Appliance>(DEVICES.values()));
	}

	/** The device with this id, or null. */
	public static synchronized Appliance get(String id) {
		all();
		return DEVICES.get(id);
	}

	/** Logs every device that is not online in to the XMPP server at host:port (idempotent). */
	public static synchronized void startWan(String host, int port) throws Exception {
		for (Appliance a : all()) {
			a.online(host, port);
		}
	}

	/** Announces every device not yet there on the LAN at address (mDNS, link-local streams). */
	public static synchronized void startLan(InetAddress address) throws IOException {
		for (Appliance a : all()) {
			a.lanOnline(address);
		}
	}

	/**
	 * Lets WIFI_DEVICE answer the Wi-Fi config on UDP port (the setting wificonfig.port of the
	 * EasyLink / SmartLink replacements, 48899 by default); once.
	 */
	public static synchronized WifiConfig startWifiConfig(int port) throws IOException {
		if (wifi == null) {
			wifi = new WifiConfig(get(WIFI_DEVICE), port);
		}
		return wifi;
	}

	/** Takes every device off the LAN and the XMPP server, and ends the Wi-Fi config. */
	public static synchronized void stopAll() {
		for (Appliance a : all()) {
			a.offline();
		}
		if (wifi != null) {
			wifi.close();
			wifi = null;
		}
	}
}
