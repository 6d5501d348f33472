/*
 * Checks the range hood screen against a stub appliance: open writes the appliance frame, logs in
 * a user with it, and waits until the screen shows the hood switched on. The single-motor test
 * sends speed, delay, anion, cleaning and power commands and checks each in the frame. It then
 * checks that an off hood refuses commands and that reopening shows the stored state. The
 * double-motor test checks the other layout, the cleaning-reminder toast and a second-motor speed.
 */
package com.beltenor.aucma;

import com.beltenor.aucma.activity.MainActivity;

import static com.beltenor.aucma.AppSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.RangeHoodDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliance;

/** The range hood, routed by its motor type, its status and commands over the cloud. */
@RunWith(RobolectricTestRunner.class)
public class RangeHoodTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/** The hood on, the given single motor speed, no delay, cleaning, anion or reminder. */
	private static Activity open(String id, int speed, int reminder) {
		// Arguments are frame index and value pairs; the tests below confirm 2 as power, 4 as
		// speed, 7 as cleaning and 10 as changed by the double-motor speed buttons.
		AppSteps.frame(id, 2, 1, 4, speed, 6, 0, 7, 0, 8, 0, 9, reminder, 10, 0);
		AppSteps.userWith(id);
		Activity a = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_rangeHood, id);
		assertEquals(RangeHoodDetailsActivity.class, a.getClass());
		// The on notice appears only once the appliance's frame has reached the screen.
		Launcher.waitFor(() -> text(a, R.id.tv_rangeHood_switchNotice).equals("已开机"), 10000);
		return a;
	}

	@Test
	public void singleMotorStatusAndCommands() {
		String id = "#au0601#yy0000";
		Activity a = open(id, 1, 0);
		Appliance h = AppSteps.frame(id);
		// The intent extra type is '0' here and '1' for the double-motor hood, and the other
		// motor's layout is hidden.
		assertEquals("0", a.getIntent().getStringExtra("type"));
		assertEquals(View.GONE, a.findViewById(R.id.rlayout_doubleMotor).getVisibility());
		Launcher.waitFor(() -> AppSteps.image(a, R.id.iv_windSpeed1) == R.drawable.yyj_ds_sel, 10000);
		// Speed 3, delay and anion are clicked together, and the wait needs all three in the frame
		// at once.
		a.findViewById(R.id.windSpeed3_bg).performClick();
		a.findViewById(R.id.iv_delay).performClick();
		a.findViewById(R.id.iv_anion).performClick();
		Launcher.waitFor(() -> h.getFrame()[4] == 3 && h.getFrame()[6] == 1 && h.getFrame()[8] == 1, 10000);
		// A second click on speed 3 clears it, bringing frame byte 4 back to 0.
		a.findViewById(R.id.windSpeed3_bg).performClick();
		a.findViewById(R.id.iv_cleanout).performClick();
		Launcher.waitFor(() -> h.getFrame()[4] == 0 && h.getFrame()[7] == 1, 10000);
		a.findViewById(R.id.iv_rangeHood_switch).performClick();
		Launcher.waitFor(() -> h.getFrame()[2] == 0, 10000);
		a.findViewById(R.id.windSpeed1_bg).performClick();
		// With power off, a speed click is refused with a toast saying the switch is off or the
		// device is offline.
		assertEquals("开关未打开/该设备不在线", ShadowToast.getTextOfLatestToast());
		Screens.back();
		// Reopening must read state back from the appliance: off, speed 3 not selected, while
		// delay, cleaning and anion still show selected.
		Activity b = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_rangeHood, id);
		Launcher.waitFor(() -> text(b, R.id.tv_rangeHood_switchNotice).equals("已关机")
				&& AppSteps.image(b, R.id.iv_delay) == R.drawable.yyj_bottom_ys_sel, 10000);
		assertEquals(R.drawable.yyj_gs_nor, AppSteps.image(b, R.id.iv_windSpeed3));
		assertEquals(R.drawable.yyj_bottom_ys_sel, AppSteps.image(b, R.id.iv_delay));
		assertEquals(R.drawable.yyj_bottom_zqx_sel, AppSteps.image(b, R.id.iv_cleanout));
		assertEquals(R.drawable.yyj_bottom_flz_sel, AppSteps.image(b, R.id.iv_anion));
	}

	@Test
	public void doubleMotorWithCleaningReminder() {
		String id = "#au0601#yy0001";
		Activity a = open(id, 0, 1);
		assertEquals("1", a.getIntent().getStringExtra("type"));
		assertEquals(View.GONE, a.findViewById(R.id.layout_sigleMotor).getVisibility());
		// The reminder value 1 passed to open makes the screen toast that the hood needs cleaning.
		assertEquals("您的油烟机需要清洗了", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.windSpeed5_bg).performClick();
		// Speed 5 must set frame byte 10 to 2, and its icon then shows selected.
		Launcher.waitFor(() -> AppSteps.frame(id).getFrame()[10] == 2, 10000);
		assertEquals(R.drawable.yyj_gs_sel, AppSteps.image(a, R.id.iv_windSpeed5));
	}
}
