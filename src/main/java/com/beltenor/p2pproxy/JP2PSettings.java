package com.beltenor.p2pproxy;

/**
 * Where a JP2PProxy signs in (the signalling server), its STUN server, and the account it signs
 * in as.
 */
public class JP2PSettings {
	String signallingHost;
	int signallingPort;
	String stunHost;
	int stunPort;
	String jid;
	String password;
	String resource;

	public void setSignallingServer(String host, int port) {
		signallingHost = host;
		signallingPort = port;
	}

	public void setStunServer(String host, int port) {
		stunHost = host;
		stunPort = port;
	}

	public void setUser(String jid, String password, String resource) {
		this.jid = jid;
		this.password = password;
		this.resource = resource;
	}
}
