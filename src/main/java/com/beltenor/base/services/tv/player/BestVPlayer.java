package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Plays a video of the BesTV app in that app.
 */
public class BestVPlayer extends BasePlayer {

	public BestVPlayer(Context context) {
		super(context, "video/*", "com.bestv.app");
	}
}
