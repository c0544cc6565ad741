package com.midario.framework.ui;

import android.view.View;

/**
 * 点击上传图标或照片时交给上传监听器处理
 */
class UploadIconClickListener implements View.OnClickListener {
	final HPConfirmPhotoView view;

	UploadIconClickListener(HPConfirmPhotoView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.mUpListener != null) {
			view.mUpListener.onUploadClickListener(view);
		}
	}
}
