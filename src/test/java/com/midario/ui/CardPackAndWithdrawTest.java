/*
 * Checks the card pack and the withdrawal screens against the stub server, logged in and with the
 * reader connected by CardPaymentTest.ready. The card pack test first makes a repayment so that
 * its target card exists. It then picks that card from the pack opened inside a transfer screen
 * and deletes it from a separately opened pack screen. The withdraw test applies for an amount
 * that is refused, then one that is accepted, and finally reads the record list.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaymentServer;

// J25 the card pack (the targets of earlier transfers), J26 withdrawing the settled money.
@RunWith(RobolectricTestRunner.class)
public class CardPackAndWithdrawTest extends TestSupport.WithServer {

	@Override
	protected PaymentServer start() throws Exception {
		return CardPaymentTest.ready();
	}

	@Test
	public void cardOfAnEarlierRepaymentIsPickedFromThePackAndDeleted() {
		// The repayment to this card is what puts it into the pack; it is typed without spaces and
		// shown grouped.
		VPOS repayment = BalanceAndTransferTest.transfer((byte) 16, "6225880112345678", "王五", "300");
		BalanceAndTransferTest.confirmFee("6225 8801 1234 5678", "还款金额");
		CardPaymentTest.enterPin(repayment, "123456");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperTransferAccounts.class).putExtra("action", (byte) 15);
		SuperTransferAccounts accounts = Robolectric.buildActivity(SuperTransferAccounts.class, intent).setup().get();
		accounts.findViewById(ViewIds.fast_transfer_cardpackage).performClick();
		// The pack is started for a result; the test builds it from that intent and later hands
		// its result back itself.
		Intent open = shadowOf(accounts).getNextStartedActivityForResult().intent;
		CardPackManagerActivity pack = Robolectric.buildActivity(CardPackManagerActivity.class, open).setup().get();
		ListView cards = (ListView) pack.findViewById(ViewIds.Card_package_list);
		// The list fills asynchronously, so the test waits until it holds exactly the one card of
		// the repayment.
		TestSupport.waitFor(() -> cards.getAdapter().getCount() == 1);
		// Tapping row 0 sets the pack's result to that card.
		cards.performItemClick(null, 0, 0);
		// Robolectric does not deliver results between separately built activities, so the code
		// and intent are passed to the transfer screen by hand.
		shadowOf(accounts).receiveResult(open, shadowOf(pack).getResultCode(), shadowOf(pack).getResultIntent());
		assertEquals("6225 8801 1234 5678", ((TextView) accounts.findViewById(ViewIds.cardNoIn)).getText().toString());
		assertEquals("王五", ((TextView) accounts.findViewById(ViewIds.receiverName)).getText().toString());

		// Built with no intent, unlike the pick above; here a tap leads to a confirmation dialog
		// whose positive button deletes the card.
		CardPackManagerActivity manage = Robolectric.buildActivity(CardPackManagerActivity.class).setup().get();
		ListView managed = (ListView) manage.findViewById(ViewIds.Card_package_list);
		TestSupport.waitFor(() -> managed.getAdapter().getCount() == 1);
		managed.performItemClick(null, 0, 0);
		TestSupport.dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion is confirmed only once the list has emptied.
		TestSupport.waitFor(() -> managed.getAdapter().getCount() == 0);
		// With the list empty, the tip is expected with 10 filled in.
		assertEquals(String.format(manage.getString(StringRes.tips_left_card), 10), manage.leftCardTip.getText().toString());
	}

	@Test
	public void withdrawalWithinTheLimitsLowersTheBalanceAndIsListed() {
		WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		// The button is enabled only after the screen's data has loaded; a click before that would
		// do nothing.
		TestSupport.waitFor(() -> withdraw.findViewById(ViewIds.startWithdrawBtn).isEnabled());
		withdraw.findViewById(ViewIds.startWithdrawBtn).performClick();
		// The latest dialog is the application form, and it is reused for both attempts.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(ViewIds.applyWithdrawAmount)).setText("50");
		dialog.findViewById(ViewIds.btnOk).performClick();
		// An amount of 50 is refused with the alert formatted with 100.0 and 50000.0, and the form
		// stays open for the next amount.
		assertEquals(withdraw.getString(StringRes.tip_withdraw_alert, 100.0, 50000.0),
				TestSupport.message(TestSupport.dialogAfter(null)));

		((TextView) dialog.findViewById(ViewIds.applyWithdrawAmount)).setText("200");
		// An amount of 200 is accepted; success shows as a toast, and the balance line is then
		// formatted with 1050.00.
		dialog.findViewById(ViewIds.btnOk).performClick();
		TestSupport.waitFor(() -> withdraw.getString(StringRes.pay_withdraw_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(withdraw.getString(StringRes.pay_withdraw_balance, "1050.00"),
				((TextView) withdraw.findViewById(ViewIds.tvWdAmounts)).getText().toString());

		withdraw.findViewById(ViewIds.queryWithdrawRecordBtn).performClick();
		// The records screen is started from the withdraw screen and loads its list
		// asynchronously.
		QueryWithdrawRecordsActivity records = TestSupport.next(withdraw, QueryWithdrawRecordsActivity.class);
		ListView list = (ListView) records.findViewById(ViewIds.lvAccounts);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// The single record is the withdrawal just made, still in the processing state.
		assertTrue(TestSupport.text(records).contains("处理中"));
	}
}
