/*
 * Puts a loaded image into an ImageView held only weakly, scaled to the screen width, and enables
 * the screen's print button when a bitmap arrives. If the view has been collected, the result is
 * dropped. A null bitmap clears the view and leaves the print button as it was.
 */
package com.midario.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.midario.framework.image.ImageLoadCallback;
import com.midario.framework.util.HexUtil;

import java.lang.ref.WeakReference;

class WeakImageLoadCallback implements ImageLoadCallback {

	WeakReference<ImageView> imageRef;
	
	final TransferSuccessed activity;

	public WeakImageLoadCallback(ImageView image, TransferSuccessed activity) {
		imageRef = new WeakReference<ImageView>(image);
		this.activity = activity;
	}
	
	@Override
	public void imageLoaded(Bitmap bitmap, String lastUrl) {
	    ImageView image = imageRef.get();
		if (image != null) {
			if (bitmap != null) {
				image.setImageBitmap(HexUtil.scaleToWidth(bitmap,
						ZZTong.screenWidth));
				activity.printButton.setEnabled(true);
			} else {
				image.setImageBitmap(null);
			}
		}
	}
	
}
