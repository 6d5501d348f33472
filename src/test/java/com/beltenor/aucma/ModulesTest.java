/*
 * Boots the background service with Launcher.boot and checks the modules it starts. These are a
 * local HTTP server for the shared folder, media-store change reports sent to a registered
 * callback, and LAN and internet flags that follow Wi-Fi and hotspot broadcasts. A monitor must
 * also restart a dead reader thread and log back in once the network returns. The tests poll with
 * Launcher.waitFor because the modules work on their own threads, and the timeouts are sized to
 * the monitor's schedule.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;

import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers.DeviceInfo;
import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.common.ControlVarriableManger;
import com.beltenor.base.common.ReaderThread;
import com.beltenor.base.common.WriterThread;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.services.fileProviders.IgrsResourceManager;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Launcher;
import stubs.Screens;
import stubs.appliance.Appliances;

/** The modules started with the service do their work. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
	/**
	 * The Robolectric application, used here for files, preferences, the content resolver and
	 * broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/** "status body" of a GET of a shared path from this phone's HTTP server (no proxy). */
	private static String get(String path) {
		// Any failure becomes the exception's text, so callers only compare strings; a refused
		// connection never equals '200 …' and waitFor simply retries.
		try {
			URL url = new URL(IgrsResourceManager.getInstance().getUrlBySharePath(path));
			HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			int code = c.getResponseCode();
			// The body is read only on 200; any other code returns just the number, e.g. '404'.
			return code + (code == 200 ? " " + new String(c.getInputStream().readAllBytes(), "UTF-8") : "");
		} catch (Exception e) {
			return e.toString();
		}
	}

	@Test
	public void sharedFolderServedOnLoopback() throws Exception {
		File share = new File(app.getFilesDir(), "share");
		share.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(share, "song.mp3"))) {
			out.write("la la".getBytes("UTF-8"));
		}
		// The preference is committed before boot, so the server starts with this folder as its
		// root.
		app.getSharedPreferences("setting_infos", 0).edit().putString("shareDirectory", share.getPath()).commit();
		Launcher.boot();
		// Polls because the server comes up asynchronously after boot.
		Launcher.waitFor(() -> get("/song.mp3").equals("200 la la"), 5000);
		assertTrue(IgrsResourceManager.getInstance().getUrlBySharePath("/song.mp3").startsWith("http://127.0.0.1:"));
		assertEquals("404", get("/none.mp3"));
		// A path climbing out of the share folder must not reach the app's own preferences file.
		assertEquals("404", get("/../shared_prefs/setting_infos.xml"));
	}

	@Test
	public void mediaChangesReported() throws Exception {
		Launcher.boot();
		// The callback runs on another thread, hence the copy-on-write list.
		List<IgrsBaseQuery> changes = new CopyOnWriteArrayList<IgrsBaseQuery>();
		// Calls the exporter module's onBind directly and wraps the returned binder as the AIDL
		// interface, without going through bindService.
		IProviderExporterService binder = IProviderExporterService.Stub.asInterface(
				Launcher.service().getComposeContainerExporterModule().onBind(new Intent()));
		// Registers for queries named 'query' in the multiMediaChange namespace.
		binder.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery query) {
				changes.add(query);
			}
		}, "query", "http://www.igrs.org/lan/multiMediaChange");
		// the media scanner found a new song
		app.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
		Launcher.waitFor(() -> changes.size() == 1, 5000);
		// The payload is the assertion message, so a failure shows what was reported.
		assertTrue(changes.get(0).payload, changes.get(0).payload.contains("<mediaDbChange>true</mediaDbChange>"));
		// a second change within two minutes is not reported
		app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		// Uses waitFor as a fixed 1.5 s sleep; a second report in that window would fail the size
		// check below.
		long end = System.currentTimeMillis() + 1500;
		Launcher.waitFor(() -> System.currentTimeMillis() > end, 3000);
		assertEquals(1, changes.size());
	}

	@Test
	public void networkStateReported() {
		Launcher.boot();
		ControlVarriableManger state = Launcher.service().getControlVarriableManger();
		IgrsBaseLanService lan = Launcher.service().getIgrsBaseLanService();
		// The LAN service must be running first, so that its stop on Wi-Fi loss can be seen.
		Launcher.waitFor(() -> lan.isRunning(), 20000);
		Launcher.wifi(app, false);
		Launcher.waitFor(() -> !state.isLanCheckConnect() && !state.isInternetCheckConnect(), 5000);
		assertFalse(lan.isRunning());
		// this phone's hotspot counts as a LAN
		app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
		Launcher.waitFor(() -> state.isLanCheckConnect(), 5000);
		app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
		Launcher.waitFor(() -> !state.isLanCheckConnect(), 5000);
		// Restoring Wi-Fi must bring back both flags.
		Launcher.wifi(app, true);
		Launcher.waitFor(() -> state.isLanCheckConnect() && state.isInternetCheckConnect(), 5000);
	}

	@Test
	public void monitorRestartsADeadModule() {
		Launcher.boot();
		ReaderThread reader = Launcher.service().getReaderThreadWork();
		// The reader thread creates its handler on its own looper after start, so the test waits
		// for it before killing it.
		Launcher.waitFor(() -> reader.mHandler != null, 5000);
		Handler dead = reader.mHandler;
		// Quitting the looper stops the reader's work without telling the service, so the module
		// must then report that it is not running.
		dead.getLooper().quit();
		Launcher.waitFor(() -> !reader.isCheckRunning(), 5000);
		// the reconnection monitor runs 5 s after the service's start, then every 30 s
		Launcher.waitFor(() -> reader.isCheckRunning() && reader.mHandler != null && reader.mHandler != dead, 40000);
		// A different looper proves the module runs on a new thread, not the old one revived.
		assertNotSame(dead.getLooper(), reader.mHandler.getLooper());
	}

	@Test
	public void monitorLogsInAgainOnceTheNetworkReturns() {
		String id = "#au0301#hw0001";
		// Clears any frame a previous test left on the stub appliance.
		Appliances.get(id).reset();
		AppSteps.userWith(id);
		WriterThread writer = Launcher.service().getXmppWriteWorker();
		Launcher.wifi(app, false);
		// Wi-Fi loss must drop the XMPP connection.
		Launcher.waitFor(() -> writer.getXMPPConnection() == null, 5000);
		Launcher.wifi(app, true);
		// the reconnection monitor runs every 30 s
		Launcher.waitFor(() -> writer.getXMPPConnection() != null && writer.getXMPPConnection().isAuthenticated(), 40000);
		XMPPConnection back = writer.getXMPPConnection();
		DeviceInfo heater = AppContext.getContext().getHanglers().getDeviceById(id);
		// The heater must show online over the WAN before its screen is opened.
		Launcher.waitFor(() -> heater.isWanOnline(), 10000);
		Activity a = AppSteps.openDevice((MainActivity) Screens.current(), R.id.layout_heatWater, id);
		Launcher.waitFor(() -> AppSteps.text(a, R.id.tv_nowTemperature).equals("45"), 10000);
		a.findViewById(R.id.layout_heatingMode).performClick();
		a.findViewById(R.id.layout_heatingMode_whole).performClick();
		// Choosing whole-tank mode must reach the appliance: bits 0x60 of frame byte 4 must read
		// 0x40.
		Launcher.waitFor(() -> (Appliances.get(id).getFrame()[4] & 0x60) == 0x40, 10000);
		assertSame(back, writer.getXMPPConnection()); // the session held
		assertTrue(back.isAuthenticated());
	}
}
