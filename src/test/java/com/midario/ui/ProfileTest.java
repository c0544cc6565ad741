/*
 * Checks the login-password change and the two-step phone change against a test server started
 * fresh for each test. It does not extend TestSupport.WithServer. Instead it starts the server
 * itself and stores a logged-in account directly in AccountInfo, so no login screen runs. After
 * each test it stops the server and logs out, so the static account does not carry into the next
 * test.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PaymentServer;

// J10 change the login password; J11 change the bound phone in two steps (old phone's code, then the new phone's).
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private PaymentServer server;

	@Before
	public void logIn() {
		server = TestSupport.startServer();
		// Logs in by setting AccountInfo directly, with the same number as account and phone; that
		// phone is the one ModifyPhone shows masked below.
		AccountInfo.setLoginInfo("13800138000", "13800138000", AccountStatus.SUCCESS, "");
	}

	@After
	public void stopServer() {
		server.stop();
		// Logging out clears the static account that setLoginInfo stored.
		AccountInfo.logout();
	}

	@Test
	public void changePasswordChecksTheOldOneThenAsksForANewLogin() {
		ModifyLoginPassword page = Robolectric.buildActivity(ModifyLoginPassword.class).setup().get();
		// The first try has a wrong old password and matching new ones, so only the server's
		// old-password check can refuse it.
		RegisterTest.type(page, ViewIds.etOldPassword, "wrong999");
		RegisterTest.type(page, ViewIds.etNewPassword, "pass4321");
		RegisterTest.type(page, ViewIds.etConfirmPassword, "pass4321");
		page.findViewById(ViewIds.btnModifyPassword).performClick();
		AlertDialog refused = TestSupport.dialogAfter(null);
		assertEquals("原密码错误", TestSupport.message(refused));
		assertFalse(page.isFinishing());

		// Only the old password is retyped; the new ones stay in their fields from the first try.
		RegisterTest.type(page, ViewIds.etOldPassword, "pass1234");
		page.findViewById(ViewIds.btnModifyPassword).performClick();
		// dialogAfter(refused) waits for the success dialog that follows the refusal, and
		// confirming it leads back to the login screen.
		TestSupport.dialogAfter(refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent started = VersionUpdateTest.started(page);
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void changePhoneWithBothCodesAfterAWrongOne() {
		ModifyPhone first = Robolectric.buildActivity(ModifyPhone.class).setup().get();
		// The original phone is shown with its first three and last four digits and the middle
		// hidden.
		assertEquals("138 **** 8000", ((TextView) first.findViewById(ViewIds.original_mobile_number)).getText().toString());
		first.findViewById(ViewIds.getmassagecode).performClick();
		TestSupport.waitFor(() -> server.lastCode("13800138000") != null);
		// The first step sends the real code the server recorded for the old phone.
		RegisterTest.type(first, ViewIds.messagecode, server.lastCode("13800138000"));
		first.findViewById(ViewIds.btnNext).performClick();

		Newphone second = TestSupport.next(first, Newphone.class);
		RegisterTest.type(second, ViewIds.editPhone, "13500135000");
		second.findViewById(ViewIds.getmassagecode).performClick();
		TestSupport.waitFor(() -> server.lastCode("13500135000") != null);
		// a wrong code for the new phone is refused; the right one typed next goes through
		String code = server.lastCode("13500135000");
		// As in the card test, the wrong code is chosen so that it can never equal the real one.
		RegisterTest.type(second, ViewIds.messagecode, code.equals("000000") ? "111111" : "000000");
		second.findViewById(ViewIds.btn_confirm).performClick();
		AlertDialog wrong = TestSupport.dialogAfter(null);
		assertEquals("短信验证码错误", TestSupport.message(wrong));
		wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RegisterTest.type(second, ViewIds.messagecode, code);
		second.findViewById(ViewIds.btn_confirm).performClick();

		// Confirming the success dialog opens the base information page.
		TestSupport.dialogAfter(wrong).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent started = VersionUpdateTest.started(second);
		assertEquals(BaseInfo.class.getName(), started.getComponent().getClassName());
		// The accepted change updates the phone held in AccountInfo to the new number.
		assertEquals("13500135000", AccountInfo.getPhone());
	}
}
