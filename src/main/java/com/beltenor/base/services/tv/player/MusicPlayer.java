package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Plays shared music in the music player.
 */
public class MusicPlayer extends BasePlayer {

	public MusicPlayer(Context context) {
		super(context, "audio/*", null);
	}
}
