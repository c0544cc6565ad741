/*
 * Drives the login screen against the test server from TestSupport.WithServer and checks both a
 * refused and an accepted login. Each test starts logged out with the version-check flag in
 * SessionParams cleared, so the click made by login() comes before the check has passed. The
 * static login() helper is also used by RegisterTest to prove that a new or reset password logs
 * in.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// J4: log in; the click made before the version check passed waits for it.
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport.WithServer {

	/**
	 * Runs before each test so that a login stored by an earlier test cannot prefill or skip the
	 * form. Setting VerifyVersionOK to false puts the session back to before the version check.
	 */
	@Before
	public void loggedOut() {
		AccountInfo.logout();
		SessionParams.getInstance().put("VerifyVersionOK", false);
	}

	// Builds the login screen and clicks login at once, before the version check has answered.
	static LoginActivity login(String account, String password) {
		// setup() takes the activity through create, start and resume, so the views exist before
		// the fields are filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(ViewIds.textview_account)).setText(account);
		((TextView) login.findViewById(ViewIds.textview_pwd)).setText(password);
		login.findViewById(ViewIds.button_login).performClick();
		return login;
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndStays() {
		LoginActivity login = login("13800138000", "wrong123");
		// dialogAfter(null) takes the first dialog shown, and its message must match the server's
		// text exactly.
		assertEquals("账号或密码错误", TestSupport.message(TestSupport.dialogAfter(null)));
		// A refused login keeps the screen open and starts no other activity.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rightPasswordStoresTheAccountAndOpensTheMainScreen() {
		LoginActivity login = login("13800138000", "pass1234");
		// An accepted login opens the payment amount screen and closes the login screen.
		assertEquals(InputPaymentAmount.class.getName(), VersionUpdateTest.started(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The account, phone and shop name kept in AccountInfo come from the server's answer.
		assertEquals("13800138000", AccountInfo.getAccount());
		assertEquals("13800138000", AccountInfo.getPhone());
		assertEquals("星河便利店", AccountInfo.getShopName());
		assertEquals(AccountStatus.SUCCESS, AccountInfo.getStatus());

		// A fresh login screen prefills the stored account, so the account outlives the finished
		// activity.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138000", ((TextView) again.findViewById(ViewIds.textview_account)).getText().toString());
	}
}
