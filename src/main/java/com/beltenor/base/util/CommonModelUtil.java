package com.beltenor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.beltenor.base.parcelable.IgrsFriend;
import com.beltenor.base.wan.RosterManager;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Helpers shared by the modules: JIDs, network state, paths.
 */
public class CommonModelUtil {
	private static final String TAG = CommonModelUtil.class.getSimpleName();

	public static boolean hasLength(String s) {
		return s != null && s.length() > 0;
	}

	/** name@host, or the bare form of name when it already holds a domain; null without both. */
	public static String getBareJIDName(String name, String host) {
		if (!hasLength(name) || (!hasLength(host) && name.indexOf('@') <= 0)) {
			return null;
		}
		return name.indexOf('@') > 0 ? StringUtils.parseBareAddress(name) : name + "@" + host;
	}

	/**
	 * Full JID of a device, where IQs reach it: id@host (the host of its "device" cache entry) and
	 * the first resource the roster has seen it online with. The bare JID while it is offline;
	 * null without an id or host.
	 */
	public static String getFullDeviceName(String id, String host) {
		String bare = getBareJIDName(id, host);
		if (bare == null) {
			return null;
		}
		IgrsFriend device = RosterManager.getInstance().getFriendByBareJid(bare);
		List<String> resources = device == null ? null : device.getResources();
		return resources == null || resources.isEmpty() ? bare : bare + "/" + resources.get(0);
	}

	public static boolean isWifiEnableAndConnected(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isWifiEnabled() && info != null && info.isConnected();
	}

	/**
	 * The address this host has on the LAN: the Wi-Fi address when context is given and Wi-Fi has
	 * one, else the first non-loopback IPv4 address of an interface that is up, else loopback.
	 */
	public static InetAddress getInetAddress(Context context) {
		try {
			WifiManager wifi = context == null ? null
					: (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				return InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16),
						(byte) (ip >> 24) });
			}
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address;
					}
				}
			}
		} catch (Exception e) {
			printlnExceptionWithNeed(e, "no network address");
		}
		return InetAddress.getLoopbackAddress();
	}

	/** The model name this device announces itself with. */
	public static String getBuildName() {
		return Build.MODEL;
	}

	public static boolean SDCardCanUse() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The suffixes of a filter such as "mp3,mp4;avi", or null when it names none. */
	public static List<String> getAccessFilterBySuffix(String filter) {
		if (filter == null) {
			return null;
		}
		List<String> suffixes = new ArrayList<String>();
		for (String suffix : filter.split("[,;|\\s]+")) {
			if (suffix.length() > 0) {
				suffixes.add(suffix);
			}
		}
		return suffixes.isEmpty() ? null : suffixes;
	}

	/** URL-encodes each segment of a path, keeping its '/' separators. */
	public static String encodePath(String path) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		String[] segments = path.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
		}
		return sb.toString();
	}

	public static void printlnExceptionWithNeed(Exception e, String message) {
		Log.w(TAG, message == null ? String.valueOf(e) : message, e);
	}
}
