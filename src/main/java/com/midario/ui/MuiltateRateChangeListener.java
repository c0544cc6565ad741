/*
 * Copies the rate picked in a RadioGroup onto the Muiltate activity: the rate object, its rate
 * code and its public-charge value.
 */
package com.midario.ui;

import android.widget.RadioGroup;

import com.midario.framework.AppLog;

/**
 * 费率选择监听器
 */
class MuiltateRateChangeListener implements RadioGroup.OnCheckedChangeListener {

	final Muiltate activity;
	
	MuiltateRateChangeListener(Muiltate activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is used as an index into rateList, so the radio buttons' ids must equal the
		// list positions 0, 1, 2 and so on.
		activity.selectedRate = activity.rateList.get(checkedId);
		activity.rateCode = activity.selectedRate.getRateCode();
		activity.isPublicCharge = activity.selectedRate.getPublicCharge();
		AppLog.log("Muiltate", "rateCode:" + activity.rateCode);
	}
	
}
