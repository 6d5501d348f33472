package com.beltenor.p2pproxy;

import com.beltenor.base.android.util.TaskEngine;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * A connection to a peer's resource. No relay is known, so the relay address is the target's own:
 * connect checks that it accepts TCP and tells the listener. State 0 is down, 1 connecting, 2 up.
 */
public class JP2PConnection {
	private final String peerJid;
	private final String ip;
	private final int port;
	private final Map<String, String> params;
	private JP2PConnectionListener listener;
	private volatile int state;

	public JP2PConnection(String peerJid, String ip, int port, Map<String, String> params) {
		this.peerJid = peerJid;
		this.ip = ip;
		this.port = port < 0 ? 80 : port;
		this.params = params;
	}

	public String peerJid() {
		return peerJid;
	}

	public String relayIp() {
		return ip;
	}

	public int relayPort() {
		return port;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public int getState() {
		return state;
	}

	public void registerListener(JP2PConnectionListener listener) {
		this.listener = listener;
	}

	public void connect() {
		state = 1;
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				state = reachable(ip, port) ? 2 : 0;
				if (listener == null) {
					return;
				}
				if (state == 2) {
					listener.onConnect(JP2PConnection.this);
				} else {
					listener.onDisconnect(JP2PConnection.this, -1);
				}
			}
		});
	}

	/** Whether host accepts a TCP connection on port within 5 s. */
	static boolean reachable(String host, int port) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), 5000);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
