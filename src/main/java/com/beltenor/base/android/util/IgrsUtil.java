package com.beltenor.base.android.util;

import com.beltenor.base.util.CommonModelUtil;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Account names, passwords and result codes of the cloud.
 */
public class IgrsUtil {

	/**
	 * The password the cloud stores for an account: lower-case hex SHA-256 of the UTF-8 bytes of
	 * password + ":" + domain. One-way and the same on every device; null stays null.
	 */
	public static String convertToIgrsPassword(String password, String domain) {
		if (password == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((password + ":" + domain).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The XMPP node of a login name: trimmed, with '@' written as "(a)" as the UI does; applying
	 * it twice changes nothing. null stays null.
	 */
	public static String getIgrsUserName(String userName) {
		return userName == null ? null : userName.trim().replace("@", "(a)");
	}

	/** This host's IPv4 address on the network, or the loopback address when it has none. */
	public static String getHostAddress() {
		return CommonModelUtil.getInetAddress(null).getHostAddress();
	}

	private static final Pattern ERROR_CODE = Pattern.compile("\\(\\d+\\)");

	/**
	 * Result code of a failed request from its XMPPException message: 2002 when no reply came,
	 * 2001 when the peer answered with an XMPP error (its message ends in "(code)"), else 2016.
	 */
	public static int getRetFromErrorMessage(String message) {
		if (message == null) {
			return 2016;
		}
		if (message.startsWith("No response")) {
			return 2002;
		}
		Matcher matcher = ERROR_CODE.matcher(message);
		return matcher.find() ? 2001 : 2016;
	}
}
