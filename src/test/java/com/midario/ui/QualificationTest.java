/*
 * Takes a merchant whose status is NOUPLOAD from the payment screen, through the qualification
 * pages, to the upload and the binding of a new reader. The setup registers a content provider
 * under the media store authority and starts a test server. It logs in directly through
 * AccountInfo, marks the version check as passed, stores a session address, enables GPS in the
 * shadowed location manager and plugs in an unbound reader through DeviceInfo2. The teardown
 * resets those static values. takePhoto does the camera's part, and the single test goes page by
 * page, building each page from the intent the previous one started.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.framework.ui.HPConfirmPhotoView;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;
import com.midario.zztong.hp.device.DeviceInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.PaymentServer;

// J12: a merchant who has not uploaded yet tries to take a payment, is sent to the qualification pages, sees why the last
// upload was rejected, takes the photos and uploads them for review; the new reader is then bound and trading opens.
@RunWith(RobolectricTestRunner.class)
public class QualificationTest {

	private PaymentServer server;

	// The phone's media store, which turns the camera's file uri into a content uri for the camera app.
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * call() is the provider's only real answer: for any method it returns a bundle with a
		 * fixed content uri under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * Returning true reports a successful start; the other methods return null or 0 and store
		 * nothing.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void logIn() {
		// Registering under MediaStore.AUTHORITY sends the app's media store calls to
		// MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		server = TestSupport.startServer();
		// NOUPLOAD is the status under which a payment attempt leads to the upload prompt checked
		// below.
		AccountInfo.setLoginInfo("13700137000", "13700137000", AccountStatus.NOUPLOAD, "");
		// With the version check marked as passed, the payment screen has no check to wait for.
		SessionParams.getInstance().put("VerifyVersionOK", true);
		SessionParams.getInstance().put("address", "广州市越秀区北京路1号");
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// a new reader, bound to nobody, plugged in
		DeviceInfo2.clear();
		DeviceInfo2.setPlugged(true);
		// This CSN is the one the test later expects to be bound to the account.
		DeviceInfo2.setCsn("ZZT00000099");
	}

	@After
	public void stopServer() {
		// Resets the static login, reader state and version flag so that they do not reach other
		// tests.
		server.stop();
		AccountInfo.logout();
		DeviceInfo2.clear();
		SessionParams.getInstance().put("VerifyVersionOK", false);
	}

	// What the camera does: a photo at the place the app asked for.
	private static void takePhoto(PrepareImage page, HPConfirmPhotoView view, int requestCode) throws IOException {
		// Tapping the photo view must start the image-capture intent, which the test checks but
		// does not run.
		view.findViewById(ViewIds.iv_upload).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivity().getAction());
		// imageUri is the file the page gave the camera, and a 320 by 200 JPEG is written there.
		try (FileOutputStream out = new FileOutputStream(page.imageUri.getPath())) {
			Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The requestCode tells the page which view the photo belongs to.
		page.onActivityResult(requestCode, Activity.RESULT_OK, null);
		// Loading the photo into the view is not immediate, so isLoadSuccess is polled.
		TestSupport.waitFor(() -> view.isLoadSuccess);
	}

	@Test
	public void paymentBeforeUploadLeadsToTheUploadAndThenToTrading() throws IOException {
		// the first try asks the server about the reader (free to bind), the second one sends the merchant to upload
		InputPaymentAmount amount = Robolectric.buildActivity(InputPaymentAmount.class).setup().get();
		// Waits until the screen shows its confirm checkbox before typing the amount.
		TestSupport.waitFor(() -> amount.btnConfirmCheckBox.getVisibility() == View.VISIBLE);
		CardPaymentTest.type(amount, "100");
		amount.findViewById(ViewIds.hpKbOk).performClick();
		// The first OK only looks up the reader. hasSwiperInfo turns true when the answer is
		// stored, and the second OK then reaches the upload check.
		TestSupport.waitFor(DeviceInfo2::hasSwiperInfo);
		amount.findViewById(ViewIds.hpKbOk).performClick();
		AlertDialog prompt = TestSupport.dialogAfter(null);
		assertEquals(amount.getString(StringRes.QualificationsPromptVOP_2), TestSupport.message(prompt));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The intent is resolved through the package manager, so the check holds whether it names
		// the target by class or by action.
		Intent base = shadowOf(amount).getNextStartedActivity();
		assertEquals(QualificationInformation.class.getName(),
				amount.getPackageManager().resolveActivity(base, 0).activityInfo.name);

		QualificationInformation info = Robolectric.buildActivity(QualificationInformation.class, base).setup().get();
		TextView reason = (TextView) info.findViewById(ViewIds.tv_failDes);
		// The reason for the last rejection comes from the server and is polled until it shows.
		TestSupport.waitFor(() -> "营业执照照片不清晰，请重新上传".equals(reason.getText().toString()));
		RegisterTest.type(info, ViewIds.householder_name, "孙八");
		RegisterTest.type(info, ViewIds.householder_ID_number, "110101199001011234");
		info.findViewById(ViewIds.btnNext).performClick();

		PrepareImage photos = TestSupport.next(info, PrepareImage.class);
		// a sample opens full screen and closes on a tap
		photos.shopImage.findViewById(ViewIds.tip).performClick();
		ShowFullScreenImage sample = TestSupport.next(photos, ShowFullScreenImage.class);
		// The sample image is the first child of the content frame and is identified by the
		// resource id of its drawable.
		ImageView image = (ImageView) ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(DrawableRes.sample_shop, shadowOf(image.getDrawable()).getCreatedFromResId());
		image.performClick();
		assertTrue(sample.isFinishing());

		// Three of the four photos are taken first, so the only one missing is the shop photo.
		takePhoto(photos, photos.frontImage, photos.frontRequestCode);
		takePhoto(photos, photos.backImage, photos.backRequestCode);
		takePhoto(photos, photos.inHandImage, photos.inHandRequestCode);
		// the shop photo is missing: refused
		photos.findViewById(ViewIds.confirmButton).performClick();
		AlertDialog refused = TestSupport.dialogAfter(prompt);
		assertEquals(photos.getString(StringRes.shop_pic), TestSupport.message(refused));
		// The refused confirm starts no next page.
		assertNull(shadowOf(photos).getNextStartedActivity());
		takePhoto(photos, photos.shopImage, photos.shopRequestCode);
		photos.findViewById(ViewIds.confirmButton).performClick();

		ConfirmUploadInfo confirm = TestSupport.next(photos, ConfirmUploadInfo.class);
		assertEquals("孙八", ((TextView) confirm.findViewById(ViewIds.tb_user_name)).getText().toString());
		confirm.findViewById(ViewIds.btn_upload).performClick();
		UploadSuccess done = TestSupport.next(confirm, UploadSuccess.class);
		// The upload turns the account status to CHECKING.
		assertEquals(AccountStatus.CHECKING, AccountInfo.getStatus());
		// the plugged-in reader is bound to the account, then the button goes to trading
		AlertDialog bind = TestSupport.dialogAfter(refused);
		assertEquals(done.getString(StringRes.message_alert_bindswiper), TestSupport.message(bind));
		bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Binding completes later, so the test polls until the account's CSN and the reader's link
		// state both show it.
		TestSupport.waitFor(() -> "ZZT00000099".equals(AccountInfo.getCsn()) && DeviceInfo2.isLinked());
		done.findViewById(ViewIds.btn_trans).performClick();
		assertEquals(InputPaymentAmount.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

		// the server has it under review now
		QualificationInformation again = Robolectric.buildActivity(QualificationInformation.class).setup().get();
		// A fresh qualification page built without an intent now shows the under-review block.
		TestSupport.waitFor(() -> again.findViewById(ViewIds.ll_Checking).getVisibility() == View.VISIBLE);
	}
}
