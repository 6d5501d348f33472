/*
 * Tests the app-update flow against the Hosts stub. Each test sets the newest version on the stub,
 * and end resets it to null. popup waits up to 20 s for an overlay of the given main screen that
 * holds the version tab. One test follows a newer version from the popup through a progress dialog
 * to an install intent. The other opens the check from settings and expects the no-version layout.
 */
package com.beltenor.aucma;

import static com.beltenor.aucma.AppSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beltenor.aucma.activity.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Hosts;
import stubs.Launcher;

/** The version check at the main screen's start and from settings; the download and install. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	@After
	public void end() throws Exception {
		// Reset before shutdown, so a version set by one test does not carry into the next.
		Hosts.setNewestAppVersion(null);
		Launcher.shutdown();
	}

	/** The version popup the main screen shows (not one of a screen of an earlier test). */
	private static View popup(Activity main) {
		// Waits because the check runs after login. The same filter then takes the first matching
		// overlay, which the wait has ensured exists, so get() does not throw.
		Launcher.waitFor(() -> Launcher.overlays(main).stream().anyMatch(v -> v.findViewById(R.id.tv_versionTab) != null), 20000);
		return Launcher.overlays(main).stream().filter(v -> v.findViewById(R.id.tv_versionTab) != null).findFirst().get();
	}

	@Test
	public void newerVersionAtStartShowsMemoAndDownloadEndsInInstall() {
		String name = AppSteps.newUser("secret1");
		// The tests use 56 and 55 to get a newer answer and a not-newer answer respectively.
		Hosts.setNewestAppVersion(56);
		View notice = popup(AppSteps.login(AppSteps.start(), name, "secret1"));
		assertTrue(((TextView) notice.findViewById(R.id.tv_versionTab)).getText().toString().contains("提升连接稳定性"));
		notice.findViewById(R.id.tv_updating).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Intent install = AppSteps.started(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be 524288 bytes (512 KiB). The progress must have reached 100
		// by the time the install intent is started.
		assertEquals(524288, new File(install.getData().getPath()).length());
		assertEquals(100, progress.getProgress());
	}

	@Test
	public void checkFromSettingsWithNoneNewerSaysSo() {
		String name = AppSteps.newUser("secret1");
		Hosts.setNewestAppVersion(55);
		Activity main = AppSteps.login(AppSteps.start(), name, "secret1");
		click(main, R.id.layout_item_three);
		click(main, R.id.layout_checkUpdate);
		View notice = popup(main);
		assertEquals(View.VISIBLE, notice.findViewById(R.id.layout_noVersion).getVisibility());
		assertEquals(View.GONE, notice.findViewById(R.id.rlayout_newVersion).getVisibility());
	}
}
