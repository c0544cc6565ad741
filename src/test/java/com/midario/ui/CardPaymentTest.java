package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.DeviceType;
import com.midario.framework.swiper.SwiperManager;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;
import com.midario.zztong.hp.device.DeviceInfo2;
import com.midario.zztong.hp.model.TransResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import simreader.SimulatedCard;
import stubserver.PaymentServer;

// J18 card payment, J19 signing and uploading the receipt, J20 the voucher: merchant 13800138000 with the
// simulated BBPOS audio reader (PIN typed on the phone).
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

	private static final int[] DIGITS = {ViewIds.hpKbNum0, ViewIds.hpKbNum1, ViewIds.hpKbNum2, ViewIds.hpKbNum3,
			ViewIds.hpKbNum4, ViewIds.hpKbNum5, ViewIds.hpKbNum6, ViewIds.hpKbNum7, ViewIds.hpKbNum8, ViewIds.hpKbNum9};

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = ready();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// The logged-in merchant, a known place, GPS on and its bound reader plugged in.
	static PaymentServer ready() throws Exception {
		return ready(DeviceType.BBPOS_VOICE, null);
	}

	public static PaymentServer ready(DeviceType reader, String address) throws Exception {
		PaymentServer server = TestSupport.startServer();
		AccountInfo.logout();
		SessionParams session = SessionParams.getInstance();
		session.put("VerifyVersionOK", false);
		LoginActivity login = LoginTest.login("13800138000", "pass1234");
		TestSupport.waitFor(() -> AccountInfo.getStatus() == AccountStatus.SUCCESS);
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the main screen that the login opened
		}
		session.put("address", "广州市天河区天河路1号");
		session.put("latitude", 23.13);
		session.put("longtitude", 113.32);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// screens of earlier tests are not destroyed: forget them as reader listeners
		java.lang.reflect.Field listeners = SwiperManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(SwiperManager.getInstance())).clear();
		SimulatedCard.reset();
		DeviceInfo2.clear();
		DeviceInfo2.setPlugged(true);
		assertTrue(SwiperManager.connectSwiper(app, reader, address));
		SwiperManager.getInstance().startPolling(0);
		TestSupport.waitFor(() -> SwiperManager.getInstance().getCsn() != null);
		DeviceInfo2.setCsn(SwiperManager.getInstance().getCsn());
		DeviceInfo2.setSwiperInfo("1", "");
		return server;
	}

	// Waits for a shown message dialog (not a progress dialog) other than the given one.
	static void type(Activity screen, String digits) {
		for (char c : digits.toCharArray()) {
			screen.findViewById(DIGITS[c - '0']).performClick();
		}
	}

	// Waits for the VPOS PIN screen, types the PIN on the phone keypad; returns the screen VPOS opens next.
	static Intent enterPin(VPOS vpos, String pin) {
		typePin(vpos, pin);
		return nextOf(vpos);
	}

	static void typePin(VPOS vpos, String pin) {
		TestSupport.waitFor(() -> vpos.findViewById(ViewIds.numberKeyBoard) != null);
		type(vpos, pin);
		vpos.findViewById(ViewIds.hpKbOk).performClick();
	}

	public static Intent nextOf(VPOS vpos) {
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(vpos).getNextStartedActivity()) != null);
		return next[0];
	}

	// Amount screen → rate screen → card read and PIN → the screen that shows the result.
	static Intent pay(String yuan, String pin) {
		return enterPin(startPayment(yuan), pin);
	}

	public static VPOS startPayment(String yuan) {
		InputPaymentAmount amount = Robolectric.buildActivity(InputPaymentAmount.class).setup().get();
		TestSupport.waitFor(() -> amount.btnConfirmCheckBox.getVisibility() == View.VISIBLE);
		type(amount, yuan);
		amount.findViewById(ViewIds.hpKbOk).performClick();
		Muiltate rates = TestSupport.next(amount, Muiltate.class);
		((RadioGroup) rates.findViewById(ViewIds.muulitRate)).check(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second swipe within 1 s is ignored
		rates.findViewById(ViewIds.btn_confirmRate).performClick();
		return TestSupport.next(rates, VPOS.class);
	}

	@Test
	public void amountBelowTheMinimumIsRefused() {
		InputPaymentAmount amount = Robolectric.buildActivity(InputPaymentAmount.class).setup().get();
		TestSupport.waitFor(() -> amount.btnConfirmCheckBox.getVisibility() == View.VISIBLE);
		type(amount, "5");
		amount.findViewById(ViewIds.hpKbOk).performClick();
		assertEquals(amount.getString(StringRes.min_transfer_alert, 10.0), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(amount).getNextStartedActivity());
	}

	// The agreement box, ticked by an earlier product query, is unticked when a later one fails.
	@Test
	public void failedProductQueryUnticksTheAgreement() {
		ActivityController<InputPaymentAmount> screen = Robolectric.buildActivity(InputPaymentAmount.class).setup();
		InputPaymentAmount amount = screen.get();
		TestSupport.waitFor(() -> amount.btnConfirmCheckBox.getVisibility() == View.VISIBLE);
		assertTrue(amount.btnConfirmCheckBox.isChecked());
		server.setting("fundAutoPaymentMinAmount", ""); // the server can no longer answer it
		screen.pause().stop().restart().start().resume();
		TestSupport.waitFor(() -> amount.btnConfirmCheckBox.getVisibility() == View.GONE);
		assertEquals(false, amount.btnConfirmCheckBox.isChecked());
	}

	@Test
	public void paymentWithARateEndsOnTheReceipt() {
		Intent result = pay("100", "123456");
		assertEquals(TransferSuccessed.class.getName(), result.getComponent().getClassName());
		TransResult bill = (TransResult) result.getSerializableExtra("bill");
		assertEquals(1, bill.getStatus());
		assertEquals(10000, bill.getAmount());
		assertTrue(bill.getCardNo().endsWith("3445"));
	}

	@Test
	public void chipCardWithTwoApplicationsAsksWhichOne() {
		SimulatedCard.chip = true;
		SimulatedCard.applications = new String[] {"PBOC DEBIT", "PBOC CREDIT"};
		VPOS vpos = startPayment("100");
		typePin(vpos, "123456");
		AlertDialog choice = TestSupport.dialogAfter(null);
		assertEquals(2, choice.getListView().getCount());
		choice.getListView().performItemClick(null, 0, 0);
		TransResult bill = (TransResult) nextOf(vpos).getSerializableExtra("bill");
		assertTrue(bill.getCardNo().endsWith("3445"));
	}

	@Test
	public void wrongPinEndsOnTheFailurePage() {
		Intent result = pay("100", "000000");
		assertEquals(TransferFailure.class.getName(), result.getComponent().getClassName());
		TransferFailure failure = Robolectric.buildActivity(TransferFailure.class, result).setup().get();
		assertTrue(TestSupport.text(failure).contains(((TransResult) result.getSerializableExtra("bill")).getFailReason()));
		failure.findViewById(ViewIds.goBackButton).performClick();
		assertEquals(InputPaymentAmount.class.getName(), shadowOf(failure).getNextStartedActivity().getComponent().getClassName());
	}

	// J19: the holder signs, the receipt is uploaded; a second upload is "already uploaded" (S364); a failed one offers a retry.
	@Test
	public void signatureIsUploadedWithTheReceipt() {
		// 50 yuan is below the fund's auto-buy amount: no purchase dialog comes between the uploads
		TransferSuccessed receipt = Robolectric.buildActivity(TransferSuccessed.class, pay("50", "123456")).setup().get();
		receipt.findViewById(ViewIds.signature_container).performClick();
		Intent sign = shadowOf(receipt).getNextStartedActivityForResult().intent;
		SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, sign).setup().get();
		assertTrue(!signature.confirmButton.isEnabled()); // OK stays off until the pad has a stroke
		signature.signatureView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		signature.signatureView.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
		signature.confirmButton.performClick();
		shadowOf(receipt).receiveResult(sign, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
		View next = receipt.findViewById(ViewIds.nextButton);
		TestSupport.waitFor(() -> next.getVisibility() == View.VISIBLE);

		next.setVisibility(View.GONE);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog(); // a dialog of the first upload may still show
		receipt.uploadSignature(receipt.signatureBitmap, "");
		AlertDialog s364 = TestSupport.dialogAfter(shown);
		s364.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> next.getVisibility() == View.VISIBLE);

		server.stop();
		receipt.uploadSignature(receipt.signatureBitmap, "");
		AlertDialog failed = TestSupport.dialogAfter(s364);
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.dialogAfter(failed); // the retry was sent and failed again
		server = TestSupport.startServer();
	}

	// J20: with a reader that cannot print, "next" leaves the receipt without printing.
	@Test
	public void nextWithoutAPrintingReaderGoesBackToTheAmountScreen() {
		TransferSuccessed receipt = Robolectric.buildActivity(TransferSuccessed.class, pay("100", "123456")).setup().get();
		receipt.findViewById(ViewIds.nextButton).setVisibility(View.VISIBLE);
		receipt.findViewById(ViewIds.nextButton).performClick();
		assertEquals(InputPaymentAmount.class.getName(),
				shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
	}
}
