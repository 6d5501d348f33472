package com.beltenor.base.lan.listener;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

/**
 * Media recommended (shared) by a LAN peer.
 */
public interface IgrsLanRecommendListener {
	void receiveRecommend(String from, String packetId, ResourceMultiMediaPacketExtension media);
}
