/*
 * Shows the qualification details passed in as intent extras and uploads them. The upload click
 * sends the account, name, ID number and phone as encrypted params, then adds each of the five
 * photos whose path extra is set and can be decoded. When the upload succeeds, the same intent,
 * with all its extras, is sent to the success page and this page closes.
 */
package com.midario.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.image.ImageKey;

import java.util.Hashtable;

/**
 * 确认资质信息并上传，成功后进入提交成功页
 */
public class ConfirmUploadInfo extends AccountForm {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, LayoutRes.p_confirm_upload, StringRes.confirm_upload_title);
		((TextView) findViewById(ViewIds.tb_user_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(ViewIds.tb_certno)).setText(getIntent().getStringExtra("idNo"));
		((TextView) findViewById(ViewIds.tb_shop_name)).setText(AccountInfo.getShopName());
		findViewById(ViewIds.btn_upload).setOnClickListener(this);
	}

	/**
	 * 照片缩小后压缩成不超过200KB的JPEG，转成十六进制文本
	 */
	private String imageHex(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size, without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Reduces the width toward about 1280 pixels; for example, 4000 / 1280 gives 3, and
		// anything narrower than 2560 gives 1 (no reduction).
		options.inSampleSize = Math.max(1, options.outWidth / 1280);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// An unreadable file gives null, and that photo is left out of the request.
		return bitmap == null ? null : HexUtil.bytesToHex(HexUtil.compressBitmap(bitmap, 200));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ViewIds.btn_upload) {
			Intent intent = getIntent();
			Hashtable<String, String> params = secureParams("account", AccountInfo.getAccount(), "name",
					intent.getStringExtra("name"), "idNo", intent.getStringExtra("idNo"), "phone", intent.getStringExtra("phone"));
			// names[i] is the request field for keys[i]; both arrays must keep the same length and
			// order.
			String[] names = { "front", "back", "inHand", "shopPic", "busLic" };
			ImageKey[] keys = { ImageKey.FRONT, ImageKey.BACK, ImageKey.INHAND, ImageKey.SHOPPIC, ImageKey.BUS_LIC };
			for (int i = 0; i < keys.length; i++) {
				// Each photo path is stored in the intent under its key's toString.
				String path = intent.getStringExtra(keys[i].toString());
				String hex = TextUtils.isEmpty(path) ? null : imageHex(path);
				if (hex != null) {
					params.put(names[i], hex);
				}
			}
			requestWithDialog(this, "zztUploadQualification.do", params);
		}
	}

	@Override
	protected void onReply(String action) {
		if ("zztUploadQualification.do".equals(action)) {
			// csn 等附加数据随原来的 intent 带到提交成功页
			Intent intent = getIntent();
			// setClass on the same intent keeps every extra for the next page.
			intent.setClass(this, UploadSuccess.class);
			startActivity(intent);
			finish();
		}
	}
}
