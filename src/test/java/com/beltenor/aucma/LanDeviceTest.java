/*
 * main waits until every simulated appliance is online on the LAN. open clicks a tile by its
 * resource name and returns the list screen's ListView, and heaterDetails opens the first heater
 * from it. The checks compare a list's ids with the appliance set, read names from the
 * HeatWaterInfo table, and watch the heater's frame, LAN limit and goodbye count. The heater's
 * limit and frame are read when the test object is made and written back after each test, since
 * tests change them.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.aucma.activity.HeatWaterDetailsActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.info.HeatWaterInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliance;
import stubs.appliance.Appliances;

/**
 * The LAN side, for a user who has bound nothing (the devices are on the LAN only): LAN devices
 * listed by type and renamed in the database, a heater queried and controlled over the LAN,
 * "connection full", and the goodbye on leaving its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LanDeviceTest {
	private final Appliance heater = Appliances.get("#au0301#hw0001");
	private final int limit = heater.getLanLimit();
	private final byte[] frame = heater.getFrame();

	@After
	public void end() throws Exception {
		Launcher.shutdown();
		heater.setLanLimit(limit);
		for (int i = 0; i < frame.length; i++) {
			heater.set(i, frame[i]);
		}
	}

	@Test
	public void lanDevicesListedByTypeAndRenamed() throws Exception {
		MainActivity main = main();
		String[][] lists = { { "layout_heatWater", "#au030" }, { "layout_icebox", "#au020" }, { "layout_washer", "#au0401" },
				{ "layout_airCondition", "#au0101" }, { "layout_rangeHood", "#au0601" }, { "layout_Freezer", "#au0501" } };
		for (String[] l : lists) {
			TreeSet<String> expected = new TreeSet<String>();
			// Ids without the prefix map to "", which is removed afterwards; the TreeSets make the
			// comparison ignore order. "#au030" covers both heater ranges and "#au020" both fridge
			// ranges.
			Appliances.all().forEach(a -> expected.add(a.id.startsWith(l[1]) ? a.id : ""));
			expected.remove("");
			ListView list = open(main, l[0]);
			TreeSet<String> shown = new TreeSet<String>();
			for (int i = 0; i < list.getCount(); i++) {
				String id = ((IgrsHandlers.DeviceInfo) list.getItemAtPosition(i)).getDeviceId();
				shown.add(id);
				assertNotNull(row(id)); // its name row
			}
			assertEquals(expected, shown);
			Screens.back();
		}
		// rename the second heater from its swipe menu
		ListView list = open(main, "layout_heatWater");
		ArrayList<View> menu = new ArrayList<View>();
		// The rename item is found by its content description in the second row's swipe menu.
		list.getChildAt(1).findViewsWithText(menu, "修改名称", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		menu.get(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_newName)).setText("厨房热水器");
		dialog.findViewById(R.id.positiveButton).performClick();
		// Lets the database write and the toast finish before the checks.
		Launcher.idle();
		assertEquals("名称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("厨房热水器", row("#au0302#hw0002").getDeviceName());
		Screens.back();
		// The reopened list shows the new name in its second row.
		list = open(main, "layout_heatWater");
		assertEquals("厨房热水器", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_heatWaterName)).getText().toString());
	}

	@Test
	public void detailsQueriesAndControlsOverLan() {
		// Set before the screen opens, so the first LAN answer shows 47.
		heater.set(3, 47);
		Activity details = heaterDetails();
		TextView temp = (TextView) details.findViewById(R.id.tv_nowTemperature);
		Launcher.waitFor(() -> temp.getText().toString().equals("47"), 10000);
		heater.set(3, 50); // the water warms meanwhile: the answer to the command shows it
		// Bit 0 of byte 4 before the switch; the wait needs that bit flipped and the newer
		// temperature shown.
		int on = heater.getFrame()[4] & 1;
		details.findViewById(R.id.iv_heatWater_switch).performClick();
		Launcher.waitFor(() -> (heater.getFrame()[4] & 1) != on && temp.getText().toString().equals("50"), 10000);
	}

	@Test
	public void connectionFullGivesToast() {
		// With a limit of 0 the heater refuses the LAN connection, and the toast says the LAN
		// connection count is full.
		heater.setLanLimit(0);
		heaterDetails();
		Launcher.waitFor(() -> "局域网连接设备数已满".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void leavingDetailsSaysGoodbye() {
		TextView state = (TextView) heaterDetails().findViewById(R.id.tv_heatWater_state);
		Launcher.waitFor(() -> state.getText().toString().equals("在线"), 10000); // its status came
		// Goodbyes are counted before leaving, so only one sent on leaving makes the wait pass.
		int goodbyes = heater.getLanGoodbyes();
		Screens.back();
		Launcher.waitFor(() -> heater.getLanGoodbyes() > goodbyes, 10000);
	}

	/** A new user, logged in, with every simulated appliance seen on the LAN. */
	private static MainActivity main() {
		String user = AppSteps.newUser("secret1");
		MainActivity main = AppSteps.login(AppSteps.start(), user, "secret1");
		IgrsHandlers handlers = AppContext.getContext().getHanglers();
		// Waits up to 30 s for every appliance to be online on the LAN, so each list is complete.
		Launcher.waitFor(() -> Appliances.all().stream().allMatch(a -> handlers.deviceIsLanOnline(a.id)), 30000);
		return main;
	}

	private static ListView open(Activity main, String layout) {
		// The tile is found by its resource name through getIdentifier.
		main.findViewById(main.getResources().getIdentifier(layout, "id", main.getPackageName())).performClick();
		return (ListView) Screens.current().findViewById(R.id.lv_heatWater);
	}

	private Activity heaterDetails() {
		ListView list = open(main(), "layout_heatWater");
		// The first heater row must open the old heater screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = Screens.current();
		assertEquals(HeatWaterDetailsActivity.class, details.getClass());
		return details;
	}

	private static HeatWaterInfo row(String deviceId) throws Exception {
		return AppContext.getContext().getDBUtils().findFirst(Selector.from(HeatWaterInfo.class).where("deviceId", "=", deviceId));
	}
}
