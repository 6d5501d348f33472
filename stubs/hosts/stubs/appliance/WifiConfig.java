/*
 * Stands in for the Wi-Fi setup mode of a real appliance: it takes the SSID and password that the
 * app's EasyLink and SmartLink replacements (stubs/lib com.mxchip.easylink, com.hiflying.smartlink)
 * send as UDP datagrams ("easylink\nssid\npassword\nextra", "smartlink\nssid\npassword") and
 * answers each to its source ("easylink-ok\nclientId\n{"result":"OK"}", "smartlink-ok\nmac").
 */
package stubs.appliance;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public final class WifiConfig extends Thread {
	private final Appliance device;
	private final DatagramSocket socket;
	private volatile String ssid, password;

	/** Listens on UDP port (0.0.0.0) for the device; a silent device does not answer. */
	public WifiConfig(Appliance device, int port) throws IOException {
		super("Wi-Fi config " + device.id);
		setDaemon(true);
		this.device = device;
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setBroadcast(true);
		socket.bind(new InetSocketAddress(port));
		start();
	}

	/** SSID of the last request, or null. */
	public String getSsid() {
		return ssid;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[2048];
		DatagramPacket in = new DatagramPacket(buf, buf.length);
		while (!socket.isClosed()) {
			try {
				in.setLength(buf.length);
				socket.receive(in);
				String[] a = new String(buf, 0, in.getLength(), "UTF-8").split("\n", 4);
				if (a.length < 3 || device.isSilent()) {
					continue;
				}
				String answer;
				if (a[0].equals("easylink")) {
					answer = "easylink-ok\n" + device.id + "\n{\"result\":\"OK\"}";
				} else if (a[0].equals("smartlink")) {
					answer = "smartlink-ok\n" + device.mac();
				} else {
					continue;
				}
				ssid = a[1];
				password = a[2];
				byte[] out = answer.getBytes("UTF-8");
				socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}
}
