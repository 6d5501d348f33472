package com.beltenor.p2pproxy;

/**
 * A JP2PConnectionListener that ignores both events; subclasses override what they need.
 */
public class Defaultp2pConnection implements JP2PConnectionListener {

	public void onConnect(JP2PConnection conn) {
	}

	public void onDisconnect(JP2PConnection conn, int err) {
	}
}
