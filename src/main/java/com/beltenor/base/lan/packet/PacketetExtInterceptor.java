package com.beltenor.base.lan.packet;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.packet.Message;

/**
 * Handles one extension of a message received from a LAN peer.
 */
public interface PacketetExtInterceptor {

	void interceptPacket(Message.Type type, String from, String packetId,
			TopCommonPacketExtension packetExtension);
}
