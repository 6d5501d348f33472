/*
 * Checks one boot of the app from end to end. The Robolectric application must already be the
 * app's AppContext, and Launcher.boot must give it a database helper and a framework service with
 * every listed module non-null. The handlers must report the service connected, and a main intent
 * must open LoginActivity.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.base.IgrsBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Launcher;
import stubs.Screens;

/** The app starts, its framework service starts with every module, the login screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	@Test
	public void startsServiceModulesAndLogin() {
		// Checked before Launcher.boot, so the application object is the app's own class without
		// any help from Launcher.
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
		AppContext app = Launcher.boot();
		assertNotNull(app.getDBUtils());
		IgrsBaseService service = Launcher.service();
		assertNotNull(service.getControlVarriableManger());
		assertNotNull(service.getComposeContainerExporterModule());
		assertNotNull(service.getRespondBusinessManager());
		assertNotNull(service.getLayerIQPacketHandlerManager());
		assertNotNull(service.getXmppWriteWorker());
		assertNotNull(service.getReaderThreadWork());
		assertNotNull(service.getFileObserverModule());
		assertNotNull(service.getFronterPacketProcesser());
		assertNotNull(service.getHttpFileResourceServer());
		assertNotNull(service.getIgrsBaseLanService());
		assertNotNull(service.getWifiHotspotManger());
		assertTrue(app.getHanglers().isConnectService());
		Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, LoginActivity.class);
		// Screens.start returns the activity it launched, so comparing its class confirms which
		// screen the intent opens.
		assertEquals(LoginActivity.class, Screens.start(launch).getClass());
	}
}
