package com.beltenor.base.services.lantransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.beans.LanCommonBean;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The LAN job end to end, inside scripts/netns.sh: IgrsBaseService with the proxy bound to it finds a
 * device announced on 127.0.0.2, sends it a control, and gets its status (5) and "connection full" (7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanPathTest {
	private static final String DEVICE = "#au0301#lantest01";
	private static final String NS = "http://www.igrs.org/spec2.0/basic#";
	private LLService device;
	private ServiceController<IgrsBaseService> service;
	private volatile String phone;

	@After
	public void tearDown() {
		IgrsBaseProxyManager.getInstance().unBindOndestry(RuntimeEnvironment.getApplication());
		if (service != null) {
			service.destroy();
		}
		if (device != null) {
			device.close();
		}
	}

	@Test
	public void deviceFoundControlledAndAnswers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		service = Robolectric.buildService(IgrsBaseService.class).create();
		IBinder binder = service.get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IgrsBaseService.class), binder);

		// the appliance: answers a control with a status frame
		final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
		LLPresence presence = new LLPresence(DEVICE);
		presence.setNick("heater");
		presence.setType("au0301");
		presence.setNode("http://www.appliance.example");
		InetAddress address = InetAddress.getByName("127.0.0.2");
		device = JmDNSService.create(presence, address, "au0301-lantest01");
		device.addLLPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				phone = packet.getFrom();
				received.add(packet.toXML());
				if (packet.toXML().contains(NS + "control#request")) {
					send(phone, "status", "EAHYAV4=");
				}
			}
		});
		device.init(address, null);

		final List<Message> got = new CopyOnWriteArrayList<Message>();
		final Handler ui = new Handler() {
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		final IgrsBaseProxyManager manager = IgrsBaseProxyManager.getInstance();
		manager.connectBindService(app, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg2 == 1) {
					manager.registerCallbackHandler(ui);
					manager.startLan();
				}
			}
		});

		await(got, 6, 40, msg -> ((List<IgrsLanInfo>) msg.obj).contains(lanInfo(DEVICE)));
		assertTrue(manager.isLanStart());

		byte[] command = { 0x5e, 0x01, (byte) 0xd8, 0x01, 0x10 };
		manager.sendLanQueryOrControlToDevice(DEVICE, command);
		assertTrue(received.poll(10, TimeUnit.SECONDS).contains("<data>XgHYARA=</data>")); // command, Base64
		LanCommonBean status = (LanCommonBean) await(got, 5, 10, null).obj;
		assertEquals(DEVICE, status.getFrom());
		assertArrayEquals(new byte[] { 0x10, 0x01, (byte) 0xd8, 0x01, 0x5e }, status.getData());

		send(phone, "control#response", "AQI=");
		assertArrayEquals(new byte[] { 1, 2 }, ((LanCommonBean) await(got, 3, 10, null).obj).getData());
		send(phone, "version#response", "AwQ=");
		assertArrayEquals(new byte[] { 3, 4 }, ((LanCommonBean) await(got, 4, 10, null).obj).getData());
		send(phone, "error#connfull", "");
		assertEquals(DEVICE, ((IgrsBaseBean) await(got, 7, 10, null).obj).getFrom());

		// a goodbye from the device makes the phone close its stream; the phone's own goodbye reaches it
		send(phone, "#lan_notify_offline", null);
		for (int i = 0; i < 50 && !device.getConnectingDevices().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(device.getConnectingDevices().isEmpty());
		manager.lanDisconnectToDevice(DEVICE);
		assertTrue(received.poll(10, TimeUnit.SECONDS).contains("http://www.igrs.org/lan_notify_offline"));
	}

	private static IgrsLanInfo lanInfo(String serviceName) {
		IgrsLanInfo info = new IgrsLanInfo();
		info.setServiceName(serviceName);
		return info;
	}

	private void send(String to, String what, String data) {
		org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(to);
		DefaultPacketExtension ext = new DefaultPacketExtension("query", what.startsWith("#")
				? "http://www.igrs.org/" + what.substring(1) : NS + what);
		if (data != null) {
			ext.setValue("data", data);
		}
		msg.addExtension(ext);
		try {
			device.sendPacket(msg);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until a message what (that test accepts) arrives, at most seconds. */
	private static Message await(List<Message> got, int what, int seconds, Predicate<Message> test)
			throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < got.size(); i++) {
				if (got.get(i).what == what && (test == null || test.test(got.get(i)))) {
					return got.remove(i);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message " + what + " in " + seconds + " s");
	}
}
