/*
 * Tests the Wi-Fi configuration screen against the stub Wi-Fi appliance. The success test goes
 * through login, settings and the config screen, submits a password and waits for the completion
 * toast. It then reads the SSID and password the stub device received. The timeout test shortens
 * the EasyLink and SmartLink timeouts through system properties, silences the device and waits for
 * the timeout toast. Both tests end with the latest dialog no longer showing, and end undoes the
 * silence and the properties before shutdown.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.WifiConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliances;
import stubs.appliance.WifiConfig;

/** WifiConfigActivity hands SSID and password to the device over SmartLink and EasyLink. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigTest {

	@After
	public void end() throws Exception {
		// Undone here rather than in the test, so a failing noAnswerTimesOut cannot leave the
		// device silent or the timeouts short for later tests.
		Appliances.get(Appliances.WIFI_DEVICE).setSilent(false);
		System.clearProperty("wificonfig.easylink.timeout");
		System.clearProperty("wificonfig.smartlink.timeout");
		Launcher.shutdown();
	}

	/**
	 * Sets only the password; the SSID field keeps what the screen filled in.
	 */
	private static void configure(Activity screen, String password) {
		((EditText) screen.findViewById(R.id.et_wifiPassword)).setText(password);
		screen.findViewById(R.id.wifiConfirm).performClick();
	}

	@Test
	public void deviceTakesSsidAndPassword() throws Exception {
		String user = AppSteps.newUser("secret1");
		Activity main = AppSteps.login(AppSteps.start(), user, "secret1");
		main.findViewById(R.id.layout_item_three).performClick();
		Screens.current().findViewById(R.id.layout_wifiConfig).performClick();
		Activity screen = Screens.current();
		// The SSID field is already filled with HomeWiFi before anything is typed.
		assertEquals("HomeWiFi", ((EditText) screen.findViewById(R.id.et_wifiName)).getText().toString());
		configure(screen, "homepass1");
		Launcher.waitFor(() -> "配置完成".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// The port comes from -Dwificonfig.port, and Integer.getInteger falls back to 48899 when
		// that property is unset or not a number.
		WifiConfig device = Appliances.startWifiConfig(Integer.getInteger("wificonfig.port", 48899));
		assertEquals("HomeWiFi", device.getSsid());
		assertEquals("homepass1", device.getPassword());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noAnswerTimesOut() {
		// Both values are set before the app boots and the screen starts, so the timeout toast can
		// arrive within the 10 s wait below.
		System.setProperty("wificonfig.easylink.timeout", "2");
		System.setProperty("wificonfig.smartlink.timeout", "3");
		Context app = Launcher.boot();
		Appliances.get(Appliances.WIFI_DEVICE).setSilent(true);
		Activity screen = Screens.start(new Intent(app, WifiConfigActivity.class));
		configure(screen, "homepass1");
		Launcher.waitFor(() -> "配置超时".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
