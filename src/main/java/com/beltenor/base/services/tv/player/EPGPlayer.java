package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Plays a channel chosen from the programme guide (its stream URL) in the video player.
 */
public class EPGPlayer extends BasePlayer {

	public EPGPlayer(Context context) {
		super(context, "video/*", null);
	}
}
