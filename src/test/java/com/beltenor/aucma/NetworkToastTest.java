/*
 * Boots the service and then turns Wi-Fi off, mobile on and Wi-Fi back on, checking the latest
 * toast after each step: no network available, mobile connected, Wi-Fi connected. Launcher.idle
 * between steps lets the broadcast be handled before the toast is read.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;

/** AppContext's network receiver toasts Wi-Fi, mobile and no network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkToastTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	@Test
	public void toastsEachNetwork() {
		Context app = Launcher.boot();
		Launcher.wifi(app, false);
		Launcher.idle();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		Launcher.mobile(app);
		Launcher.idle();
		assertEquals("移动网络连接成功", ShadowToast.getTextOfLatestToast());
		Launcher.wifi(app, true);
		Launcher.idle();
		assertEquals("Wifi连接成功", ShadowToast.getTextOfLatestToast());
	}
}
