package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.webkit.MimeTypeMap;

/**
 * Opens a shared file (a download resource) with the app for the type its suffix names.
 */
public class FilePlayer extends BasePlayer {

	public FilePlayer(Context context) {
		super(context, "*/*", null);
	}

	@Override
	protected String mimeType(String url) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase());
		return type == null ? super.mimeType(url) : type;
	}
}
