/*
 * Exercises the ways a logged-in user binds simulated devices: one-key add of the devices seen on
 * the LAN and scanning a QR code. It also covers unbinding from the device list. Each test starts
 * from a new account. Binding is judged by the handlers' WAN device list and the toast the app
 * shows.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.beltenor.aucma.activity.CaptureActivity;
import com.beltenor.aucma.activity.DeviceListActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;
import stubs.UserInput;

/** Adding devices with one key and by QR code, and unbinding them. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	private static IgrsHandlers handlers() {
		return AppContext.getContext().getHanglers();
	}

	private static boolean bound(String id) {
		return handlers().getWanDevices().stream().anyMatch(d -> d.getDeviceId().equals(id));
	}

	@Test
	public void oneKeyBindsTheDevicesSeenOnTheLan() {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		// All fifteen simulated devices must be seen on the LAN first, since one-key add binds
		// those seen there; starting earlier would bind fewer.
		Launcher.waitFor(() -> handlers().getLanDevices().size() == 15, 20000);
		main.findViewById(R.id.layout_addDevice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_oneKeyAdd).performClick();
		// Binding is done once the WAN list holds the same fifteen.
		Launcher.waitFor(() -> handlers().getWanDevices().size() == 15, 30000);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		Activity list = AppSteps.openList(main, R.id.layout_heatWater);
		// The first heat water row must be online over the cloud, not only on the LAN.
		assertTrue(((IgrsHandlers.DeviceInfo) ((ListView) list.findViewById(R.id.lv_heatWater)).getItemAtPosition(0)).isWanOnline());
	}

	/** Add device, by code: the camera's preview shows a QR code holding text. */
	private static CaptureActivity scan(MainActivity main, String text) throws Exception {
		main.findViewById(R.id.layout_addDevice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_codeAdd).performClick();
		CaptureActivity capture = (CaptureActivity) Screens.current();
		UserInput.showQr(capture, text);
		return capture;
	}

	@Test
	public void qrCodeBindsItsDevice() throws Exception {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		// The capture screen finishes as soon as it has read the code, before the bind result
		// arrives.
		assertTrue(scan(main, "#au0401#xy0001").isFinishing());
		Launcher.waitFor(() -> bound("#au0401#xy0001"), 20000);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Only the scanned device is bound, not the others.
		assertEquals(1, handlers().getWanDevices().size());
	}

	@Test
	public void qrCodeOfNoDeviceIsRefused() throws Exception {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		// No such device exists, so the bind is refused and the app toasts that the device does
		// not exist and to try binding again.
		scan(main, "#au0401#xy9999");
		Launcher.waitFor(() -> "设备不存在,请重新尝试绑定".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals(0, handlers().getWanDevices().size());
	}

	@Test
	public void unbindFromTheDeviceList() {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		AppSteps.bind("#au0101#ac0001");
		AppSteps.bind("#au0601#yy0000");
		main.findViewById(R.id.layout_item_three).performClick();
		Screens.current();
		main.findViewById(R.id.layout_unBindDevice).performClick();
		DeviceListActivity list = (DeviceListActivity) Screens.current();
		ListView lv = (ListView) list.findViewById(R.id.lv_wanHeatWater);
		assertEquals(2, lv.getCount());
		// the first device's presence not seen yet: the framework's host cache holds only the other
		Launcher.service().getSharedPreferences("device", 0).edit().putString("device", "#au0601#yy0000@127.0.0.1,").commit();
		// Picks item 0 of row 0's menu, which unbinds the first device.
		UserInput.menuItem(lv, 0, 0);
		Launcher.waitFor(() -> !bound("#au0101#ac0001") && lv.getCount() == 1, 20000);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		// The remaining row is the second device, so the same row and item now unbind it.
		assertEquals("#au0601#yy0000", ((IgrsHandlers.DeviceInfo) lv.getItemAtPosition(0)).getDeviceId());
		UserInput.menuItem(lv, 0, 0);
		// Once the last device is unbound, the list screen closes itself.
		Launcher.waitFor(() -> handlers().getWanDevices().isEmpty() && list.isFinishing(), 20000);
	}
}
