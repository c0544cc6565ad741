/*
 * Passes a click on the button to UploadSuccess.goToTransfer.
 */
package com.midario.ui;

import android.view.View;

/**
 * 提交成功后“去交易”按钮，进入转账页
 */
class TransactionButtonListener implements View.OnClickListener {
	final UploadSuccess activity;

	TransactionButtonListener(UploadSuccess activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToTransfer();
	}
}
