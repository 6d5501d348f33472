/*
 * Drives the washer detail screen against a stub appliance on the cloud. AppSteps.frame seeds the
 * appliance's status frame as byte index and value pairs, userWith gives the user that appliance,
 * and openDevice opens it from the main screen. Tests wait until the screen shows the seeded
 * status, then change settings by clicks, bar drags and arc drags. They poll the appliance's frame
 * until the commanded bytes arrive, then reopen the screen to read the new state back. showing and
 * program are the open and programme-change steps the shorter tests chain.
 */
package com.beltenor.aucma;

import com.beltenor.aucma.activity.MainActivity;
import stubs.UserInput;
import com.beltenor.aucma.view.BaseSeekArc;

import static com.beltenor.aucma.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.WasherDetailsActivity;
import com.beltenor.aucma.view.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliance;

/** The washer's status and commands over the cloud. */
@RunWith(RobolectricTestRunner.class)
public class WasherTest {
	/**
	 * The appliance ID that the frame, the user's device list and the screen all refer to.
	 */
	static final String ID = "#au0401#xy0001";

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	@Test
	public void statusAndCommands() {
		// off and paused, standard program, level 5, no rinse, spin or function; bit 7 of bytes
		// 12 and 13 set (flags the screen does not show): read unsigned, they change nothing
		Appliance xy = AppSteps.frame(ID, 3, 0x05, 4, 0x50, 5, 0, 12, 0x80, 13, 0x80, 16, 6 << 3 | 4, 17, 4 << 3 | 1, 18, 4);
		AppSteps.userWith(ID);
		Activity a = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_washer, ID);
		assertEquals(WasherDetailsActivity.class, a.getClass());
		// The water level text appears once the first status frame has been shown; the other texts
		// are read only after that.
		Launcher.waitFor(() -> text(a, R.id.tv_showWaterLevel).equals("水位位置5"), 10000);
		assertEquals("已关机", text(a, R.id.tv_washer_switchNotice));
		assertTrue(a.findViewById(R.id.iv_washer_switch).isEnabled()); // not child-locked
		assertEquals("暂停", text(a, R.id.tv_washerWork));
		assertEquals("标准", text(a, R.id.tv_programValue));

		a.findViewById(R.id.tv_function).performClick();
		a.findViewById(R.id.layout_function_slience).performClick();
		a.findViewById(R.id.layout_washing).performClick();
		AppSteps.dragBar(a.findViewById(R.id.seekbar_washer_right), 50);
		a.findViewById(R.id.layout_soak).performClick();
		// The bar is dragged to 73, but after the round trip below it reads back as 71.
		AppSteps.dragBar(a.findViewById(R.id.seekbar_washer_left), 73);
		a.findViewById(R.id.tv_program).performClick();
		UserInput.drag((BaseSeekArc) a.findViewById(R.id.seekArc_washer_program), 15);
		a.findViewById(R.id.tv_washer_program_confirm).performClick();
		a.findViewById(R.id.tv_waterLevel).performClick();
		UserInput.drag((BaseSeekArc) a.findViewById(R.id.seekArc_washer_waterLevel), 7);
		a.findViewById(R.id.tv_washer_waterLevel_confirm).performClick();
		a.findViewById(R.id.tv_rinse).performClick();
		a.findViewById(R.id.layout_threeTimes).performClick();
		a.findViewById(R.id.tv_loseWater).performClick();
		a.findViewById(R.id.layout_nineMins).performClick();
		a.findViewById(R.id.tv_washerWork).performClick();
		a.findViewById(R.id.tv_washer_order).performClick();
		UserInput.drag((BaseSeekArc) a.findViewById(R.id.seekArc_washer_order), 8);
		a.findViewById(R.id.tv_washer_order_confirm).performClick();
		a.findViewById(R.id.iv_washer_switch).performClick();
		Launcher.waitFor(() -> {
			byte[] f = xy.getFrame();
			// Requires the following bytes: the low nibble of byte 3 is 6, byte 4 is 0x70, byte 5
			// is 8, and the two low bits of byte 13 are set. Byte 16 must be 3, byte 17 must be 3
			// << 3 | 2 = 26, and the low three bits of byte 18 must be 0. The masks keep other
			// bits, such as bit 7 of byte 13 seeded above, out of the comparison.
			return (f[3] & 0x0f) == 6 && f[4] == 0x70 && f[5] == 8 && (f[13] & 3) == 3 && f[16] == 3
					&& f[17] == (3 << 3 | 2) && (f[18] & 7) == 0;
		}, 10000);

