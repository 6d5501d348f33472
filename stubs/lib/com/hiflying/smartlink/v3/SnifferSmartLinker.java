/*
 * Stand-in for HF SmartLink v3's SnifferSmartLinker (com.hiflying.smartlink, not served by any
 * registry). Instead of encoding the Wi-Fi credentials into packet lengths it sends them as plain
 * UDP datagrams that the simulated device (stubs/hosts) answers; all text is UTF-8, fields split
 * by '\n':
 *   request, once a second to the Java system properties wificonfig.host:wificonfig.port
 *   (default 255.255.255.255:48899):   smartlink\n<ssid>\n<password>
 *   answer, sent back to the request's source address and port:   smartlink-ok\n<mac>
 *     -> onLinked(module with that MAC and the answer's source IP), then onCompleted()
 * No answer within wificonfig.smartlink.timeout seconds (default 60) -> onTimeOut().
 * Listener calls come on a background thread; none after stop().
 */
package com.hiflying.smartlink.v3;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import android.content.Context;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

public class SnifferSmartLinker {
	private static SnifferSmartLinker instance;
	private volatile OnSmartLinkListener listener;
	private DatagramSocket socket;

	private SnifferSmartLinker() {
	}

	public static synchronized SnifferSmartLinker getInstence() {
		if (instance == null)
			instance = new SnifferSmartLinker();
		return instance;
	}

	public void setOnSmartLinkListener(OnSmartLinkListener listener) {
		this.listener = listener;
	}

	public synchronized void start(Context context, String password, String ssid) throws Exception {
		stop();
		final DatagramSocket s = new DatagramSocket();
		s.setBroadcast(true);
		socket = s;
		final byte[] data = ("smartlink\n" + ssid + "\n" + password).getBytes("UTF-8");
		final InetAddress host = InetAddress.getByName(System.getProperty("wificonfig.host", "255.255.255.255"));
		final int port = Integer.getInteger("wificonfig.port", 48899);
		final long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wificonfig.smartlink.timeout", 60);
		new Thread("SmartLink") {
			@Override
			public void run() {
				byte[] buf = new byte[512];
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				long next = 0;
				while (true) {
					long now = System.currentTimeMillis();
					if (now >= end) {
						OnSmartLinkListener l = listener;
						if (finish(s) && l != null)
							l.onTimeOut();
						return;
					}
					if (now >= next) {
						try {
							s.send(new DatagramPacket(data, data.length, host, port));
						} catch (IOException e) {
							if (s.isClosed())
								return;
						}
						next = now + 1000;
					}
					try {
						s.setSoTimeout((int) Math.max(1, Math.min(next, end) - now));
						in.setLength(buf.length);
						s.receive(in);
						String[] a = new String(buf, 0, in.getLength(), "UTF-8").split("\n", 2);
						OnSmartLinkListener l = listener;
						if (a.length == 2 && a[0].equals("smartlink-ok") && finish(s) && l != null) {
							l.onLinked(new SmartLinkedModule(a[1].trim(), in.getAddress().getHostAddress()));
							l.onCompleted();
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

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private synchronized boolean finish(DatagramSocket s) {
		if (socket != s)
			return false;
		stop();
		return true;
	}
}
