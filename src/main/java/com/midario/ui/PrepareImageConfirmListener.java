/*
 * Checks that the required photos were taken and loaded before moving on. The first missing or
 * failed image, in the order front, back, in-hand, shop, picks the alert message; when all four
 * pass, the five image paths go onto the activity's own intent, which is then sent to
 * ConfirmUploadInfo.
 */
package com.midario.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.midario.zztong.hp.image.ImageKey;

/**
 * 图片上传好后，确定按钮监听器<br>
 */
class PrepareImageConfirmListener implements View.OnClickListener {

	final PrepareImage activity;
	
	PrepareImageConfirmListener(PrepareImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String message = "";
		final String frontImagePath = activity.frontImage.getPicUri();
		String backImagePath = activity.backImage.getPicUri();
		String handImagePath = activity.inHandImage.getPicUri();
		String shopImagePath = activity.shopImage.getPicUri();
		// busLicImage is read but not checked, so blImagePath may be empty or null when it is
		// passed on.
		String blImagePath = activity.busLicImage.getPicUri();
		// A photo needs both a path and isLoadSuccess; one with a path but a failed load still
		// fails. Checking stops at the first failure, so only one message shows at a time.
		if (TextUtils.isEmpty(frontImagePath) || !activity.frontImage.isLoadSuccess) {
			message = activity.getString(StringRes.ID_card_photo);
		} else if (TextUtils.isEmpty(backImagePath) || !activity.backImage.isLoadSuccess) {
			message = activity.getString(StringRes.ID_card_back_photo);
		} else if(TextUtils.isEmpty(handImagePath) || !activity.inHandImage.isLoadSuccess) {
			message = activity.getString(StringRes.ID_person_with_card);
		} else if(TextUtils.isEmpty(shopImagePath) || !activity.shopImage.isLoadSuccess) {
			message = activity.getString(StringRes.shop_pic);
		} 
		if (!TextUtils.isEmpty(message)) {
			activity.showAlert(activity, activity.getString(StringRes.tip), message, true);
		} else {
			// Reuses the incoming intent rather than a new one, so the extras it already carries
			// travel on to ConfirmUploadInfo as well.
			Intent intent = activity.getIntent();
			intent.putExtra(ImageKey.FRONT.toString(), frontImagePath);
			intent.putExtra(ImageKey.BACK.toString(), backImagePath);
			intent.putExtra(ImageKey.INHAND.toString(), handImagePath);
			intent.putExtra(ImageKey.SHOPPIC.toString(), shopImagePath);
			intent.putExtra(ImageKey.BUS_LIC.toString(), blImagePath);
			intent.setClass(activity, ConfirmUploadInfo.class);
			activity.startActivity(intent);
		}
	}
}
