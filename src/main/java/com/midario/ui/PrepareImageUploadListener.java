/*
 * Opens the camera for whichever photo view was tapped. A fresh uri is created and stored on the
 * activity as the capture target before the camera starts, and the tapped view is mapped to its
 * own request code, the code the result comes back under.
 */
package com.midario.ui;

import android.content.Intent;
import android.provider.MediaStore;

import com.midario.framework.AppLog;
import com.midario.framework.ui.HPConfirmPhotoView;
import com.midario.framework.util.HexUtil;

class PrepareImageUploadListener implements HPConfirmPhotoView.UploadClickListener {

	final PrepareImage activity;
	
	PrepareImageUploadListener(PrepareImage activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadClickListener(HPConfirmPhotoView view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Kept on the activity because, with EXTRA_OUTPUT set, the camera writes the photo to this
		// uri; each tap replaces the previous one.
		activity.imageUri = HexUtil.createUri(HexUtil.randomName());
		AppLog.log("PrepareImage", "create random uri -----------"
				+ String.valueOf(activity.imageUri));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
		// Views are compared by identity; a view that matches none of the five falls back to
		// defaultRequestCode.
		int requestCode = activity.defaultRequestCode;
		if(activity.frontImage == view) {
			requestCode = activity.frontRequestCode;
		}else if(activity.backImage == view) {
			requestCode = activity.backRequestCode;
		}else if(activity.inHandImage == view) {
			requestCode = activity.inHandRequestCode;
		}else if(activity.shopImage == view) {
			requestCode = activity.shopRequestCode;
		}else if(activity.busLicImage == view) {
			requestCode = activity.busLicRequestCode;
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
