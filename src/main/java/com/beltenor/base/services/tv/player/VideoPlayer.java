package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Plays shared video in the video player.
 */
public class VideoPlayer extends BasePlayer {

	public VideoPlayer(Context context) {
		super(context, "video/*", null);
	}
}
