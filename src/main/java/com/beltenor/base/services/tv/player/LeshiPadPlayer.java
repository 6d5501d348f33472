package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Plays a video of the LeTV (Leshi) pad app in that app.
 */
public class LeshiPadPlayer extends BasePlayer {

	public LeshiPadPlayer(Context context) {
		super(context, "video/*", "com.letv.android.client.pad");
	}
}
