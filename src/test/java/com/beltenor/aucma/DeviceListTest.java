/*
 * Drives the logged-in app through its device-type lists. Appliances are bound or seen as LAN
 * peers, a list screen is opened from a main-screen tile, and its shown text or ListView items are
 * checked against device ids and the handler's state. Each test logs in a fresh user first. Tests
 * poll IgrsHandlers with timeouts because device status arrives asynchronously. Renaming goes
 * through a swipe-menu dialog and is checked in two stores: a bound device's nickname on the
 * handler, and a LAN device's name in the HeatWaterInfo table.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.info.HeatWaterInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;
import stubs.UserInput;
import stubs.appliance.Appliances;

/** The six device lists (bound and LAN devices, the empty toast) and renaming from the swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	private org.jivesoftware.smack.LLService peer;

	@After
	public void end() throws Exception {
		if (peer != null) {
			peer.close();
		}
		Launcher.shutdown();
	}

	/**
	 * Gathers every text under the activity's decor view, so checks can use contains on a device
	 * id or a name.
	 */
	static String texts(Activity a) {
		return Launcher.texts(a.getWindow().getDecorView());
	}

	@Test
	public void eachListShowsItsBoundDevices() throws Exception {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		peer = AppSteps.lanPeer("#tv"); // a LAN peer whose id is too short for a device type
		// Waits up to 20 s until the handler knows the short-id peer, so the lists are built while
		// it is present and must leave it out.
		Launcher.waitFor(() -> AppContext.getContext().getHanglers().getDeviceById("#tv") != null, 20000);
		// tiles and ids are parallel: tile i should list ids[i] and none of the others.
		int[] tiles = { R.id.layout_heatWater, R.id.layout_icebox, R.id.layout_washer, R.id.layout_airCondition,
				R.id.layout_rangeHood, R.id.layout_Freezer };
		String[] ids = { "#au0301#hw0001", "#au0201#bx0103", "#au0401#xy0001", "#au0101#ac0001", "#au0601#yy0001",
				"#au0501#fz0001" };
		for (String id : ids) {
			AppSteps.bind(id);
		}
		for (int i = 0; i < tiles.length; i++) {
			// For list i, each id is expected exactly when j equals i; e.g. the icebox list (i =
			// 1) must show "#au0201#bx0103" and not "#au0301#hw0001".
			String shown = texts(AppSteps.openList(main, tiles[i]));
			for (int j = 0; j < ids.length; j++) {
				assertEquals(ids[j] + " in list " + i, i == j, shown.contains(ids[j]));
			}
			// Back to the main screen before the next tile is clicked.
			Screens.back();
		}
	}

	@Test
	public void emptyListGivesToastAndCloses() {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		IgrsHandlers handlers = AppContext.getContext().getHanglers();
		Appliances.get("#au0601#yy0000").offline();
		Appliances.get("#au0601#yy0001").offline();
		// Both range hoods must be gone from the LAN while some other LAN device remains, so the
		// range-hood list is empty because of its type and not because discovery has not yet run.
		Launcher.waitFor(() -> handlers.getLanDevices().stream().noneMatch(d -> d.getDeviceId().startsWith("#au0601#"))
				&& handlers.getLanDevices().size() > 0, 20000);
		// openList handing back the main screen means the list closed itself; the toast says no
		// controllable device was found.
		assertTrue(AppSteps.openList(main, R.id.layout_rangeHood) instanceof MainActivity);
		assertEquals("暂无发现可控制设备", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listKeepsLanDevicesWhenTheBoundOnesChange() {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		IgrsHandlers handlers = AppContext.getContext().getHanglers();
		// All 15 LAN devices must be seen before the list is built.
		Launcher.waitFor(() -> handlers.getLanDevices().size() == 15, 20000);
		AppSteps.bind("#au0201#bx0100");
		// With one fridge bound, the fridge list already holds 8 rows.
		ListView lv = (ListView) AppSteps.openList(main, R.id.layout_icebox).findViewById(R.id.lv_heatWater);
		assertEquals(8, lv.getCount());
		// Binding bx0105, already listed from the LAN, and waiting for it online over the cloud
		// must not add a row: the count stays 8 and the 8 ids stay distinct.
		AppSteps.bind("#au0201#bx0105");
		Launcher.waitFor(() -> handlers.getDeviceById("#au0201#bx0105").isWanOnline(), 10000);
		Launcher.idle();
		assertEquals(8, lv.getCount());
		assertEquals(8, java.util.stream.IntStream.range(0, 8)
				.mapToObj(i -> ((IgrsHandlers.DeviceInfo) lv.getItemAtPosition(i)).getDeviceId()).distinct().count());
	}

	@Test
	public void renameFromSwipeMenu() throws Exception {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		IgrsHandlers handlers = AppContext.getContext().getHanglers();
		AppSteps.bind("#au0301#hw0001");
		Launcher.waitFor(() -> handlers.deviceIsLanOnline("#au0302#hw0002"), 20000);
		Activity list = AppSteps.openList(main, R.id.layout_heatWater);
		// the bound device: its nickname on the roster; the LAN one: its name in the database
		rename(list, 0, "厨房热水器");
		// The list text is polled because the new name reaches the screen asynchronously.
		Launcher.waitFor(() -> texts(list).contains("厨房热水器"), 20000);
		assertEquals("厨房热水器", handlers.getDeviceById("#au0301#hw0001").getNickName());
		rename(list, 1, "浴室热水器");
		Launcher.waitFor(() -> texts(list).contains("浴室热水器"), 5000);
		// The LAN heater's new name is read back from the database row with its id.
		HeatWaterInfo row = AppContext.getContext().getDBUtils()
				.findFirst(Selector.from(HeatWaterInfo.class).where("deviceId", "=", "#au0302#hw0002"));
		assertEquals("浴室热水器", row.getDeviceName());
		// Renaming leaves the list screen open.
		assertFalse(list.isFinishing());
	}

	/**
	 * Opens the swipe menu of the given row, takes its first item, types the name into the newest
	 * dialog and confirms; getLatestDialog relies on that menu item having just opened the rename
	 * dialog.
	 */
	private static void rename(Activity list, int row, String name) {
		ListView lv = (ListView) list.findViewById(R.id.lv_heatWater);
		UserInput.menuItem(lv, row, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_newName)).setText(name);
		dialog.findViewById(R.id.positiveButton).performClick();
	}
}
