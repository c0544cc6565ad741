/*
 * Covers the fund screens: the automatic buy after a receipt upload, the fund index for a holder
 * and for a non-holder, the limits on purchase and redemption, and the record list with paging and
 * detail. Unlike the WithServer tests, each test starts its own stub server, through
 * CardPaymentTest.ready or loginAs, and stopServer stops it afterwards. Every test must therefore
 * assign server before it ends. index feeds a built index reply straight to GfFoundIndex,
 * encrypted with SecureManager, so that unreadable parts can be tested without the server.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.ui.PullToRefreshView;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.model.PurchaseStatus;
import com.midario.zztong.hp.model.TransResult;
import com.midario.zztong.hp.ui.AdGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import stubserver.PaymentServer;

// J29 automatic fund buy after a card payment, J30 fund index, J31 buy, J32 redeem, J33 records.
@RunWith(RobolectricTestRunner.class)
public class FundTest {

	/**
	 * Assigned by each test, through ready or loginAs, and stopped after it.
	 */
	private PaymentServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	private void loginAs(String account, String password) {
		// Each login gets its own new server, so fund holdings and records start fresh.
		server = TestSupport.startServer();
		AccountInfo.logout();
		// The same session reset as CardPaymentTest.ready performs before logging in.
		SessionParams.getInstance().put("VerifyVersionOK", false);
		LoginActivity login = LoginTest.login(account, password);
		// Waiting until the login has started its next screen marks the login as done; the started
		// intent is taken off and dropped.
		TestSupport.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
	}

	// The account page's fund row asks for the index and opens it.
	private static GfFoundIndex openIndex() {
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The fund row fetches the index and then starts GfFoundIndex, which TestSupport.next
		// waits for.
		account.findViewById(ViewIds.ll_guangfa).performClick();
		return TestSupport.next(account, GfFoundIndex.class);
	}

	private static String text(android.app.Activity screen, int id) {
		// Reads the shown text of the view with the given id; the view must be a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// J29 + J30 (holder): a 100 yuan payment with the agreement ticked buys the fund once the receipt is uploaded.
	@Test
	public void autoBuyAfterTheReceiptUploadLeadsToTheHoldersIndex() throws Exception {
		// This test needs the card reader for the payment, so it uses ready rather than loginAs.
		server = CardPaymentTest.ready();
		TransferSuccessed receipt = Robolectric.buildActivity(TransferSuccessed.class, CardPaymentTest.pay("100", "123456")).setup().get();
		receipt.findViewById(ViewIds.signature_container).performClick();
		// taken off the started activities, so that waiting for the index does not find it
		Intent sign = shadowOf(receipt).getNextStartedActivity();
		SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, sign).setup().get();
		// A down and a move event give the pad a stroke, without which the confirm button stays
		// disabled.
		signature.signatureView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		signature.signatureView.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
		signature.confirmButton.performClick();
		// The signature result is handed back by hand, which starts the receipt upload.
		shadowOf(receipt).receiveResult(sign, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());

		// The buy dialog shows the payment's amount, 100.00 yuan, and by then the session no
		// longer lets the merchant buy again.
		AlertDialog bought = TestSupport.dialogAfter(null);
		assertEquals("金额:100.00元", TestSupport.message(bought));
		assertEquals(false, SessionParams.getInstance().get("guangfa_user_can_buy"));
		// The test expects the negative button to leave the receipt for the fund index.
		bought.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GfFoundIndex index = TestSupport.next(receipt, GfFoundIndex.class);
		// The holder layout shows and the banner area is hidden.
		assertEquals(View.VISIBLE, index.findViewById(ViewIds.ll_user_had_buy).getVisibility());
		assertEquals(View.GONE, index.findViewById(ViewIds.rl_advertisement).getVisibility());
		assertEquals("0.9315", text(index, ViewIds.recently_million_copies_of_income_money));
	}

	// J30: a merchant without holding sees turning banners; a tap opens the banner's page.
	@Test
	public void nonHolderSeesTurningBannersAndOpensOne() {
		// This account holds no fund, so the index shows the non-holder layout.
		loginAs("13900139000", "pass5678");
		GfFoundIndex index = openIndex();
		assertEquals(View.VISIBLE, index.findViewById(ViewIds.ll_user_not_buy).getVisibility());
		assertEquals(View.GONE, index.findViewById(ViewIds.ll_income).getVisibility());
		assertEquals("近一周收益率", text(index, ViewIds.btn_recently_income));
		AdGallery gallery = (AdGallery) index.findViewById(ViewIds.gallerypop);
		int first = gallery.getSelectedItemPosition();
		// The gallery turns on its own; the wait succeeds once it has moved one banner on.
		TestSupport.waitFor(() -> gallery.getSelectedItemPosition() == first + 1);

		// Tapping the now selected banner opens its page, expected to be the second banner's.
		gallery.performItemClick(gallery.getSelectedView(), first + 1, first + 1);
		ShowHtml page = TestSupport.next(index, ShowHtml.class);
		assertTrue(page.getIntent().getStringExtra("ShowHtml_Html_Path_Key").endsWith("/files/banner2.html"));
	}

	// J30: an index reply whose holding or banners cannot be read: no holding shows, and unreadable banners
	// are reported and close the page.
	@Test
	public void unreadableHoldingOrBannersAreNotShown() {
		loginAs("13800138000", "pass1234");
		// Both replies carry a valid chart, so only the holding or the banner part is unreadable.
		String charts = "charts={{xdescs={\"1日\"},values={1.5},chartId=\"1\",chartDesc=\"近一周收益率\"}}";
		// a holding of more fen than an int holds
		GfFoundIndex index = index("userActInfo={yesterDayReturn=12,newnet=3000000000}," + charts);
		assertEquals(View.GONE, index.findViewById(ViewIds.ll_user_had_buy).getVisibility());

		// A banner with numbers in place of URLs makes the reply unreadable, which shows the error
		// dialog.
		index = index("banner={{contentUrl=1,coverUrl=2}}," + charts);
		AlertDialog tip = TestSupport.dialogAfter(null);
		assertEquals("数据解析错误,请稍后重新尝试", TestSupport.message(tip));
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the close that follows the button run before isFinishing is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(index.isFinishing());
	}

	// The index as the fund index reply opens it.
	private static GfFoundIndex index(String reply) {
		// The reply is wrapped in data={...} and encrypted, then put into the extra as UTF-8
		// bytes, as the screen reads indexData.
		String cipher = SecureManager.getInstance().crypt("data={" + reply + "}", 1, null);
		Intent open = new Intent().putExtra("indexData", cipher.getBytes(StandardCharsets.UTF_8));
		return Robolectric.buildActivity(GfFoundIndex.class, open).setup().get();
	}

	// J31: the amount must lie within the limits; the bought amount shows on the result page, and leaving it reloads the index.
	@Test
	public void purchaseWithinTheLimitsShowsItsResult() {
		loginAs("13800138000", "pass1234");
		GfFoundIndex index = openIndex();
		index.findViewById(ViewIds.btn_purchase).performClick();
		PurchaseFundActivity buy = TestSupport.next(index, PurchaseFundActivity.class);
		((TextView) buy.findViewById(ViewIds.inputAmount)).setText("50");
		buy.findViewById(ViewIds.purchaseApply_bt).performClick();
		AlertDialog tip = TestSupport.dialogAfter(null);
		// The first attempt, with the risk box unticked, gives the risk tip even though 50 lies
		// within the limits.
		assertEquals(buy.getString(StringRes.guangfa_risk_unchecked), TestSupport.message(tip));
		((CheckBox) buy.findViewById(ViewIds.risk_cb)).setChecked(true);
		((TextView) buy.findViewById(ViewIds.inputAmount)).setText("1300");
		buy.findViewById(ViewIds.purchaseApply_bt).performClick();
		// dialogAfter(tip) waits for a dialog other than the previous tip, so the stale one is not
		// read again.
		tip = TestSupport.dialogAfter(tip);
		// 1300 is over the purchase limit.
		assertEquals(buy.getString(StringRes.guangfa_purchase_over), TestSupport.message(tip));

		((TextView) buy.findViewById(ViewIds.inputAmount)).setText("50");
		buy.findViewById(ViewIds.purchaseApply_bt).performClick();
		// 50 with the risk box ticked passes, and the positive button sends the purchase.
		TestSupport.dialogAfter(tip).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda keep the intent it took off the started list.
		Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(buy).getNextStartedActivity()) != null);
		ApplyPurchaseResult result = Robolectric.buildActivity(ApplyPurchaseResult.class, started[0]).setup().get();
		assertEquals("50.00元", text(result, ViewIds.applyPurchaseAmount));
		assertEquals("申购受理中", text(result, ViewIds.purchaseStuts));
		// Leaving the result page sets its result code, which is handed back by hand to the
		// purchase screen.
		result.onLeftBar(null);
		shadowOf(buy).receiveResult(started[0], shadowOf(result).getResultCode(), null);
		// The purchase screen finishes with code 104, for the index to reload on.
		assertEquals(104, shadowOf(buy).getResultCode());
		assertTrue(buy.isFinishing());
	}

	// J32: at most the holding may be redeemed; the redemption's result page follows.
	@Test
	public void redeemUpToTheHolding() {
		loginAs("13800138000", "pass1234");
		GfFoundIndex index = openIndex();
		index.findViewById(ViewIds.btn_ransom).performClick();
		RedeemFundActivity redeem = TestSupport.next(index, RedeemFundActivity.class);
		((TextView) redeem.findViewById(ViewIds.inputRedeemAmount)).setText("381");
		redeem.findViewById(ViewIds.redeem_bt).performClick();
		AlertDialog tip = TestSupport.dialogAfter(null);
		assertEquals(redeem.getString(StringRes.guangfa_redeem_over), TestSupport.message(tip));

		((TextView) redeem.findViewById(ViewIds.inputRedeemAmount)).setText("80");
		redeem.findViewById(ViewIds.redeem_bt).performClick();
		TestSupport.dialogAfter(tip).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RedemptionResult result = TestSupport.next(redeem, RedemptionResult.class);
		assertEquals("80.00元", text(result, ViewIds.redemptionAmount));
		assertEquals("赎回受理中", text(result, ViewIds.redemptionStuts));
	}

	// J33: income records, then purchase records page by page as the list is pulled up, and one record's detail.
	@Test
	public void recordsByKindWithPagingAndDetail() {
		loginAs("13800138000", "pass1234");
		GfFoundIndex index = openIndex();
		index.findViewById(ViewIds.btn_purchase).performClick();
		PurchaseFundActivity buy = TestSupport.next(index, PurchaseFundActivity.class);
		// Eleven purchases of 1 yuan, each waited for until its result screen starts, give one
		// record more than a page of 10.
		for (int i = 0; i < 11; i++) {
			PurchaseFundActivity.startPurchase(buy, 1);
			TestSupport.waitFor(() -> shadowOf(buy).getNextStartedActivity() != null);
		}

		index.findViewById(ViewIds.image_records).performClick();
		GfFoundTransactionRecords records = TestSupport.next(index, GfFoundTransactionRecords.class);
		ListView list = (ListView) records.findViewById(ViewIds.guangfa_record_listview);
		TestSupport.waitFor(() -> list.getCount() > 0 && list.getChildCount() > 0);
		// The first kind shown lists income records, which carry a "+0." amount.
		assertTrue(TestSupport.text(list).contains("+0."));

		Spinner kinds = (Spinner) records.findViewById(ViewIds.guangfa_record_type_spinner);
		// Passing false sets the selection without animation; kind 1 lists purchase records, 10 of
		// them on the first page.
		kinds.setSelection(1, false);
		TestSupport.waitFor(() -> records.records.size() == 10);
		// a reply that cannot be read shows the error, and the next kind still loads
		server.setting("encryptReplies", "0");
		kinds.setSelection(0, false);
		String failed = records.getString(StringRes.guangfa_records_error);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& failed.equals(TestSupport.message(ShadowAlertDialog.getLatestAlertDialog())));
		// Encryption is restored, and the purchase kind loads again to 10 records.
		server.setting("encryptReplies", "1");
		kinds.setSelection(1, false);
		TestSupport.waitFor(() -> records.records.size() == 10);
		PullToRefreshView pull = (PullToRefreshView) records.findViewById(ViewIds.main_pull_refresh_view);
		// the first pull finds no server, the next one gets page 2
		TextView footer = (TextView) pull.findViewById(ViewIds.pull_to_load_text);
		// Port 1 makes the first pull fail; the loop restores the real port after its first pass,
		// so the second pull gets page 2.
		int port = ZZTConfig.serverConfig.port;
		ZZTConfig.serverConfig.port = 1;
		for (int i = 0; i < 2; i++) {
			list.setSelection(9); // the user scrolls to the end of the list
			TestSupport.waitFor(() -> list.getLastVisiblePosition() == 9);
			long t = SystemClock.uptimeMillis();
			// The down event at y=300 and the move to y=100 make a 200-pixel upward drag, the
			// pull-up.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
			// After each pull, failed or not, the footer returns to the load-more text.
			TestSupport.waitFor(() -> footer.getText().toString().equals(records.getString(StringRes.pull_to_load_more)));
			ZZTConfig.serverConfig.port = port;
		}
		// 10 records from page 1 and 1 from page 2 give 11.
		TestSupport.waitFor(() -> records.records.size() == 11);
		// The footer stays shown after page 2 has loaded.
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());
		assertTrue(TestSupport.text(list).contains("申购金额:1.00元"));

		// Tapping the first row opens its detail, expected to be ApplyPurchaseResult with a
		// PurchaseStatus whose amount is 100.0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent[] detail = new Intent[1];
		TestSupport.waitFor(() -> (detail[0] = shadowOf(records).getNextStartedActivity()) != null);
		assertEquals(ApplyPurchaseResult.class.getName(), detail[0].getComponent().getClassName());
		assertEquals(100.0, ((PurchaseStatus) detail[0].getSerializableExtra("purchaseStatus")).getAmount(), 0);
	}
}
