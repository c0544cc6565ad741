/*
 * Collects qualification photos in five HPConfirmPhotoView slots that all share one
 * PrepareImageUploadListener; the business licence slot is marked optional. Each slot has its own
 * request code. onActivityResult uses that code to find the slot and, when the result is
 * RESULT_OK, gives it the photo stored at imageUri. PrepareImageConfirmListener handles the
 * confirm button.
 */
package com.midario.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midario.framework.ui.HPConfirmPhotoView;

/**
 * 拍摄资质照片：身份证正反面、手持身份证、店铺照片、营业执照（可选）
 */
public class PrepareImage extends ZZTong {

	HPConfirmPhotoView frontImage;
	HPConfirmPhotoView backImage;
	HPConfirmPhotoView inHandImage;
	HPConfirmPhotoView shopImage;
	HPConfirmPhotoView busLicImage;

	/**
	 * 相机照片的保存位置
	 */
	Uri imageUri;

	/**
	 * Codes 201 to 205 name the slots in layout order; 200 belongs to none of them and is ignored
	 * when it comes back.
	 */
	final int defaultRequestCode = 200;
	final int frontRequestCode = 201;
	final int backRequestCode = 202;
	final int inHandRequestCode = 203;
	final int shopRequestCode = 204;
	final int busLicRequestCode = 205;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_prepare_image);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.qualification_title);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		PrepareImageUploadListener listener = new PrepareImageUploadListener(this);
		frontImage = (HPConfirmPhotoView) findViewById(ViewIds.c_id_front_photo);
		frontImage.init(getString(StringRes.ID_card_photo), DrawableRes.sample_id_front, DrawableRes.sample_id_front, null, false, listener);
		backImage = (HPConfirmPhotoView) findViewById(ViewIds.c_id_back_photo);
		backImage.init(getString(StringRes.ID_card_back_photo), DrawableRes.sample_id_back, DrawableRes.sample_id_back, null, false, listener);
		inHandImage = (HPConfirmPhotoView) findViewById(ViewIds.c_person_with_id);
		inHandImage.init(getString(StringRes.ID_person_with_card), DrawableRes.sample_in_hand, DrawableRes.sample_in_hand, null, false, listener);
		shopImage = (HPConfirmPhotoView) findViewById(ViewIds.c_shop_pic);
		shopImage.init(getString(StringRes.shop_pic), DrawableRes.sample_shop, DrawableRes.sample_shop, null, false, listener);
		busLicImage = (HPConfirmPhotoView) findViewById(ViewIds.c_business_licence);
		busLicImage.init(getString(StringRes.business_licence_pic), DrawableRes.sample_licence, DrawableRes.sample_licence, null, false, listener);
		// setOptional is called on this slot only.
		busLicImage.setOptional(true);
		findViewById(ViewIds.confirmButton).setOnClickListener(new PrepareImageConfirmListener(this));
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// view stays null for code 200 and for codes passed to super, so no picture is set for
		// them.
		HPConfirmPhotoView view = null;
		if (requestCode == frontRequestCode) {
			view = frontImage;
		} else if (requestCode == backRequestCode) {
			view = backImage;
		} else if (requestCode == inHandRequestCode) {
			view = inHandImage;
		} else if (requestCode == shopRequestCode) {
			view = shopImage;
		} else if (requestCode == busLicRequestCode) {
			view = busLicImage;
		} else if (requestCode != defaultRequestCode) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (view != null && resultCode == RESULT_OK) {
			// The picture is read from imageUri's path, not from data, so imageUri must already
			// point at the camera's output when the result arrives; a cancelled capture (not
			// RESULT_OK) leaves the slot unchanged.
			view.setPic(imageUri.getPath());
		}
	}
}
