package com.beltenor.base.services.lantransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.base.lan.beans.LanCommonBean;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;

/**
 * The framework branches the LAN jobs rest on, with a peer written here on 127.0.0.2 (of no type the
 * lists show): the friend list callback follows peers that come and go; a peer's control response (3)
 * and version (4) pass the LAN filters to the app's handlers; a peer's goodbye closes the phone's stream.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPathTest {
	private static final String NS = "http://www.igrs.org/spec2.0/basic#";
	/**
	 * The suffix, below 100000, keeps the peer JID distinct from one run to the next.
	 */
	private final String peer = "#au9901#peer" + System.nanoTime() % 100000;
	/**
	 * A blocking queue, so a test can poll with a timeout for the next packet the peer receives.
	 */
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
	/**
	 * Copy-on-write because handler messages are added while the waitFor lambdas stream over the
	 * list.
	 */
	private final List<Message> got = new CopyOnWriteArrayList<Message>();
	private LLService device;
	private IgrsHandlers handlers;

	@After
	public void end() throws Exception {
		// device stays null if start failed before the peer was created.
		if (device != null) {
			device.makeUnavailable();
			device.close();
		}
		Launcher.shutdown();
	}

	@Test
	public void friendListFollowsPeers() throws Exception {
		start();
		got.clear();
		// got is cleared first, so only messages sent after the peer leaves count. The wait needs
		// both the offline state and a message whose what is 100001.
		device.makeUnavailable();
		Launcher.waitFor(() -> !handlers.deviceIsLanOnline(peer) && got.stream().anyMatch(m -> m.what == 100001), 20000);
	}

	@Test
	public void peerAnswersAndGoodbyeReachTheApp() throws Exception {
		start();
		// The app must send these five bytes as a control request. Within 10 s the peer must
		// receive a packet whose XML holds the control request namespace.
		handlers.getManager().sendLanQueryOrControlToDevice(peer, new byte[] { 0x5e, 0x01, (byte) 0xd0, 0, 0 });
		assertTrue(received.poll(10, TimeUnit.SECONDS).contains(NS + "control#request"));
		// AQI= is base64, and the handler's bean must carry the bytes 1, 2, so the data is decoded
		// on its way to the app.
		send("spec2.0/basic#control#response", "AQI=");
		assertArrayEquals(new byte[] { 1, 2 }, ((LanCommonBean) await(3).obj).getData());
		handlers.getManager().sendLanVersionRequestToDevice(peer);
		assertTrue(received.poll(10, TimeUnit.SECONDS).contains(NS + "version#request"));
		send("spec2.0/basic#version#response", "AwQ=");
		assertArrayEquals(new byte[] { 3, 4 }, ((LanCommonBean) await(4).obj).getData());
		// Answering has left an open stream to the peer, and the goodbye below must close it.
		assertTrue(!device.getConnectingDevices().isEmpty());
		send("lan_notify_offline", null);
		Launcher.waitFor(() -> device.getConnectingDevices().isEmpty(), 10000);
	}

	/** The app started (its LAN with it) and the peer announced and listed. */
	private void start() throws Exception {
		AppContext app = Launcher.boot();
		handlers = app.getHanglers();
		handlers.addHandler(new Handler() {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because Android may recycle the dispatched
				// instance after handleMessage returns.
				got.add(Message.obtain(msg));
			}
		});
		LLPresence presence = new LLPresence(peer);
		presence.setNick("peer");
		presence.setType("unknown");
		InetAddress address = InetAddress.getByName("127.0.0.2");
		device = JmDNSService.create(presence, address, "lanpeer");
		device.addLLPacketListener(p -> received.add(p.toXML()));
		// The packet listener is added before init, so packets that arrive right after the
		// announcement are not missed.
		device.init(address, null);
		Launcher.waitFor(() -> handlers.deviceIsLanOnline(peer), 20000);
	}

	private void send(String ns, String data) throws Exception {
		// Addressed to the first connected stream, so send only works after the phone has
		// connected to the peer.
		org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(device.getConnectingDevices().get(0));
		DefaultPacketExtension ext = new DefaultPacketExtension("query", "http://www.igrs.org/" + ns);
		if (data != null) {
			ext.setValue("data", data);
		}
		msg.addExtension(ext);
		device.sendPacket(msg);
	}

	private Message await(int what) {
		Launcher.waitFor(() -> got.stream().anyMatch(m -> m.what == what), 10000);
		// Returns the earliest message with that what; the wait has ensured one exists.
		return got.stream().filter(m -> m.what == what).findFirst().get();
	}
}
