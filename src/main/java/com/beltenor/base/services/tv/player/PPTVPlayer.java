package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Plays a video of the PPTV app in that app.
 */
public class PPTVPlayer extends BasePlayer {

	public PPTVPlayer(Context context) {
		super(context, "video/*", "com.pplive.androidphone");
	}
}
