/*
 * Parses the activity's amount string as a double and starts the purchase through
 * PurchaseFundActivity.startPurchase.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.framework.AppLog;

/**
 * 确认按钮监听器
 */
class PurchaseFundConfirmListener implements DialogInterface.OnClickListener {
    
	final PurchaseFundActivity activity;

	PurchaseFundConfirmListener(PurchaseFundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Double.parseDouble throws NumberFormatException on text such as "" or "1,000", so amount
		// must hold a plain number like "100.50".
		double money = Double.parseDouble(activity.amount); 
		
		AppLog.log("PurchaseFundActivity", "money:-------- " + money);	
		PurchaseFundActivity.startPurchase(activity,money);
	}
}
