/*
 * Runnable that opens VPOS with action 8, the entered amount in hundredths and whether the rate
 * info has no rate, then calls goBack on the amount screen.
 */
package com.midario.ui;

import com.midario.zztong.hp.model.RateInfo;
import java.util.Hashtable;

class StartVposPaymentRunnable implements Runnable{
	final InputPaymentAmount amount;
	final RateInfo rateInfo;
	StartVposPaymentRunnable(InputPaymentAmount paymentAmount,RateInfo rate){
		this.amount = paymentAmount;
		this.rateInfo = rate;
	}
	public void run() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("action", (byte) 8);
		// Math.round returns a long, so 12.345 becomes 1235 and is boxed as a Long.
		params.put("Transfer_Amount_Key", Math.round(amount.amount*100.0));
		params.put("isRateNull", rateInfo.isRateNull());
		amount.startActivityWithData(amount, VPOS.class, params);
		amount.goBack();
	}
}