		// Going back and reopening means the values below are read by a new screen, not by the one
		// that set them.
		Screens.back();
		Activity b = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_washer, ID);
		Launcher.waitFor(() -> text(b, R.id.tv_showWaterLevel).equals("水位位置7"), 10000);
		assertEquals("已开机", text(b, R.id.tv_washer_switchNotice));
		assertEquals("启动", text(b, R.id.tv_washerWork));
		assertEquals("柔和", text(b, R.id.tv_programValue));
		assertEquals("洗涤", text(b, R.id.tv_setfunctonLable));
		assertEquals("8", text(b, R.id.tv_washerOrderTime));
		// The right bar keeps the 50 it was dragged to, while the left one shows 71, not 73.
		assertEquals(50, ((SeekBar) b.findViewById(R.id.seekbar_washer_right)).getProgress());
		assertEquals(71, ((SeekBar) b.findViewById(R.id.seekbar_washer_left)).getProgress());
	}

	/** Opens the washer and waits until its status shows the programme name. */
	private static Activity showing(String programme) {
		Activity a = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_washer, ID, "在线");
		Launcher.waitFor(() -> text(a, R.id.tv_programValue).equals(programme), 10000);
		return a;
	}

	/** The finger leaves the programme arc at arcAt (where the release snaps); waits until the washer runs that programme (its nibble). */
	private static void program(Activity a, Appliance xy, int arcAt, int nibble) {
		a.findViewById(R.id.tv_program).performClick();
		UserInput.drag((BaseSeekArc) a.findViewById(R.id.seekArc_washer_program), arcAt);
		a.findViewById(R.id.tv_washer_program_confirm).performClick();
		// Only the low four bits of byte 3 are compared. With the seed 0x05, the nibble starts at
		// 5.
		Launcher.waitFor(() -> (xy.getFrame()[3] & 0x0f) == nibble, 10000);
		// Returns to the main screen, so the next showing call can open the washer again.
		Screens.back();
	}

	@Test
	public void orderSetWithTheChildLockOpenKeepsTheControlsEnabled() {
		Appliance xy = AppSteps.frame(ID, 3, 0x05, 13, 0x03); // on and started: the order tab opens
		AppSteps.userWith(ID);
		Activity a = showing("标准");
		xy.setSilent(true); // no status frame comes after the order to enable the controls again
		a.findViewById(R.id.tv_washer_order).performClick();
		UserInput.drag((BaseSeekArc) a.findViewById(R.id.seekArc_washer_order), 8);
		a.findViewById(R.id.tv_washer_order_confirm).performClick();
		// The order-mode toast must appear, yet the programme icon and the right bar must stay
		// enabled.
		AppSteps.toast("预约模式下，无法进行其它操作");
		assertTrue(a.findViewById(R.id.iv_program).isEnabled());
		assertTrue(a.findViewById(R.id.seekbar_washer_right).isEnabled());
	}

	@Test
	public void quickAndEverydayProgrammesReachTheWasher() {
		Appliance xy = AppSteps.frame(ID, 3, 0x05);
		AppSteps.userWith(ID);
		// Arc position 3 must give nibble 7, and position 97 must give nibble 0. Each showing call
		// waits for the programme that the previous call set.
		program(showing("标准"), xy, 3, 7); // quick
		program(showing("快速"), xy, 97, 0); // everyday
		showing("常用");
	}
}
