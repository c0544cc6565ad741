/*
 * Forwards a click on any view to the full-screen image screen's onImageClicked handler.
 */
package com.midario.ui;

import android.view.View;

class FullScreenImageClickListener implements View.OnClickListener {
	final ShowFullScreenImage image;

	FullScreenImageClickListener(ShowFullScreenImage image) {
		this.image = image;
	}

	@Override
	public void onClick(View v) {
		this.image.onImageClicked();
	}

}
