package com.beltenor.p2pproxy;

import com.beltenor.base.android.util.TaskEngine;

import java.util.Map;

/**
 * Signs in at the signalling server of its settings (reaching it counts as signed in, no sign-in
 * exchange is known) and makes connections to peers. State 0 is signed out, 1 signing in, 2 signed
 * in.
 */
public abstract class JP2PProxy {
	private JP2PSettings settings;
	private volatile int state;

	public abstract void onAcceptConnection(JP2PConnection conn);

	public abstract void onSignallingServerConnect(String p2pJid);

	public abstract void onSignallingServerDisconnect(int err, int subcode);

	public void setSettings(JP2PSettings settings) {
		this.settings = settings;
	}

	public int getState() {
		return state;
	}

	/** Reaches the signalling server in the background and reports the result. */
	public void connect() {
		final JP2PSettings s = settings;
		state = 1;
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				if (JP2PConnection.reachable(s.signallingHost, s.signallingPort)) {
					state = 2;
					onSignallingServerConnect(s.jid + "/" + s.resource);
				} else {
					state = 0;
					onSignallingServerDisconnect(-1, 0);
				}
			}
		});
	}

	/** A connection to peerJid's resource at ip:port, or null while signed out. */
	public JP2PConnection createConnection(String peerJid, String ip, int port, int type, Map<String, String> params) {
		return state == 2 ? new JP2PConnection(peerJid, ip, port, params) : null;
	}
}
