/*
 * Drives the air conditioner's detail screen against a simulated appliance. Each test sets the
 * appliance's status frame, logs a new user in with it bound and opens the screen from the device
 * list. It then checks the frame bytes the app's commands change, or the labels the screen shows.
 * Every check runs through a wait, because commands and status frames arrive asynchronously.
 */
package com.beltenor.aucma;

import com.beltenor.aucma.activity.MainActivity;
import stubs.UserInput;
import com.beltenor.aucma.view.BaseSeekArc;

import static com.beltenor.aucma.AppSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.beltenor.aucma.activity.AirConditionDetailsActivity;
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

/** The air conditioner's status and commands over the cloud; offline, its last saved status. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionTest {
	static final String ID = "#au0101#ac0001";
	/**
	 * Same simulated appliance that open() writes, so the tests can read back the frame bytes the
	 * app's commands change.
	 */
	final Appliance ac = AppSteps.frame(ID);

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/** On, cold at arc progress 10, fan auto, fixed, no timers, room 27 °C. */
	private static Activity open() {
		AppSteps.frame(ID, 12, 0x20 | 10, 13, 0, 14, 0x01, 16, 127 + 27, 43, 0, 44, 0);
		AppSteps.userWith(ID);
		Activity a = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_airCondition, ID);
		assertEquals(AirConditionDetailsActivity.class, a.getClass());
		// Waits until the first status has reached the screen; without it the asserts below would
		// read the layout's initial values.
		Launcher.waitFor(() -> text(a, R.id.tv_setAirConditionTem).equals("27"), 10000);
		assertEquals(10, arc(a));
		assertEquals("已开机", text(a, R.id.tv_airCondition_switchNotice));
		assertEquals("自动", text(a, R.id.tv_windSpeedLable));
		assertEquals("固定", text(a, R.id.tv_windDirectionLable));
		return a;
	}

	static int arc(Activity a) {
		return ((RoomTemSeekArc) a.findViewById(R.id.seekArc_airCondition)).getProgress();
	}

	/** Opens the timer picker and confirms hour 2 (the minutes then stand at 30). */
	static void timer(Activity a) {
		a.findViewById(R.id.layout_timing).performClick();
		AppSteps.dragWheel(a.findViewById(R.id.hour), 2, 5);
		a.findViewById(R.id.tv_confirm_timing).performClick();
	}

	@Test
	public void statusAndCommands() {
		Activity a = open();
		a.findViewById(R.id.layout_makeHot).performClick();
		UserInput.drag((BaseSeekArc) a.findViewById(R.id.seekArc_airCondition), 12);
		a.findViewById(R.id.textView_Strong).performClick();
		a.findViewById(R.id.layout_windSpeed).performClick();
		AppSteps.dragBar(a.findViewById(R.id.seekbar_left_reverse), 50);
		a.findViewById(R.id.layout_windDirection).performClick();
		AppSteps.dragBar(a.findViewById(R.id.seekbar_right_reverse), 100);
		timer(a);
		// Byte 12 now holds the arc's new progress 12 in its low bits, as 0x20 | 10 gave progress
		// 10 in open(). Bit 0 of byte 14 stays set, since the unit is still on.
		Launcher.waitFor(() -> ac.getFrame()[12] == (byte) (0x80 | 12) && ac.getFrame()[14] == (0x01 | 0x04 | 2 << 3)
				&& ac.getFrame()[13] == 0x60 && ac.getFrame()[44] == 15, 10000);
		a.findViewById(R.id.iv_airCondition_switch).performClick();
		// Switching off clears bit 0 of byte 14 and also clears byte 44, where the first timer
		// went.
		Launcher.waitFor(() -> (ac.getFrame()[14] & 1) == 0 && ac.getFrame()[44] == 0, 10000);
		timer(a);
		// With the unit off, the same timer choice is written to byte 43 instead.
		Launcher.waitFor(() -> ac.getFrame()[43] == 15, 10000);
		Screens.back();
		// A fresh screen must show every setting made above, read back from the status rather than
		// kept by the old screen.
		Activity b = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_airCondition, ID);
		Launcher.waitFor(() -> text(b, R.id.tv_airTiming).equals("2:30"), 10000);
		assertEquals("已关机", text(b, R.id.tv_airCondition_switchNotice));
		assertEquals("中档", text(b, R.id.tv_windSpeedLable));
		assertEquals("摆风", text(b, R.id.tv_windDirectionLable));
		assertEquals(12, arc(b));
		assertEquals(R.drawable.kt_bottom_zr_sel, AppSteps.image(b, R.id.iv_makeHot));
	}

	@Test
	public void unitSwitchedOffAtItselfInDryModeShowsOff() {
		Activity a = open();
		a.findViewById(R.id.layout_clearWet).performClick();
		Launcher.waitFor(() -> (ac.getFrame()[12] & 0xe0) == 0x40, 10000);
		// Changes the frame as the unit itself would, with no command from the app, so the screen
		// can learn of it only from a later status frame.
		ac.set(14, 0x00); // switched off at the unit
		timer(a); // the next status frame comes with the timer's answer
		Launcher.waitFor(() -> text(a, R.id.tv_airCondition_switchNotice).equals("已关机"), 10000);
	}

	@Test
	public void offlineShowsLastSavedStatus() {
		open();
		Screens.back();
		AppSteps.offline(ID);
		Activity b = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_airCondition, ID);
		// The toast and the state label report the device offline. The values checked after them
		// must still match open()'s status, kept from the first visit.
		assertEquals("该设备不在线", ShadowToast.getTextOfLatestToast());
		assertEquals("离线", text(b, R.id.tv_airCondition_state));
		assertEquals("27", text(b, R.id.tv_setAirConditionTem));
		assertEquals(10, arc(b));
		assertEquals("自动", text(b, R.id.tv_windSpeedLable));
		assertEquals(R.drawable.kt_bottom_zl_sel, AppSteps.image(b, R.id.iv_makeCold));
	}
}
