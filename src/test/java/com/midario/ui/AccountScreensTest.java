/*
 * Drives the account tab, the tab bar, the top bar's back button and the version centre against
 * the stub server. A logged-in merchant is set before each test. Navigation is checked either by
 * reading the next started intent from the Robolectric shadow or by taking the started activity
 * with TestSupport.next. The version test sets both the app's own version and the version the
 * server advertises, then waits for the asynchronous replies to fill the views.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PaymentServer;

// J8 the tabs and the top bar's back; J9 the account tab and its rows, the version centre and the version notes.
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private PaymentServer server;

	@Before
	public void logIn() {
		// Started before the login data is set, so screens built in the tests find the server up.
		server = TestSupport.startServer();
		AccountInfo.setLoginInfo("13800138000", "13800138000", AccountStatus.SUCCESS, "");
		AccountInfo.setShopName("星河便利店");
	}

	@After
	public void stopServer() {
		server.stop();
		// Logout and the version reset undo static state that other test classes also read.
		AccountInfo.logout();
		SessionParams.version = "1.0.0";
	}

	@Test
	public void accountTabShowsTheMerchantAndOpensEachRow() {
		AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
		String text = TestSupport.text(page);
		assertTrue(text.contains("13800138000") && text.contains("星河便利店"));

		// the settlement card and fund rows ask the server first: ModifyCashCardTest and FundTest
		int[] rows = { ViewIds.ll_basicinfo, ViewIds.ll_About, ViewIds.ll_withdraw, ViewIds.ll_Quali_fication };
		// Indexed in parallel with rows: the click on rows[i] must open pages[i].
		Class<?>[] pages = { BaseInfo.class, HpAboutActivity.class, WithdrawActivity.class, QualificationInformation.class };
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the one started
			// by its own click.
			Intent started = shadowOf(page).getNextStartedActivity();
			// the qualification row goes through the manifest's intent filter
			assertEquals(pages[i].getName(), page.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		}
	}

	@Test
	public void tabsSwitchPagesAndBackClosesOne() {
		HpFunctionActivity functions = Robolectric.buildActivity(HpFunctionActivity.class).setup().get();
		functions.findViewById(ViewIds.tab_account).performClick();
		AccountActivity account = TestSupport.next(functions, AccountActivity.class);
		account.findViewById(ViewIds.tab_transfer).performClick();
		// Only the target class of the intent is compared. The started page itself is not built.
		assertEquals(InputPaymentAmount.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		account.findViewById(ViewIds.tab_function).performClick();
		assertEquals(HpFunctionActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

		account.findViewById(ViewIds.ll_basicinfo).performClick();
		BaseInfo info = TestSupport.next(account, BaseInfo.class);
		info.findViewById(ViewIds.left_bar).performClick();
		// The left button of the top bar finishes the page it sits on.
		assertTrue(info.isFinishing());
	}

	@Test
	public void versionCentreOffersTheNewVersionAndShowsTheNotes() {
		// 1.10.0 is newer than 1.9.0 as numbers, not as text
		SessionParams.version = "1.9.0";
		// The server advertises 1.10.0 while the app reports 1.9.0. A plain string comparison
		// would rank 1.9.0 higher.
		server.setting("serverVersion", "1.10.0");
		HpAboutActivity about = Robolectric.buildActivity(HpAboutActivity.class).setup().get();
		TextView tip = (TextView) about.findViewById(ViewIds.tv_version_update_tip);
		// The tip comes from a server reply, so the test polls instead of reading it once.
		TestSupport.waitFor(() -> "发现新版本".equals(tip.getText().toString()));
		assertEquals(View.VISIBLE, about.findViewById(ViewIds.arrow_tip).getVisibility());

		about.findViewById(ViewIds.ll_Version_instruction).performClick();
		VersionInstruction notes = TestSupport.next(about, VersionInstruction.class);
		TextView description = (TextView) notes.findViewById(ViewIds.version_description);
		TestSupport.waitFor(() -> description.getText().toString().contains("新增蓝牙刷卡器\n优化理财页面"));
		// The notes page shows the app's own version, not the server's.
		assertEquals("当前版本：1.9.0", ((TextView) notes.findViewById(ViewIds.version_number)).getText().toString());
	}
}
