package com.beltenor.base.services.tv.player;

import android.content.Context;

/**
 * Plays a video of the iQIYI app in that app.
 */
public class QiyiPlayer extends BasePlayer {

	public QiyiPlayer(Context context) {
		super(context, "video/*", "com.qiyi.video");
	}
}
