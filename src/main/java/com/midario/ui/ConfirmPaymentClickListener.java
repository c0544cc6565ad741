/*
 * Dialog button handler that opens the base-info screen from the payment-amount screen, only when
 * verifyVersionWithFlag(amount, true) returns true.
 */
package com.midario.ui;

import android.content.DialogInterface;

class ConfirmPaymentClickListener implements
		DialogInterface.OnClickListener {

	final InputPaymentAmount amount;

	ConfirmPaymentClickListener(InputPaymentAmount amount) {
		this.amount = amount;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (amount.verifyVersionWithFlag(amount, true))
			amount.startActivity(amount.buildBaseInfoIntent());
	}
	
}
