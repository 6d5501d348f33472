/*
 * Sends TV control commands to the app and checks which of them appear as toasts of sender, class,
 * type, param, ctrl and value. The commands come over the cloud from a stub appliance and over the
 * LAN from a link-local peer. command builds the control iq by hand with a fresh packet id and
 * waits up to 5 s for the app's answer.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;

import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.appliance.Appliances;

/** A TV command from a peer is shown (PalyCmd). */
@RunWith(RobolectricTestRunner.class)
public class TvCommandTest {
	/**
	 * The full JID the cloud toasts name as sender: the appliance ID used in command, at the
	 * loopback host, with resource device.
	 */
	private static final String PEER = "#au0301#hw0001@127.0.0.1/device";

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	private static IQ command(String type, String value) {
		return (IQ) Appliances.get("#au0301#hw0001").sendXml("<iq type=\"set\" id=\"" + Packet.nextID() + "\" to=\""
				+ AppSteps.jid() + "\"><query xmlns=\"http://www.igrs.org/av/control\"><cmdClass>key</cmdClass><cmdType>"
				+ type + "</cmdType><cmdParam>volume</cmdParam><cmdCtrl>up</cmdCtrl><cmdValue>" + value
				+ "</cmdValue></query></iq>", 5000);
	}

	@Test
	public void tvCommandShown() {
		AppSteps.loggedIn();
		// The app must answer the set iq with RESULT before the toast is awaited.
		assertEquals(IQ.Type.RESULT, command("press", "3").getType());
		Launcher.waitFor(() -> ShadowToast.showedToast(PEER + ": key press volume up 3"), 5000);
	}

	@Test
	public void trackGoesToTheAppUnshown() {
		AppSteps.loggedIn();
		command("track", "1");
		// The press goes after the track, so once the press's toast shows, the earlier track has
		// had its turn. Only then does the absence of a track toast prove anything.
		command("press", "2");
		Launcher.waitFor(() -> ShadowToast.showedToast(PEER + ": key press volume up 2"), 5000);
		assertFalse(ShadowToast.showedToast(PEER + ": key track volume up 1"));
	}

	@Test
	public void lanTvCommandShown() throws Exception {
		Launcher.boot();
		// a TV on the LAN finds this phone and sends it a command over a link-local stream
		LLService tv = AppSteps.lanPeer("tv-lan");
		// The peer's service is closed in finally, so a failed wait does not leave it running for
		// the next test.
		try {
			Message msg = AppSteps.toPhone(tv);
			msg.addExtension(new TvCommandPacketExtension("key", "press", "volume", "down", "4"));
			tv.sendPacket(msg);
			// On the LAN path the toast names the sender by the peer's service name rather than by
			// a JID.
			Launcher.waitFor(() -> ShadowToast.showedToast("tv-lan: key press volume down 4"), 10000);
		} finally {
			tv.close();
		}
	}
}
