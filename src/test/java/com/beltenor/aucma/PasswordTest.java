/*
 * Covers password recovery and change against the stub hosts. By mail, a known account gets a mail
 * notice and an unknown name is refused. By phone, an account named by a phone number is led
 * through a code screen to a new password and back to login. A change from the settings tab first
 * refuses a wrong current password. Each successful path ends with a login using the new password,
 * proving the change took effect.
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
import com.beltenor.aucma.activity.MobileFindPasswordActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.ResetPasswordActivity;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.base.android.util.IgrsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Hosts;
import stubs.Launcher;
import stubs.Screens;
import stubs.portal.Portal;

/** Forgot password by mail and by phone, reset password from settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	@Test
	public void forgotByMailSendsMailAndUnknownNameIsRetriedOnceThenRefused() {
		String name = AppSteps.newUser("secret1");
		// click returns the activity that is current after the click, here the forgot-password
		// screen.
		Activity forget = click(AppSteps.start(), R.id.tv_forgetPassword);
		type(forget, R.id.et_forget_userName, name);
		click(forget, R.id.btn_forgetPassword_cofirm);
		toast("请查看邮箱,找回密码");
		// Prefixing 'nobody' gives a name that has no account.
		type(forget, R.id.et_forget_userName, "nobody" + name);
		click(forget, R.id.btn_forgetPassword_cofirm);
		toast("用户名不存在");
	}

	@Test
	public void forgotByPhoneSetsNewPasswordThenLogin() {
		// A fresh 11-digit number starting 139 from the last eight digits of nanoTime,
		// zero-padded; e.g. 1234 gives 13900001234.
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		Hosts.start();
		// The account is created directly in the portal, with the password already converted by
		// IgrsUtil for MyAppConfig.DOMAIN.
		assertEquals(200, Hosts.portal().addUser(phone, Portal.DOMAIN_A, IgrsUtil.convertToIgrsPassword("secret1", MyAppConfig.DOMAIN)));
		Activity forget = click(AppSteps.start(), R.id.tv_forgetPassword);
		type(forget, R.id.et_forget_userName, phone);
		// For a phone-number name, confirm leads to the phone recovery screen rather than a mail
		// notice.
		Activity find = click(forget, R.id.btn_forgetPassword_cofirm);
		assertTrue(find instanceof MobileFindPasswordActivity);
		click(find, R.id.btn_mobile_find_getCode);
		TextView code = (TextView) find.findViewById(R.id.et_mobile_find_code);
		// Waits up to 20 s for the code field to be filled before the new password is typed.
		Launcher.waitFor(() -> code.getText().length() > 0, 20000);
		type(find, R.id.et_mobile_find_password, "newpw22");
		type(find, R.id.et_mobile_find_confirmPassword, "newpw22");
		click(find, R.id.btn_mobile_find_confirm);
		Launcher.waitFor(() -> Screens.current() instanceof LoginActivity, 20000);
		Activity login = Screens.current();
		// Recovery returns to login with the phone number already in the name field.
		assertEquals(phone, ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
		AppSteps.login(login, phone, "newpw22");
	}

	@Test
	public void resetFromSettingsThenLoginWithNewOneAndWrongCurrentIsRefused() {
		String name = AppSteps.newUser("secret1");
		Activity main = AppSteps.login(AppSteps.start(), name, "secret1");
		click(main, R.id.layout_item_three);
		Activity reset = click(main, R.id.layout_resetPassword);
		type(reset, R.id.et_currentPassword, "wrong12");
		type(reset, R.id.et_newPassword, "newpw22");
		type(reset, R.id.et_confirmPassword, "newpw22");
		click(reset, R.id.resetPasswordConfirm);
		toast(reset.getString(R.string.auth_failed));
		// The wrong current password keeps the user on the reset screen.
		assertTrue(Screens.current() instanceof ResetPasswordActivity);
		// Clears the failure toast, so the later check can only see the success toast.
		ShadowToast.reset();
		type(reset, R.id.et_currentPassword, "secret1");
		click(reset, R.id.resetPasswordConfirm);
		Launcher.waitFor(() -> Screens.current() instanceof LoginActivity, 20000);
		// Success returns to login; idle lets the toast post before it is read.
		Launcher.idle();
		assertEquals(reset.getString(R.string.reset_passwprd_success), ShadowToast.getTextOfLatestToast());
		AppSteps.login(Screens.current(), name, "newpw22");
	}
}
