package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.midario.TestSupport;
import com.midario.framework.ui.HPConfirmPhotoView;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.PaymentServer;

// J11: a rejected merchant sees why, fills in the holder, takes the photos and uploads them for review.
@RunWith(RobolectricTestRunner.class)
public class QualificationTest {

	private PaymentServer server;

	// The phone's media store, which turns the camera's file uri into a content uri for the camera app.
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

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
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		server = TestSupport.startServer();
		AccountInfo.setLoginInfo("13700137000", "13700137000", AccountStatus.NOUPLOAD, "");
	}

	@After
	public void stopServer() {
		server.stop();
		AccountInfo.logout();
	}

	// What the camera does: a photo at the place the app asked for.
	private static void takePhoto(PrepareImage page, HPConfirmPhotoView view, int requestCode) throws IOException {
		view.findViewById(ViewIds.iv_upload).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivity().getAction());
		try (FileOutputStream out = new FileOutputStream(page.imageUri.getPath())) {
			Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		page.onActivityResult(requestCode, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> view.isLoadSuccess);
	}

	@Test
	public void rejectedMerchantUploadsThePhotosForReview() throws IOException {
		QualificationInformation info = Robolectric.buildActivity(QualificationInformation.class).setup().get();
		TextView reason = (TextView) info.findViewById(ViewIds.tv_failDes);
		TestSupport.waitFor(() -> "营业执照照片不清晰，请重新上传".equals(reason.getText().toString()));
		RegisterTest.type(info, ViewIds.householder_name, "孙八");
		RegisterTest.type(info, ViewIds.householder_ID_number, "110101199001011234");
		info.findViewById(ViewIds.btnNext).performClick();

		PrepareImage photos = TestSupport.next(info, PrepareImage.class);
		takePhoto(photos, photos.frontImage, photos.frontRequestCode);
		takePhoto(photos, photos.backImage, photos.backRequestCode);
		takePhoto(photos, photos.inHandImage, photos.inHandRequestCode);
		takePhoto(photos, photos.shopImage, photos.shopRequestCode);
		photos.findViewById(ViewIds.confirmButton).performClick();

		ConfirmUploadInfo confirm = TestSupport.next(photos, ConfirmUploadInfo.class);
		assertEquals("孙八", ((TextView) confirm.findViewById(ViewIds.tb_user_name)).getText().toString());
		confirm.findViewById(ViewIds.btn_upload).performClick();
		TestSupport.next(confirm, UploadSuccess.class);
		assertEquals(AccountStatus.CHECKING, AccountInfo.getStatus());

		// the server has it under review now
		QualificationInformation again = Robolectric.buildActivity(QualificationInformation.class).setup().get();
		TestSupport.waitFor(() -> again.findViewById(ViewIds.ll_Checking).getVisibility() == View.VISIBLE);
	}
}
