/*
 * Checks how the framework handles what a simulated device sends to the logged-in user's JID: an
 * auto-bind request, a ping IQ, two version replies, and an auto-bind with a wrong verify code. A
 * handler added after login records each message's what and obj, and the tests wait on those keys.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Message;

import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.base.beans.IgrsCommonBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;
import stubs.appliance.Appliance;
import stubs.appliance.Appliances;

/** A device's auto-bind binds it, a ping is answered, version replies reach the handlers. */
@RunWith(RobolectricTestRunner.class)
public class AutoBindTest {
	private static final Appliance DEVICE = Appliances.get("#au0302#hw0002");
	private final Map<Integer, Object> got = new ConcurrentHashMap<Integer, Object>();

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/** Logs a new user in and records what the framework hands the app's handlers. */
	private IgrsHandlers login() {
		AppSteps.loggedIn();
		IgrsHandlers handlers = AppContext.getContext().getHanglers();
		handlers.addHandler(new Handler() {
			public void handleMessage(Message msg) {
				// A null obj is stored as "" because ConcurrentHashMap rejects null values; the
				// key alone shows the message came.
				got.put(msg.what, msg.obj == null ? "" : msg.obj);
			}
		});
		return handlers;
	}

	private static boolean bound(IgrsHandlers handlers) {
		return handlers.getWanDevices().stream().anyMatch(d -> d.getDeviceId().equals(DEVICE.id));
	}

	@Test
	public void autoBindPingAndVersions() {
		IgrsHandlers handlers = login();
		String jid = AppSteps.jid();
		DEVICE.autoBind(jid);
		Launcher.waitFor(() -> bound(handlers), 20000);
		// The call with 5000 returns the reply, which must be a result IQ; the two sends below
		// pass 0 and ignore the return.
		IQ pong = (IQ) DEVICE.sendXml("<iq type=\"get\" id=\"ping1\" to=\"" + jid + "\"><ping xmlns=\"urn:xmpp:ping\"/></iq>", 5000);
		assertEquals(IQ.Type.RESULT, pong.getType());
		String version = "<query xmlns=\"http://www.igrs.org/spec2.0/basic#%s\"><data>MS4wLjA=</data></query>";
		DEVICE.sendXml("<message to=\"" + jid + "\">" + String.format(version, "version#response") + "</message>", 0);
		DEVICE.sendXml("<iq type=\"result\" id=\"v1\" to=\"" + jid + "\">" + String.format(version, "device#version") + "</iq>", 0);
		// Both replies carry the same data, so keys 4 and 18 must each read 1.0.0, whichever reply
		// each came from.
		Launcher.waitFor(() -> got.containsKey(4) && got.containsKey(18), 5000);
		assertEquals("1.0.0", ((IgrsCommonBean) got.get(4)).getDataString());
		assertEquals("1.0.0", ((IgrsCommonBean) got.get(18)).getDataString());
	}

	@Test
	public void autoBindWithAWrongCodeBindsNothing() {
		IgrsHandlers handlers = login();
		DEVICE.sendXml("<message to=\"" + AppSteps.jid() + "\"><query xmlns=\"http://www.igrs.org/ac/autobind\">"
				+ "<verifycode>0000000000</verifycode></query></message>", 0);
		Launcher.waitFor(() -> got.containsKey(14), 10000); // the device said unsubscribed
		// Lets queued work run, so a bind started late would show before the assert that none
		// happened.
		Launcher.idle();
		assertFalse(bound(handlers));
	}
}
