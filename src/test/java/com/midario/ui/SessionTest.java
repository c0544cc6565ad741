/*
 * Robolectric tests of two session cases on LoginActivity, each run against a stub payment server
 * that is started before the test and stopped after it. In the first, the server expires the
 * logged-in account's session, and the test expects the server's message in a dialog; confirming
 * the dialog must leave the app on LoginActivity with the account cleared. In the second, the
 * activity goes to the background and comes back, and the test expects a fresh version check that
 * stores a version again.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;
import com.midario.zztong.hp.config.ZZTConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.AlertDialog;
import android.text.TextUtils;

import stubserver.PaymentServer;

// J5: the server ends the session (code 99); the app comes back from the background.
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private PaymentServer server;

	@Before
	public void startServer() {
		server = TestSupport.startServer();
		// SessionParams is a shared singleton, so this flag is reset before each test; otherwise
		// the wait in the second test could pass on a true left over from an earlier test.
		SessionParams.getInstance().put("VerifyVersionOK", false);
	}

	@After
	public void stopServer() {
		server.stop();
		// Clears the login so the next test does not start with this test's account.
		AccountInfo.logout();
	}

	@Test
	public void code99ShowsTheServerMessageAndLogsOut() {
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AccountInfo.setLoginInfo("13800138000", "13800138000", AccountStatus.SUCCESS, "");
		server.expireSession("13800138000");
		page.bindSwiper("SIM0000000000001");

		AlertDialog dialog = TestSupport.dialogAfter(null);
		assertEquals("登录已失效，请重新登录", TestSupport.message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.next(page, LoginActivity.class);
		assertTrue(TextUtils.isEmpty(AccountInfo.getAccount()));
	}

	@Test
	public void backFromTheBackgroundChecksTheVersionAgain() {
		ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class).setup();
		TestSupport.waitFor(() -> (Boolean) SessionParams.getInstance().get("VerifyVersionOK", false));
		page.pause().stop();
		assertTrue(ZZTConfig.isActive);

		// Cleared so that the wait below passes only once the check made on return has stored a
		// version again.
		SessionParams.getInstance().put("version", null);
		page.restart().resume();
		TestSupport.waitFor(() -> SessionParams.getInstance().get("version") != null);
		assertFalse(ZZTConfig.isActive);
	}
}
