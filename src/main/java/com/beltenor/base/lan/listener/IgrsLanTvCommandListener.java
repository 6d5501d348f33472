package com.beltenor.base.lan.listener;

import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;

/**
 * Packets from LAN peers: TV commands, device answers (status, control response, version,
 * connection full, ack) and requests to be answered.
 */
public interface IgrsLanTvCommandListener {

	void receiveTerminalControl(String from, String packetId, TvCommandPacketExtension command);

	void receiveTerminalAppControl(String from, String packetId, TopCommonPacketExtension packetExtension);

	void replyForAnswer(String from, String packetId, TopCommonPacketExtension packetExtension);
}
