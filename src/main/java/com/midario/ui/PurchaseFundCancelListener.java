/*
 * Only dismisses the dialog it is attached to, leaving the PurchaseFundActivity screen open
 * beneath it.
 */
package com.midario.ui;

import android.content.DialogInterface;

/**
 * 取消按钮监听器
 */
class PurchaseFundCancelListener implements DialogInterface.OnClickListener {
	
	final PurchaseFundActivity activity;

	PurchaseFundCancelListener(PurchaseFundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
