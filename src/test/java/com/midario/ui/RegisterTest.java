/*
 * Registers a new account and resets a forgotten password, each confirmed with the SMS code the
 * test server records. Each is then checked by logging in through LoginTest.login with the new
 * password. Before each test the account is logged out and the version flag cleared, as in
 * LoginTest. The static type() helper is shared with ProfileTest and QualificationTest for filling
 * text fields.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// J6 register a new account; J7 reset a forgotten password. Both end with a login that works.
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends TestSupport.WithServer {

	@Before
	public void loggedOut() {
		AccountInfo.logout();
		SessionParams.getInstance().put("VerifyVersionOK", false);
	}

	/**
	 * Casts the found view to TextView, so the id must name a text view on the given ZZTong page.
	 */
	static void type(ZZTong page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	// Asks for the SMS code of the phone in the form and types it in.
	private void smsCode(ZZTong page, String phone) {
		page.findViewById(ViewIds.button_send_verifycode).performClick();
		// The code is read back from the server by phone, so the phone passed must be the one
		// typed in the form.
		TestSupport.waitFor(() -> server.lastCode(phone) != null);
		type(page, ViewIds.editText_SMS_verifyCode, server.lastCode(phone));
	}

	// Confirms the success dialog, which closes the page, then logs in with the new password.
	private void confirmAndLogIn(ZZTong page, int message, String account, String password) {
		AlertDialog done = TestSupport.dialogAfter(null);
		// The expected message is the page's own string resource, compared as text.
		assertEquals(page.getString(message), TestSupport.message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing is polled because the page closes only after the dialog's handler has run.
		TestSupport.waitFor(page::isFinishing);

		LoginActivity login = LoginTest.login(account, password);
		// A working new password must take the fresh login screen to the payment amount screen.
		assertEquals(InputPaymentAmount.class.getName(), VersionUpdateTest.started(login).getComponent().getClassName());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Here account and phone are the same number, and the SMS code is requested for the phone.
		type(page, ViewIds.editText_account, "13600136000");
		type(page, ViewIds.editText_password, "abc12345");
		type(page, ViewIds.editText_confirm_password, "abc12345");
		type(page, ViewIds.editText_phone, "13600136000");
		smsCode(page, "13600136000");
		page.findViewById(ViewIds.registerButton).performClick();
		confirmAndLogIn(page, StringRes.register_success, "13600136000", "abc12345");
	}

	@Test
	public void resetTheForgottenPasswordThenLogIn() {
		FindPasswordActivity page = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(page, ViewIds.editText_account, "13900139000");
		type(page, ViewIds.editText_phone, "13900139000");
		smsCode(page, "13900139000");
		type(page, ViewIds.editText_password, "newpass1");
		type(page, ViewIds.editText_confirm_password, "newpass1");
		// The save comes after the code is typed, so it goes to the server with the code from
		// smsCode.
		page.findViewById(ViewIds.btnModifyPassword).performClick();
		confirmAndLogIn(page, StringRes.find_password_success, "13900139000", "newpass1");
	}
}
