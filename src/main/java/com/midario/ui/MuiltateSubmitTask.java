/*
 * Packs the payment parameters into a Hashtable, opens VPOS with them, then leaves the Muiltate
 * screen.
 */
package com.midario.ui;

import java.util.Hashtable;

class MuiltateSubmitTask implements Runnable {

	final Muiltate activity;
	
	MuiltateSubmitTask(Muiltate activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("action", (byte) 8);
		// The amount becomes a long in hundredths: 12.34 times 100 may come out a hair under 1234
		// in double arithmetic, and Math.round still gives 1234.
		params.put("Transfer_Amount_Key", Math.round(activity.amount * 100D));
		params.put("selectedRate", activity.rateCode);
		params.put("isPublicCharge", activity.isPublicCharge);
		params.put("isRateNull", activity.rateInfo.isRateNull());
		activity.startActivityWithData(activity, VPOS.class, params);
		activity.goBack();
	}
	
}
