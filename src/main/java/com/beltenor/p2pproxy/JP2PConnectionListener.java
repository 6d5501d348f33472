package com.beltenor.p2pproxy;

/**
 * Told when a p2p connection is up, or has failed or ended (err says why).
 */
public interface JP2PConnectionListener {

	void onConnect(JP2PConnection conn);

	void onDisconnect(JP2PConnection conn, int err);
}
