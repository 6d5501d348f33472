package com.beltenor.base.lan.listener;

/**
 * Chat message body received from a LAN peer.
 */
public interface IgrsLanMessageListener {

	void processMessage(String serviceName, String body);
}
