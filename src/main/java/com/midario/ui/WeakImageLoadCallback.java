package com.midario.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.midario.framework.utils.HexUtil;
import com.midario.framework.utils.ImageLoadCallback;

import java.lang.ref.WeakReference;

class WeakImageLoadCallback implements ImageLoadCallback {

	WeakReference<ImageView> imageRef;
	
	public WeakImageLoadCallback(ImageView image) {
		imageRef = new WeakReference<ImageView>(image);
	}
	
	@Override
	public void imageLoaded(Bitmap bitmap, String lastUrl) {
	    ImageView image = imageRef.get();
		if (image != null) {
			if (bitmap != null) {
				image.setImageBitmap(HexUtil.scaleToWidth(bitmap,
						ZZTong.screenWidth));
			} else {
				image.setImageBitmap(null);
			}
		}
	}
	
}
