package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.zztong.hp.model.BankItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaymentServer;

// J23: the merchant binds another settlement card, confirmed by an SMS code.
@RunWith(RobolectricTestRunner.class)
public class ModifyCashCardTest {

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = CardPaymentTest.ready();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newCardIsBoundWithTheSmsCode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyCashCard.class)
				.putExtra("name", "赵六").putExtra("cardNum", "6217000010012345678");
		ModifyCashCard page = Robolectric.buildActivity(ModifyCashCard.class, intent).setup().get();
		Spinner banks = (Spinner) page.findViewById(ViewIds.spinner1);
		TestSupport.waitFor(() -> banks.getAdapter().getCount() > 0);

		// without a chosen bank the card is not sent
		((TextView) page.findViewById(ViewIds.cardNO)).setText("6228480010123456789");
		((TextView) page.findViewById(ViewIds.editText_SMS_verifyCode)).setText("123456");
		page.findViewById(ViewIds.saveChangebt).performClick();
		assertEquals(page.getString(StringRes.select_bank_tip), ShadowToast.getTextOfLatestToast());

		for (int i = 0; i < banks.getAdapter().getCount(); i++) {
			if ("103".equals(((BankItem) banks.getAdapter().getItem(i)).getCode())) {
				banks.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("农业银行", page.selectedBank.getName());
		page.findViewById(ViewIds.button_send_verifycode).performClick();
		TestSupport.waitFor(() -> server.lastCode("13800138000") != null);
		assertTrue(!page.findViewById(ViewIds.button_send_verifycode).isEnabled());
		((TextView) page.findViewById(ViewIds.editText_SMS_verifyCode)).setText(server.lastCode("13800138000"));
		page.findViewById(ViewIds.saveChangebt).performClick();
		AlertDialog done = CardPaymentTest.tipAfter(null);
		assertEquals(page.getString(StringRes.update_ModifyCashCard_Success), TestSupport.message(done));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(page.isFinishing());
	}
}
