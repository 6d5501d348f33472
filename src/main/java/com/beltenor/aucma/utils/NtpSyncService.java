package com.beltenor.aucma.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

/**
 * Tells the time to the Messenger in the start intent.
 * Extras: "action" 1 (get the time), "messenger", "data" (a Bundle; use_ntp_server_from_prefs
 * true lets the preferences Constants.PREFS_NAME choose an NTP server under "ntp_server",
 * "host" or "host:port"). Without a server the phone's clock is used.
 * Reply: arg1 1 with the Date under "time", or arg1 2 when the server did not answer.
 */
public class NtpSyncService extends Service {

	private static final int ACTION_GET_TIME = 1;
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAIL = 2;

	private static final int NTP_PORT = 123;
	private static final int TIMEOUT = 5000;
	// seconds from 1900-01-01 (NTP) to 1970-01-01 (Java)
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null || intent.getIntExtra("action", 0) != ACTION_GET_TIME) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final Messenger messenger = intent.getParcelableExtra("messenger");
		Bundle data = intent.getBundleExtra("data");
		String server = null;
		if (data != null && data.getBoolean("use_ntp_server_from_prefs", false)) {
			SharedPreferences prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
			server = prefs.getString("ntp_server", null);
		}
		final String host = server;
		new Thread(new Runnable() {
			public void run() {
				Date time = TextUtils.isEmpty(host) ? new Date() : queryServer(host);
				reply(messenger, time);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void reply(Messenger messenger, Date time) {
		if (messenger == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = time != null ? RESULT_SUCCESS : RESULT_FAIL;
		if (time != null) {
			Bundle b = new Bundle();
			b.putSerializable("time", time);
			msg.setData(b);
		}
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.w(Constants.TAG, "reply failed", e);
		}
	}

	/** One SNTP (RFC 4330) request; null when the server does not answer in time. */
	private static Date queryServer(String server) {
		String host = server;
		int port = NTP_PORT;
		int colon = server.lastIndexOf(':');
		if (colon > 0) {
			host = server.substring(0, colon);
			port = Integer.parseInt(server.substring(colon + 1));
		}
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(TIMEOUT);
			byte[] buf = new byte[48];
			buf[0] = 0x1B; // LI 0, version 3, mode 3 (client)
			long sent = System.currentTimeMillis();
			socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(host), port));
			DatagramPacket answer = new DatagramPacket(buf, buf.length);
			socket.receive(answer);
			long received = System.currentTimeMillis();
			// transmit timestamp: seconds and fraction since 1900 at bytes 40..47
			long seconds = readUnsigned32(buf, 40);
			long fraction = readUnsigned32(buf, 44);
			long millis = (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
			return new Date(millis + (received - sent) / 2);
		} catch (Exception e) {
			Log.w(Constants.TAG, "NTP query to " + server + " failed", e);
			return null;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static long readUnsigned32(byte[] b, int off) {
		return ((b[off] & 0xFFL) << 24) | ((b[off + 1] & 0xFFL) << 16) | ((b[off + 2] & 0xFFL) << 8) | (b[off + 3] & 0xFFL);
	}
}
