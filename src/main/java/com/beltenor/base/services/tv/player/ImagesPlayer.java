package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Shows shared pictures in the gallery.
 */
public class ImagesPlayer extends BasePlayer {

	public ImagesPlayer(Context context) {
		super(context, "image/*", null);
	}
}
