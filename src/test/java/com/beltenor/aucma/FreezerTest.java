/*
 * Checks the freezer screen against a simulated appliance reached through the cloud. open loads a
 * status frame, makes a user with the freezer and opens its screen; the tests then press controls
 * and wait for the appliance's frame bytes to change. Reopening the screen, or taking the
 * appliance offline first, shows what the app kept from the last status.
 */
package com.beltenor.aucma;

import com.beltenor.aucma.activity.MainActivity;
import stubs.UserInput;
import com.beltenor.aucma.view.BaseSeekArc;

import static com.beltenor.aucma.AppSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.beltenor.aucma.activity.FreezerDetailsActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.view.RoomTemSeekArc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliance;

/** The freezer's status and commands over the cloud; offline, its last saved status. */
@RunWith(RobolectricTestRunner.class)
public class FreezerTest {
	/**
	 * The freezer's device id, shared by open and both tests.
	 */
	static final String ID = "#au0501#fz0001";

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/** Opens the freezer at -18 °C, set point 82 (arc 22 = 82 - 60), unlocked, normal mode. */
	private static Activity open() {
		AppSteps.frame(ID, 2, 0, 3, 82, 4, 0, 5, 82, 8, 0x01);
		AppSteps.userWith(ID);
		Activity a = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_Freezer, ID);
		assertEquals(FreezerDetailsActivity.class, a.getClass());
		// The temperature text is polled until the first status is shown; the arc and lock label
		// are read after it.
		Launcher.waitFor(() -> text(a, R.id.tv_freezer1_currentTem).equals("-18"), 10000);
		assertEquals(22, arc(a));
		assertEquals("解锁", text(a, R.id.tv_freezerLock));
		return a;
	}

	/**
	 * Current progress of the cold-room arc.
	 */
	static int arc(Activity a) {
		return ((RoomTemSeekArc) a.findViewById(R.id.seekArc_freezerColdRoom)).getProgress();
	}

	@Test
	public void statusAndCommands() {
		Activity a = open();
		Appliance fz = AppSteps.frame(ID);
		// Dragging to 45 and pressing coldest must give 105 in byte 4, the same offset of 60 as
		// set point 82 showing as arc 22.
		UserInput.drag((BaseSeekArc) a.findViewById(R.id.seekArc_freezerColdRoom), 45);
		a.findViewById(R.id.layout_coldest).performClick();
		Launcher.waitFor(() -> fz.getFrame()[4] == 105 && fz.getFrame()[8] == 0x03, 10000);
		// Lock turns byte 8 to 0x02; after that, economy is refused with the device-locked toast.
		a.findViewById(R.id.layout_freezerLock).performClick();
		Launcher.waitFor(() -> fz.getFrame()[8] == 0x02, 10000);
		a.findViewById(R.id.layout_economy).performClick();
		assertEquals("设备被锁定,无法进行相关操作", ShadowToast.getTextOfLatestToast());
		Screens.back();
		// A freshly opened screen shows the locked state and the 45 set point as kept by the
		// device.
		Activity b = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_Freezer, ID);
		Launcher.waitFor(() -> text(b, R.id.tv_freezerLock).equals("锁定"), 10000);
		assertEquals(45, arc(b));
	}

	@Test
	public void offlineShowsLastSavedStatus() throws Exception {
		open();
		Screens.back();
		// With the freezer offline, the screen toasts that it is not online and still shows the
		// status saved on the last visit.
		AppSteps.offline(ID);
		Activity b = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_Freezer, ID);
		assertEquals("该设备不在线", ShadowToast.getTextOfLatestToast());
		assertEquals("离线", text(b, R.id.tv_freezer_state));
		assertEquals("-18", text(b, R.id.tv_freezer1_currentTem));
		assertEquals(22, arc(b));
		assertEquals("解锁", text(b, R.id.tv_freezerLock));
		Appliance fz = AppSteps.frame(ID);
		fz.online("127.0.0.1", Launcher.XMPP_PORT); // back on the cloud only: the open screen takes it
		// The online state must reach the screen already open; coldest then turns byte 8 to 0x03.
		Launcher.waitFor(() -> text(b, R.id.tv_freezer_state).equals("在线"), 20000);
		b.findViewById(R.id.layout_coldest).performClick();
		Launcher.waitFor(() -> fz.getFrame()[8] == 0x03, 10000);
	}
}
