package com.midario.ui;

import android.view.View;
import com.midario.TestSupport;
import com.midario.framework.AppLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayDebugTest {
	@Test
	public void dbg() throws Exception {
		ShadowLog.stream = System.out;
		AppLog.enabled = true;
		stubserver.PaymentServer s = CardPaymentTest.ready();
		InputPaymentAmount amount = Robolectric.buildActivity(InputPaymentAmount.class).setup().get();
		try { TestSupport.waitFor(() -> amount.btnConfirmCheckBox.getVisibility() == View.VISIBLE); } catch (Throwable t) { System.out.println("FAILED " + t); }
		System.out.println("TEXT:" + TestSupport.text(amount));
		System.out.println("DIALOG:" + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		s.stop();
	}
}
