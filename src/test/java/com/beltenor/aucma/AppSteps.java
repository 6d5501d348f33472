package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.IgrsHandlers.DeviceInfo;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.base.android.util.IgrsUtil;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.packet.Message;

import org.robolectric.shadows.ShadowToast;

import stubs.Hosts;
import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliance;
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

	/** A new user logged in from the app's start. */
	static MainActivity loggedIn() {
		String name = newUser("secret1");
		return login(start(), name, "secret1");
	}

	/** The full JID the logged-in user is online as (where peers send to). */
	static String jid() {
		return Launcher.service().getXmppWriteWorker().getXMPPConnection().getUser();
	}

	/** Waits for the next implicit intent the app starts with this action (others are passed over). */
	static Intent started(String action) {
		Launcher.waitFor(() -> Screens.implicit.stream().anyMatch(i -> action.equals(i.getAction())), 10000);
		Intent found = Screens.implicit.stream().filter(i -> action.equals(i.getAction())).findFirst().get();
		Screens.implicit.subList(0, Screens.implicit.indexOf(found) + 1).clear();
		return found;
	}

	/** A peer on the LAN (on 127.0.0.3) once it has found this phone, which it can then send to. */
	static LLService lanPeer(String name) throws Exception {
		LLPresence presence = new LLPresence(name);
		presence.setNick(name);
		presence.setType("tv");
		presence.setNode("http://www.lanlab.example");
		InetAddress address = InetAddress.getByName("127.0.0.3");
		LLService peer = JmDNSService.create(presence, address, name);
		peer.init(address, null);
		Launcher.waitFor(() -> peer.getPresences().stream().anyMatch(p -> "phone".equals(p.getType())), 20000);
		return peer;
	}

	/** A message from a LAN peer to this phone. */
	static Message toPhone(LLService peer) {
		return new Message(peer.getPresences().stream().filter(p -> "phone".equals(p.getType())).findFirst().get().getServiceName());
	}

	/** Types text into the view id of the screen. */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Clicks the view id of the screen; returns the screen on top after it. */
	static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return Screens.current();
	}

	/** Waits until the latest toast says text. */
	static void toast(String text) {
		Launcher.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** Sets bytes of a simulated device's status frame, as the device itself would: index, value, ... */
	static Appliance frame(String deviceId, int... pairs) {
		Appliance a = Appliances.get(deviceId);
		for (int i = 0; i < pairs.length; i += 2) {
			a.set(pairs[i], pairs[i + 1]);
		}
		return a;
	}

	/** The device leaves the cloud and the LAN; waits until the app has seen it go. */
	static void offline(String deviceId) {
		Appliances.get(deviceId).offline();
		DeviceInfo d = AppContext.getContext().getHanglers().getDeviceById(deviceId);
		Launcher.waitFor(() -> !d.isWanOnline() && !d.isLanOnline(), 20000);
	}

	/** The drawable resource an image view of the screen shows. */
	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A new user logged in with this device bound, on the main screen. */
	static void userWith(String deviceId) {
		String name = newUser("secret1");
		login(start(), name, "secret1");
		bind(deviceId);
	}

	/** A finger drags a vertical seek bar to about percent of its height. */
	static void dragBar(View bar, int percent) {
		Launcher.idle();
		drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() * percent / 100f);
	}

	/** A finger drags a wheel up by items rows. */
	static void dragWheel(View wheel, int items, int visible) {
		Launcher.idle();
		float h = wheel.getHeight() / (float) visible;
		drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, wheel.getWidth() / 2f, wheel.getHeight() / 2f - items * h);
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		Launcher.idle();
	}

	/** Opens the list of one device type from its tile on the device types tab. */
	static Activity openList(MainActivity main, int tile) {
		main.findViewById(tile).performClick();
		return Screens.current();
	}

	/** Opens the list of the device's type and taps the device's row; returns the screen that opens once it shows each text of shown (the status the user waits for). */
	static Activity openDevice(MainActivity main, int tile, String deviceId, String... shown) {
		ListView lv = (ListView) openList(main, tile).findViewById(R.id.lv_heatWater);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((IgrsHandlers.DeviceInfo) lv.getItemAtPosition(i)).getDeviceId().equals(deviceId)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				Launcher.waitFor(() -> !(Screens.current() instanceof MainActivity) && Screens.current().findViewById(R.id.lv_heatWater) == null, 10000);
				Activity screen = Screens.current();
				Launcher.waitFor(() -> Arrays.stream(shown).allMatch(s -> ("\n" + Launcher.texts(screen.getWindow().getDecorView())).contains("\n" + s + "\n")), 10000);
				return screen;
			}
		}
		throw new AssertionError(deviceId + " not listed");
	}
}
