/*
 * Plays a peer's shared media. A playto query sent as the stub water heater over the cloud, or a
 * LAN message from a local peer, must start a VIEW intent. That intent's data is the shared URL,
 * and its MIME type and target package follow the file type code. A cid of 'p2p' instead routes
 * through the Jingle relay proxy.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.beltenor.base.jingle.JingleP2pProxyManager;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.p2pproxy.DefaultJP2PProxy;

import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;
import stubs.appliance.Appliances;

/** Media a peer shares over the cloud or the LAN is played by the player its file type picks. */
@RunWith(RobolectricTestRunner.class)
public class PeerMediaTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/** The peer shares gid as file type type (av/playto); returns the app's answer. */
	private static IQ share(String cid, String type, String gid) {
		// Builds the IQ as text with a fresh packet id addressed to the app's JID and waits up to
		// 5 s for the reply; the cast fails if the reply is not an IQ.
		Packet answer = Appliances.get("#au0301#hw0001").sendXml("<iq type=\"set\" id=\"" + Packet.nextID() + "\" to=\""
				+ AppSteps.jid() + "\"><query xmlns=\"http://www.igrs.org/av/playto\"><cid>" + cid + "</cid><gid>" + gid
				+ "</gid><title>Song</title><type>" + type + "</type></query></iq>", 5000);
		return (IQ) answer;
	}

	@Test
	public void sharedMusicPlays() {
		AppSteps.loggedIn();
		// The app must accept the share with a RESULT before the player intent is checked.
		assertEquals(IQ.Type.RESULT, share("c1", "1", "http://127.0.0.1:8080/song.mp3").getType());
		Intent play = AppSteps.started(Intent.ACTION_VIEW);
		assertEquals("http://127.0.0.1:8080/song.mp3", play.getDataString());
		assertEquals("audio/*", play.getType());
	}

	@Test
	public void eachFileTypeItsPlayer() {
		AppSteps.loggedIn();
		share("c1", "0", "http://127.0.0.1:8080/unknown.bin");
		// Each row is the file type code, the expected MIME type, and the expected target package
		// or null for none; e.g. code 8 must start application/pdf with no package.
		String[][] players = { { "2", "image/*", null }, { "3", "video/*", null }, { "5", "video/*", "com.qiyi.video" },
				{ "6", "video/*", "com.letv.android.client.pad" }, { "7", "video/*", "com.bestv.app" },
				{ "8", "application/pdf", null }, { "9", "video/*", "com.pplive.androidphone" }, { "10", "video/*", null } };
		for (String[] p : players) {
			String gid = "http://127.0.0.1:8080/file" + p[0] + ".pdf";
			share("c1", p[0], gid);
			Intent play = AppSteps.started(Intent.ACTION_VIEW);
			assertEquals(gid, play.getDataString());
			assertEquals(p[1], play.getType());
			assertEquals(p[2], play.getPackage());
		}
	}

	@Test
	public void lanSharedVideoPlays() throws Exception {
		Launcher.boot();
		// A local peer on the LAN, closed in finally so it never outlives the test.
		LLService tv = AppSteps.lanPeer("media-lan");
		try {
			ResourceMultiMediaPacketExtension media = new ResourceMultiMediaPacketExtension();
			media.setCid("c1");
			media.setGid("http://127.0.0.3:8080/movie.mp4");
			media.setType("3");
			Message msg = AppSteps.toPhone(tv);
			// The media extension goes on a message addressed to the phone before it is sent.
			msg.addExtension(media);
			tv.sendPacket(msg);
			Intent play = AppSteps.started(Intent.ACTION_VIEW);
			assertEquals("http://127.0.0.3:8080/movie.mp4", play.getDataString());
			assertEquals("video/*", play.getType());
		} finally {
			tv.close();
		}
	}

	@Test
	public void p2pGoesThroughTheRelay() {
		AppSteps.loggedIn();
		// The 'p2p' cid selects the relay path instead of playing directly.
		share("p2p", "1", "http://127.0.0.1:8080/song.mp3");
		JingleP2pProxyManager jingle = JingleP2pProxyManager.getInstance();
		// The proxy appears asynchronously after the share, hence the wait.
		Launcher.waitFor(() -> jingle.getDefaultJP2PProxy() != null, 5000);
		DefaultJP2PProxy proxy = jingle.getDefaultJP2PProxy();
		assertNotNull(proxy);
		// no signalling server (stun.p2p-host.example) here: the sign-in fails and nothing plays
		Launcher.waitFor(() -> proxy.getState() == 0, 10000);
	}
}
