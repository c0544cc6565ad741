/*
 * Drives the balance enquiry, super transfer and credit card repayment screens under Robolectric
 * against the stub payment server that CardPaymentTest.ready starts, with the merchant logged in
 * and the simulated reader connected. vpos and transfer build the screen that reads the card.
 * confirmFee checks and accepts the fee dialog. CardPaymentTest.enterPin then types the PIN and
 * yields the intent of the next screen, which each test builds and inspects.
 * ZZTConfig.env.cupDirect is static, so tearDown clears it after every test.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.swiper.TransType;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.config.CupConfig;
import com.midario.zztong.hp.config.ZZTConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import simreader.SimulatedCard;
import stubserver.PaymentServer;

// J21 balance enquiry (server and CUP direct), J22 super transfer (15) and credit card repayment (16).
@RunWith(RobolectricTestRunner.class)
public class BalanceAndTransferTest extends TestSupport.WithServer {

	@Override
	protected PaymentServer start() throws Exception {
		// Reuses the login and reader setup of the card payment tests and hands the started server
		// back as this class's server.
		return CardPaymentTest.ready();
	}

	@After
	public void tearDown() {
		// cupDirect is static and outlives the test, so balanceStraightFromTheCupGateway would
		// otherwise leave it on for every later test in the run.
		ZZTConfig.env.cupDirect = false;
	}

	private static VPOS vpos(byte action) {
		// The reader is loaded in normal-transaction mode before VPOS is built; transfer loads
		// SUPER_TRANS instead.
		SwiperManager.getInstance().load(TransType.NORMAL_TRANS);
		// The action extra is the byte the caller passes; both balance tests pass 10.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPOS.class).putExtra("action", action);
		// setup runs create, start and resume, so the returned screen is already live and polling
		// the reader.
		return Robolectric.buildActivity(VPOS.class, intent).setup().get();
	}

	// The balance page shows the swiped card's balance and its (masked) number.
	private static void assertBalanceOfTheSwipedCard(Intent next) {
		// PIN entry must lead to BalanceEnquiry, not to a result page, before the page can be
		// built from the same intent.
		assertEquals(BalanceEnquiry.class.getName(), next.getComponent().getClassName());
		BalanceEnquiry page = Robolectric.buildActivity(BalanceEnquiry.class, next).setup().get();
		// The expected text comes from the same formatter the app uses, so the check does not
		// depend on the money format; only the 50000 value must match.
		assertEquals(HexUtil.formatMoney(50000), ((TextView) page.findViewById(ViewIds.balanceTextView)).getText().toString());
		// The number is compared in masked form, built from the simulated card's PAN, so the page
		// must show the swiped card rather than a stored one.
		assertEquals(HexUtil.maskCardNo(SimulatedCard.pan), ((TextView) page.findViewById(ViewIds.cardNoTextView)).getText().toString());
	}

	@Test
	public void balanceOfTheSwipedCard() {
		assertBalanceOfTheSwipedCard(CardPaymentTest.enterPin(vpos((byte) 10), "123456"));
	}

	@Test
	public void balanceStraightFromTheCupGateway() {
		// With cupDirect on and cupUrl pointed at the stub server's /cup/ path on the configured
		// port, the enquiry goes to the local CUP stub; the page checked is the same as through
		// the server.
		ZZTConfig.env.cupDirect = true;
		CupConfig.cupUrl = "http://127.0.0.1:" + ZZTConfig.serverConfig.port + "/cup/" + CupConfig.balanceAction;
		assertBalanceOfTheSwipedCard(CardPaymentTest.enterPin(vpos((byte) 10), "123456"));
	}

	// Target card, holder and amount, then the payer's card is read and the fee confirmed.
	static VPOS transfer(byte action, String card, String holder, String yuan) {
		// SUPER_TRANS mode is loaded before the screen is built, as vpos does for normal
		// transactions.
		SwiperManager.getInstance().load(TransType.SUPER_TRANS);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperTransferAccounts.class)
				.putExtra("action", action);
		SuperTransferAccounts accounts = Robolectric.buildActivity(SuperTransferAccounts.class, intent).setup().get();
		((TextView) accounts.findViewById(ViewIds.cardNoIn)).setText(card);
		((TextView) accounts.findViewById(ViewIds.receiverName)).setText(holder);
		((TextView) accounts.findViewById(ViewIds.transferAmountEditText)).setText(yuan);
		// Confirming the form starts VPOS, which TestSupport.next waits for and builds.
		accounts.findViewById(ViewIds.btn_confirm).performClick();
		return TestSupport.next(accounts, VPOS.class);
	}

	// The fee dialog: the target card, the label of the amount, and the fee (0.5 %, at least 2 yuan) for these amounts.
	static void confirmFee(String card, String amountLabel) {
		// A one-element array lets the lambda, which can only capture effectively final locals,
		// keep the dialog it found.
		AlertDialog[] d = new AlertDialog[1];
		// Requiring a showing dialog that holds label_amount skips progress dialogs and other
		// dialogs that lack the fee layout.
		TestSupport.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& d[0].findViewById(ViewIds.label_amount) != null);
		AlertDialog fee = d[0];
		assertEquals(card, ((TextView) fee.findViewById(ViewIds.cardNoInTextView)).getText().toString());
		assertEquals(amountLabel, ((TextView) fee.findViewById(ViewIds.label_amount)).getText().toString());
		// Both amounts used here stay under the minimum: 0.5 % of 200 is 1.00 and of 300 is 1.50
		// yuan, so the fee shown is 2 in both cases.
		assertEquals(HexUtil.formatMoney(2), ((TextView) fee.findViewById(ViewIds.feeTextView)).getText().toString());
		// OK accepts the fee; only then does VPOS go on to read the payer's card.
		fee.findViewById(ViewIds.okButton).performClick();
	}

	@Test
	public void superTransferFromAnUnverifiedCardAsksForTheHoldersRealName() {
		// ready calls SimulatedCard.reset at the start of each test, so this different PAN and
		// track 2 apply only to this test's swipe.
		SimulatedCard.pan = "6228480010123456789";
		SimulatedCard.track2 = "6228480010123456789=29121010000000000";
		VPOS vpos = transfer((byte) 15, "6222020200112233445", "张三", "200");
		// The 19 digits typed are shown grouped as 4-4-4-4-3.
		confirmFee("6222 0202 0011 2233 445", "转账金额");
		// Here the PIN leads to RealNameAuthentication instead of a result page.
		Intent next = CardPaymentTest.enterPin(vpos, "654321");
		RealNameAuthentication realName = Robolectric.buildActivity(RealNameAuthentication.class, next).setup().get();
		((TextView) realName.findViewById(ViewIds.householder_name)).setText("李四");
		((TextView) realName.findViewById(ViewIds.householder_ID_number)).setText("310101198807071234");
		((TextView) realName.findViewById(ViewIds.householder_phone_number)).setText("13500135000");
		realName.findViewById(ViewIds.realNameAuthenticationbt).performClick();
		// dialogAfter(null) waits for any shown message dialog; its positive button lets the flow
		// go on to the result.
		TestSupport.dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The result screen is started from the real-name page, not from VPOS.
		TradingResults result = TestSupport.next(realName, TradingResults.class);
		assertTrue(TestSupport.text(result).contains(result.getString(StringRes.pay_transfer_success)));
	}

	@Test
	public void repaymentShowsRepaymentLabelsAndSucceeds() {
		// typed in groups of four, as on the card
		VPOS vpos = transfer((byte) 16, "6225 8801 1234 5678", "王五", "300");
		// The repayment action changes the amount label, so the expected label is read from the
		// repayment string resource.
		confirmFee("6225 8801 1234 5678", vpos.getString(StringRes.repayment_amount));
		Intent next = CardPaymentTest.enterPin(vpos, "123456");
		// Built from the returned intent rather than through TestSupport.next, because enterPin
		// has already taken it off VPOS's started activities.
		TradingResults result = Robolectric.buildActivity(TradingResults.class, next).setup().get();
		assertTrue(TestSupport.text(result).contains(result.getString(StringRes.pay_repayment_success)));
	}
}
