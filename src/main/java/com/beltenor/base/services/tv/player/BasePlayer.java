package com.beltenor.base.services.tv.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Plays shared media by starting ACTION_VIEW of its URL with the player's MIME type, in the
 * player's app when it names one. When that app is missing, any app for the type plays it.
 */
public class BasePlayer {
	private static final String TAG = BasePlayer.class.getSimpleName();

	protected final Context context;
	private final String mimeType;
	private final String packageName;

	protected BasePlayer(Context context, String mimeType, String packageName) {
		this.context = context;
		this.mimeType = mimeType;
		this.packageName = packageName;
	}

	/** The MIME type url is played as. */
	protected String mimeType(String url) {
		return mimeType;
	}

	public void play(String url) {
		if (url == null || url.trim().length() == 0) {
			Log.w(TAG, "nothing to play");
			return;
		}
		url = url.trim();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), mimeType(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage(packageName);
		if (!start(intent) && packageName != null) {
			start(intent.setPackage(null));
		}
	}

	private boolean start(Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no player for " + intent);
			return false;
		}
	}
}
