package com.beltenor.base.util;

import android.net.Uri;

/**
 * Names shared by the framework's stores.
 */
public class ConstPart {

	public static final String AUTHORITY = "com.beltenor.base.provider";

	/** The chat messages the framework records. */
	public static final class MessageItems {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/messages");
	}
}
