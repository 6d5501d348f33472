package com.beltenor.base.services.tv;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.player.BasePlayer;

/**
 * Plays shared media with the player last chosen; the media's address is its gid.
 */
public class PlayAdapterContext {

	private BasePlayer player;

	public void choicePlayStrategy(BasePlayer player) {
		this.player = player;
	}

	/** Media shared by a LAN peer. */
	public void palyLanMedia(ResourceMultiMediaPacketExtension media) {
		player.play(media.getGid());
	}

	/** Media shared over the cloud (or through the p2p relay, whose address replaced the gid). */
	public void palyNetMedia(ResourceMutltiMediaIQ media) {
		player.play(media.getGid());
	}
}
