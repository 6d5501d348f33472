/*
 * Stands in for the Android system around the app under Robolectric, and no more: starts the
 * stand-in servers and appliances, points the framework's settings at them (127.0.0.1), reports a
 * Wi-Fi network, creates IgrsBaseService when the app binds it and hands its binder to the app's
 * ServiceConnection, as Android does for BIND_AUTO_CREATE, and runs the other services the app
 * starts. Also the small tools a launcher and the
 * tests share: waiting while the main looper runs, the texts on screen, a screenshot.
 * Run only inside the private network namespace (scripts/netns.sh).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.helper.BaseServiceController;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.wan.RosterManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.appliance.Appliances;
import stubs.sms.SmsInbox;

public final class Launcher {
	/** Prosody's client port (stubs/prosody). */
	public static final int XMPP_PORT = Integer.getInteger("stubs.xmpp.port", 5222);

	private static ServiceController<IgrsBaseService> service;

	private Launcher() {
	}

	/**
	 * Brings up the stand-ins and the framework service for the running application (created by
	 * Robolectric from the manifest) and waits until the app holds the service's binder.
	 */
	public static AppContext boot() {
		Application app = RuntimeEnvironment.getApplication();
		int portal = Hosts.start();
		SmsInbox.install();
		app.getSharedPreferences("setting_infos", 0).edit()
				.putString("pref_host", "127.0.0.1").putString("pref_host_old", "127.0.0.1")
				.putString("pref_port", String.valueOf(XMPP_PORT))
				.putString("httpServer", "127.0.0.1").putString("httpServer_old", "127.0.0.1")
				.putInt("httpPort", portal).commit();
		wifi(app, true);
		try {
			System.setProperty("wificonfig.host", "127.0.0.1");
			Appliances.startWan("127.0.0.1", XMPP_PORT);
			Appliances.startLan(InetAddress.getByName("127.0.0.2"));
			Appliances.startWifiConfig(Integer.getInteger("wificonfig.port", 48899));
		} catch (Exception e) {
			throw new AssertionError("appliances did not start", e);
		}
		// the app bound IgrsBaseService in AppContext.onCreate; Android creates it and answers
		idle();
		ComponentName name = new ComponentName(app, IgrsBaseService.class);
		service = Robolectric.buildService(IgrsBaseService.class).create().startCommand(0, 1);
		IBinder binder = service.get().onBind(new Intent(app, IgrsBaseService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(name, binder);
		}
		AppContext context = AppContext.getContext();
		waitFor(() -> context.getHanglers().isConnectService(), 10000);
		return context;
	}

	/** Android runs a service the app started; the framework's own runs from boot() on. */
	static void run(Intent intent) {
		try {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			if (cls != IgrsBaseService.class) {
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			}
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("[system] no service for " + intent);
		}
	}

	public static IgrsBaseService service() {
		return service.get();
	}

	/**
	 * Android ends the app's process (between tests, which Robolectric runs in one): the screens
	 * and the service go, and so do the singletons that would otherwise outlive the application.
	 */
	public static void shutdown() throws ReflectiveOperationException {
		Screens.clear();
		if (service != null) {
			service.destroy();
			service = null;
		}
		for (Class<?> c : new Class<?>[] { IgrsHandlers.class, IgrsBaseProxyManager.class,
				BaseServiceController.class, RosterManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** The phone's network: Wi-Fi "HomeWiFi" connected with address 127.0.0.1, or none. */
	public static void wifi(Context context, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(connected);
		shadowOf(wifi.getConnectionInfo()).setInetAddress(connected ? InetAddress.getLoopbackAddress() : null);
		if (connected) {
			shadowOf(wifi.getConnectionInfo()).setSSID("HomeWiFi"); // getSSID() gives it quoted
		} else { // no network at all: mobile data is off too
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The phone's network: Wi-Fi off, mobile data connected. */
	public static void mobile(Context context) {
		wifi(context, false);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
		shadowOf(cm).setActiveNetworkInfo(info);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, following the screens the app starts and
	 * finishes meanwhile (Screens.current); fails after timeout ms.
	 */
	public static void waitFor(BooleanSupplier condition, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (true) {
			Screens.current();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts shown in a view tree, one line each (labels, buttons, edit fields). */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** The shown view in the tree whose text is text (e.g. a tag without an id), or null. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = find(((ViewGroup) view).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}


	/** The windows the activity shows over its screen (popups, dialogs), in the order shown. */
	public static List<View> overlays(Activity activity) {
		List<View> views = new ArrayList<>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root != activity.getWindow().getDecorView() && owner(root.getContext()) == activity) {
				views.add(root);
			}
		}
		return views;
	}

	private static Context owner(Context c) {
		return c instanceof ContextWrapper && !(c instanceof Activity) ? owner(((ContextWrapper) c).getBaseContext()) : c;
	}

	/** Writes the activity's window, with a popup or dialog over it, as a PNG (needs GraphicsMode NATIVE). */
	public static void screenshot(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		for (View over : overlays(activity)) {
			over.draw(canvas);
		}
		try (OutputStream os = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
