/*
 * Shows the image resource named by EXTRA_IMAGE_RES_ID across the whole screen. A tap goes through
 * FullScreenImageClickListener to onImageClicked, which closes the activity.
 */
package com.midario.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 全屏显示示例图片，点击关闭
 */
public class ShowFullScreenImage extends Activity {

	public static final String EXTRA_IMAGE_RES_ID = "image_res_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(getIntent().getIntExtra(EXTRA_IMAGE_RES_ID, 0));
		imageView.setOnClickListener(new FullScreenImageClickListener(this));
		setContentView(imageView);
	}

	void onImageClicked() {
		finish();
	}
}
