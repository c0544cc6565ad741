/*
 * Covers the settlement-card change screen: binding a new card with an SMS code, choosing
 * province, city and sub-bank from the server's lists, and reading the card number from a swiped
 * card. start() replaces the base class's server with the one CardPaymentTest.ready() prepares.
 * The spinners fill after setup, so each test waits for a non-empty adapter before selecting. It
 * then idles the main looper after setSelection, so the selection listener runs before the choice
 * is checked.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.zztong.hp.model.BankItem;
import com.midario.zztong.hp.model.BankProvince;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import simreader.SimulatedCard;
import stubserver.PaymentServer;

// J23: the merchant binds another settlement card, confirmed by an SMS code.
@RunWith(RobolectricTestRunner.class)
public class ModifyCashCardTest extends TestSupport.WithServer {

	/**
	 * Uses the server prepared for card payment instead of the default one from
	 * TestSupport.WithServer.
	 */
	@Override
	protected PaymentServer start() throws Exception {
		return CardPaymentTest.ready();
	}

	@Test
	public void newCardIsBoundWithTheSmsCode() {
		// Enters through the account screen, so ModifyCashCard gets the extras AccountActivity
		// gives it rather than ones built by the test.
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(ViewIds.modify_cardbt).performClick();
		ModifyCashCard page = TestSupport.next(account, ModifyCashCard.class);
		// the payee is the merchant, as the server knows them
		assertEquals("赵六", ((TextView) page.findViewById(ViewIds.Payee)).getText().toString());
		Spinner banks = (Spinner) page.findViewById(ViewIds.spinner1);
		// The bank list arrives from the server after setup; selecting before it is filled would
		// find nothing.
		TestSupport.waitFor(() -> banks.getAdapter().getCount() > 0);

		// without a chosen bank the card is not sent
		((TextView) page.findViewById(ViewIds.cardNO)).setText("6228481234567890123");
		((TextView) page.findViewById(ViewIds.editText_SMS_verifyCode)).setText("123456");
		// No bank is chosen yet, so the save is refused on the page with a toast instead of going
		// to the server.
		page.findViewById(ViewIds.saveChangebt).performClick();
		assertEquals(page.getString(StringRes.select_bank_tip), ShadowToast.getTextOfLatestToast());

		// Scans the adapter for bank code "103"; the loop does not stop at a match, so a later
		// duplicate code would win.
		for (int i = 0; i < banks.getAdapter().getCount(); i++) {
			if ("103".equals(((BankItem) banks.getAdapter().getItem(i)).getCode())) {
				banks.setSelection(i, false);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// selectedBank is read from the activity to prove that the selection listener stored the
		// choice.
		assertEquals("农业银行", page.selectedBank.getName());
		page.findViewById(ViewIds.button_send_verifycode).performClick();
		// The server records the last code sent to each phone, so a non-null code proves that the
		// request arrived.
		TestSupport.waitFor(() -> server.lastCode("13800138000") != null);
		// Once a code has been asked for, the send button is disabled.
		assertTrue(!page.findViewById(ViewIds.button_send_verifycode).isEnabled());
		// a wrong code is refused with the server's message
		String code = server.lastCode("13800138000");
		((TextView) page.findViewById(ViewIds.editText_SMS_verifyCode)).setText(code.equals("000000") ? "111111" : "000000");
		// The wrong code above is whichever of 000000 and 111111 differs from the real one, so it
		// can never match by chance.
		page.findViewById(ViewIds.saveChangebt).performClick();
		// dialogAfter(null) takes the first dialog; the later call passes this one so that the
		// same dialog is not found again.
		AlertDialog wrong = TestSupport.dialogAfter(null);
		assertEquals("短信验证码错误", TestSupport.message(wrong));
		// Dismissing the error leaves the page open for a second try with the right code.
		wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((TextView) page.findViewById(ViewIds.editText_SMS_verifyCode)).setText(code);
		page.findViewById(ViewIds.saveChangebt).performClick();
		AlertDialog done = TestSupport.dialogAfter(wrong);
		assertEquals(page.getString(StringRes.update_ModifyCashCard_Success), TestSupport.message(done));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the success dialog's button handler finish the page before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	// A bank that needs them asks for province, city and sub-bank, each picked from the server's list.
	@Test
	public void branchIsChosenFromTheServersLists() {
		// Builds the page directly and passes the payee name as the "name" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyCashCard.class).putExtra("name", "赵六");
		ModifyCashCard page = Robolectric.buildActivity(ModifyCashCard.class, intent).setup().get();
		Spinner banks = (Spinner) page.findViewById(ViewIds.spinner1);
		TestSupport.waitFor(() -> banks.getAdapter().getCount() > 0);
		for (int i = 0; i < banks.getAdapter().getCount(); i++) {
			// Bank code "105" is a bank whose branch must be chosen, so choosing it makes the
			// province list load.
			if ("105".equals(((BankItem) banks.getAdapter().getItem(i)).getCode())) {
				banks.setSelection(i, false);
			}
		}
		Spinner provinces = (Spinner) page.findViewById(ViewIds.opening_provinces_spinner);
		// The province list loads only after a bank is chosen, so it is waited for separately.
		TestSupport.waitFor(() -> provinces.getAdapter().getCount() > 0);
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			// Provinces are matched by numeric id, banks by their code string.
			if (((BankProvince) provinces.getAdapter().getItem(i)).getId() == 44) {
				provinces.setSelection(i, false);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) page.findViewById(ViewIds.opening_city_edit)).setText("广州");
		// Typed text opens a drop-down of matches, and picking the first replaces the text with
		// the full name from the server's list.
		pickFirst();
		assertEquals("广州市", ((TextView) page.findViewById(ViewIds.opening_city_edit)).getText().toString());
		((TextView) page.findViewById(ViewIds.sub_bank)).setText("天河");
		// The sub-bank field works the same way and is filtered by the typed part.
		pickFirst();
		assertEquals("建设银行广州天河支行", ((TextView) page.findViewById(ViewIds.sub_bank)).getText().toString());
	}

	// Waits for a shown drop-down list under a field and picks its first item.
	private static void pickFirst() {
		// A one-element array lets the lambda keep the popup it found, because a lambda cannot
		// assign a local variable.
		PopupWindow[] popup = new PopupWindow[1];
		// Polls until the newest popup window exists and is showing; a hidden older popup does not
		// count.
		TestSupport.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& popup[0].isShowing());
		((ListView) popup[0].getContentView()).performItemClick(null, 0, 0);
	}

	// The card number can be read by swiping the card instead of typing it.
	@Test
	public void swipedCardFillsTheCardNumber() {
		ModifyCashCard page = Robolectric.buildActivity(ModifyCashCard.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second swipe within 1 s is ignored
		page.findViewById(ViewIds.swipeCard).performClick();
		Intent[] open = new Intent[1];
		// The swipe screen is started after the click, so the started intent is polled for.
		TestSupport.waitFor(() -> (open[0] = shadowOf(page).getNextStartedActivity()) != null);
		// Robolectric does not run a started activity by itself, so the test builds SwipeCard from
		// the captured intent.
		SwipeCard swipe = Robolectric.buildActivity(SwipeCard.class, open[0]).setup().get();
		// SwipeCard finishes once the simulated reader has given it the card.
		TestSupport.waitFor(() -> swipe.isFinishing());
		// Hands SwipeCard's result code and data back to the page, matched to the original request
		// intent, as onActivityResult would receive them.
		shadowOf(page).receiveResult(open[0], shadowOf(swipe).getResultCode(), shadowOf(swipe).getResultIntent());
		assertEquals(SimulatedCard.pan, ((TextView) page.findViewById(ViewIds.cardNO)).getText().toString());
	}
}
