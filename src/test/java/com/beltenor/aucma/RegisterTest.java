/*
 * Drives the registration screens with AppSteps clicks and typing, then checks the outcome against
 * the login screen, toasts and the portal stub. The two success tests build a new account name
 * from System.nanoTime. registeredNameIsRefused instead reuses an account that newUser already
 * created. The mailRegister helper fills the mail form and is shared by the mail success test and
 * the refusal test.
 */
package com.beltenor.aucma;

import static com.beltenor.aucma.AppSteps.click;
import static com.beltenor.aucma.AppSteps.toast;
import static com.beltenor.aucma.AppSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.RegisterUserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Hosts;
import stubs.Launcher;
import stubs.Screens;

/** Register by mail and by phone, then log in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@After
	public void end() throws Exception {
		// Runs after every test, passed or failed, so one test's Launcher state is not left for
		// the next test.
		Launcher.shutdown();
	}

	private static Activity mailRegister(String name) {
		// The click on the register link returns the activity it opens, and every later step acts
		// on that activity.
		Activity reg = click(AppSteps.start(), R.id.tv_registerUserName);
		click(reg, R.id.tv_email_register);
		type(reg, R.id.et_regiseter_userName, name);
		type(reg, R.id.et_regiseter_password, "secret1");
		type(reg, R.id.et_regiseter_confirmPassword, "secret1");
		// Returns what the register click leads to; callers read Screens.current again when they
		// need the screen shown after registration.
		return click(reg, R.id.register_btn);
	}

	@Test
	public void mailRegisterThenLogin() {
		String name = "mail" + System.nanoTime() % 1000000 + "@mail.com";
		mailRegister(name);
		Launcher.waitFor(() -> Screens.current() instanceof LoginActivity, 20000);
		toast("注册成功");
		Activity login = Screens.current();
		// The login screen comes prefilled with the new name, which shows the name was handed over
		// from registration.
		assertEquals(name, ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
		AppSteps.login(login, name, "secret1");
	}

	@Test
	public void phoneRegisterWithSmsCodeThenLogin() {
		// %08d pads the remainder below 100000000 to eight digits, so 4521 gives 13800004521 and
		// the number always has eleven digits.
		String phone = String.format("138%08d", System.nanoTime() % 100000000);
		Activity reg = click(AppSteps.start(), R.id.tv_registerUserName);
		click(reg, R.id.tv_email_register); // the mail tab seen first must not keep the register button
		click(reg, R.id.tv_mobile_register);
		type(reg, R.id.et_mobileRegiseter_userName, phone);
		click(reg, R.id.tv_securityCode);
		TextView code = (TextView) reg.findViewById(R.id.et_securityCode);
		// The code field fills after the request rather than at once. So the test waits up to 20 s
		// before comparing it with the code the portal stub last issued for this number.
		Launcher.waitFor(() -> code.getText().length() > 0, 20000);
		assertEquals(Hosts.portal().lastCode(phone), code.getText().toString());
		type(reg, R.id.et_mobileRegiseteRegiseter_password, "secret1");
		type(reg, R.id.et_mobileRegisete_confirmPassword, "secret1");
		click(reg, R.id.register_btn);
		Launcher.waitFor(() -> Screens.current() instanceof LoginActivity, 20000);
		AppSteps.login(Screens.current(), phone, "secret1");
	}

	@Test
	public void registeredNameIsRefused() {
		// newUser has already registered this name, so registering it again must be refused.
		String name = AppSteps.newUser("secret1");
		Activity reg = mailRegister(name);
		toast(reg.getString(R.string.hasRegister));
		// A refused registration leaves the user on the register screen.
		assertTrue(Screens.current() instanceof RegisterUserActivity);
	}
}
