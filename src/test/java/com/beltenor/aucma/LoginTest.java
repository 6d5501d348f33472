/*
 * Drives the login screen under Robolectric: a typed login with the remember option, and then a
 * fresh start that must reach the main screen on its own. It also checks the empty-field and
 * wrong-password refusals shown as toasts. Last, it checks that log out returns to login with the
 * name filled in and no automatic login. Each test makes its own user with AppSteps.newUser, so
 * runs never share an account.
 */
package com.beltenor.aucma;

import static com.beltenor.aucma.AppSteps.click;
import static com.beltenor.aucma.AppSteps.toast;
import static com.beltenor.aucma.AppSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;

/** Log in (typed, remembered), its refusals, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs after every test, pass or fail, so a service or thread started by one test cannot carry
	 * its state into the next.
	 */
	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/**
	 * Starts LoginActivity through an explicit MAIN intent, the way a cold start from the home
	 * screen reaches it.
	 */
	private static Activity launch() {
		return Screens.start(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/** Whether the login screen shows its wait dialog. */
	private static boolean waiting(Activity login) {
		// Any overlay on the activity counts as the wait dialog being up, so false means login has
		// finished or never began.
		return !Launcher.overlays(login).isEmpty();
	}

	@Test
	public void typedLoginShowsMainAndRememberedOneLogsInAtNextStart() {
		String name = AppSteps.newUser("secret1");
		Activity login = AppSteps.start();
		// The password is typed and the remember box ticked before AppSteps.login is given the
		// same password, so the remembered credentials are valid ones.
		type(login, R.id.et_password, "secret1");
		click(login, R.id.layout_isRemPassword);
		AppSteps.login(login, name, "secret1");
		assertFalse(waiting(login));
		Screens.clear(); // the user left the app; its screens are gone
		// The first screen is still login; the remembered credentials must then move the app to
		// MainActivity by themselves within 20 s.
		assertTrue(launch() instanceof LoginActivity);
		Launcher.waitFor(() -> Screens.current() instanceof MainActivity, 20000);
	}

	@Test
	public void emptyNameEmptyPasswordAndWrongPasswordAreRefused() {
		String name = AppSteps.newUser("secret1");
		Activity login = AppSteps.start();
		// Clears earlier toasts so each check below can only match the toast its own click
		// produced.
		ShadowToast.reset();
		// The three clicks walk the checks in order: no name, then a name but no password, then a
		// wrong password.
		click(login, R.id.login_btn);
		toast("用户名不能为空");
		type(login, R.id.et_userName, name);
		click(login, R.id.login_btn);
		toast("密码不能为空");
		type(login, R.id.et_password, "wrong12");
		click(login, R.id.login_btn);
		toast("登录失败,请重新登录");
		assertFalse(waiting(login));
		assertTrue(Screens.current() instanceof LoginActivity);
	}

	@Test
	public void logoutOpensLoginWithoutAutoLogin() {
		String name = AppSteps.newUser("secret1");
		Activity login = AppSteps.start();
		type(login, R.id.et_password, "secret1");
		click(login, R.id.layout_isRemPassword);
		Activity main = AppSteps.login(login, name, "secret1");
		// The third tab holds the exit button, and the click on it is expected to yield the login
		// screen.
		click(main, R.id.layout_item_three);
		login = click(main, R.id.btn_exit);
		assertTrue(login instanceof LoginActivity);
		assertEquals(name, ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
		assertFalse(waiting(login));
		// Back leaves the app; the relaunch must then stay on login with no wait dialog, so
		// logging out cancelled the remembered login.
		Screens.back();
		login = launch();
		assertTrue(login instanceof LoginActivity);
		assertFalse(waiting(login));
	}
}
