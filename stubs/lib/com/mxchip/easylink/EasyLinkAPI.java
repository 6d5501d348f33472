/*
 * Stand-in for MXCHIP's EasyLinkAPI (com.mxchip.easylink, not served by any registry). Instead of
 * encoding the Wi-Fi credentials into packet lengths it sends them as plain UDP datagrams that the
 * simulated device (stubs/hosts) answers; all text is UTF-8, fields split by '\n':
 *   request, once a second to the Java system properties wificonfig.host:wificonfig.port
 *   (default 255.255.255.255:48899):   easylink\n<ssid>\n<password>\n<extraData>
 *   answer, sent back to the request's source address and port:   easylink-ok\n<clientId>\n<json>
 *     -> FTCListener.onFTCfinished(clientId, json)
 * No answer within wificonfig.easylink.timeout seconds (default 55, so before SmartLink's 60) ->
 * onFTCfinished(null, {"result":"FAIL"}). Listener calls come on a background thread.
 */
package com.mxchip.easylink;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import android.content.Context;

public class EasyLinkAPI {
	private DatagramSocket socket;
	private volatile boolean sending;

	public EasyLinkAPI(Context context) {
	}

	/** sleepTime is the real sender's pause between packets; this one sends once a second. */
	public synchronized void startEasyLink_FTC(Context context, String ssid, String password, int sleepTime,
			String extraData, final FTCListener listener) throws IOException {
		stopFTC();
		final DatagramSocket s = new DatagramSocket();
		s.setBroadcast(true);
		socket = s;
		sending = true;
		final byte[] data = ("easylink\n" + ssid + "\n" + password + "\n" + extraData).getBytes("UTF-8");
		final InetAddress host = InetAddress.getByName(System.getProperty("wificonfig.host", "255.255.255.255"));
		final int port = Integer.getInteger("wificonfig.port", 48899);
		final long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wificonfig.easylink.timeout", 55);
		new Thread("EasyLink") {
			@Override
			public void run() {
				byte[] buf = new byte[2048];
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				long next = 0;
				while (true) {
					long now = System.currentTimeMillis();
					if (now >= end) {
						if (finish(s))
							listener.onFTCfinished(null, "{\"result\":\"FAIL\"}");
						return;
					}
					if (sending && now >= next) {
						try {
							s.send(new DatagramPacket(data, data.length, host, port));
						} catch (IOException e) {
							if (s.isClosed())
								return;
						}
						next = now + 1000;
					}
					try {
						s.setSoTimeout((int) Math.max(1, Math.min(sending ? next : end, end) - now));
						in.setLength(buf.length);
						s.receive(in);
						String[] a = new String(buf, 0, in.getLength(), "UTF-8").split("\n", 3);
						if (a.length == 3 && a[0].equals("easylink-ok") && finish(s)) {
							listener.onFTCfinished(a[1], a[2]);
							return;
						}
					} catch (SocketTimeoutException e) {
					} catch (IOException e) {
						return;
					}
				}
			}
		}.start();
	}

	/** Stops sending; an answer is still taken until stopFTC. */
	public void stopEasyLink() {
		sending = false;
	}

	/** Stops waiting for the answer: no listener call after this. */
	public synchronized void stopFTC() {
		sending = false;
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private synchronized boolean finish(DatagramSocket s) {
		if (socket != s)
			return false;
		stopFTC();
		return true;
	}
}
