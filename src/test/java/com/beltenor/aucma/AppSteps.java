package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.base.android.util.IgrsUtil;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.Hosts;
import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliances;
import stubs.portal.Portal;

/** Steps the job tests share: an account on the portal, the app started, a user logged in. */
final class AppSteps {
	private static final AtomicInteger users = new AtomicInteger();

	private AppSteps() {
	}

	/** A new account "userN@mail.com" with the given password, as the portal keeps one after registering. */
	static String newUser(String password) {
		String name = "user" + System.nanoTime() % 100000 + users.incrementAndGet() + "@mail.com";
		Hosts.start();
		assertEquals(200, Hosts.portal().addUser(name.replace("@", "(a)"), Portal.DOMAIN_A,
				IgrsUtil.convertToIgrsPassword(password, MyAppConfig.DOMAIN)));
		return name;
	}

	/** Boots the app and opens the login screen as the launcher does. */
	static LoginActivity start() {
		AppContext app = Launcher.boot();
		return (LoginActivity) Screens.start(new Intent(Intent.ACTION_MAIN).setClass(app, LoginActivity.class));
	}

	/** Binds a device to the logged-in user through the framework, as the add-device screens do, and waits for it in the list. */
	static void bind(String deviceId) {
		IgrsHandlers handlers = AppContext.getContext().getHanglers();
		handlers.getManager().wanbindDevice(deviceId, Appliances.get(deviceId).verifyCode(), new Handler());
		Launcher.waitFor(() -> handlers.getWanDevices().stream().anyMatch(d -> d.getDeviceId().equals(deviceId)), 20000);
	}

	/** Types name and password on the login screen, logs in and waits for the main screen. */
	static MainActivity login(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Launcher.waitFor(() -> Screens.current() instanceof MainActivity, 20000);
		return (MainActivity) Screens.current();
	}

	/** Opens the list of one device type from its tile on the device types tab. */
	static Activity openList(MainActivity main, int tile) {
		main.findViewById(tile).performClick();
		return Screens.current();
	}

	/** Opens the list of the device's type and taps the device's row; returns the screen that opens. */
	static Activity openDevice(MainActivity main, int tile, String deviceId) {
		ListView lv = (ListView) openList(main, tile).findViewById(R.id.lv_heatWater);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((IgrsHandlers.DeviceInfo) lv.getItemAtPosition(i)).getDeviceId().equals(deviceId)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				Launcher.waitFor(() -> !(Screens.current() instanceof MainActivity) && Screens.current().findViewById(R.id.lv_heatWater) == null, 10000);
				return Screens.current();
			}
		}
		throw new AssertionError(deviceId + " not listed");
	}
}
