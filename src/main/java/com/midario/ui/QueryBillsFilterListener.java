/*
 * Maps the spinner position of the bill filter to a status code stored on QueryBills.
 */
package com.midario.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.framework.AppLog;

/**
 * 此为交易记录的筛选
 */
class QueryBillsFilterListener implements AdapterView.OnItemSelectedListener {

	final QueryBills activity;
	
	QueryBillsFilterListener(QueryBills activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		AppLog.debug("queryBills========", "position:" + position);

		// Positions 0 to 3 become "00" to "03"; any other position leaves filterStatus unchanged,
		// as onNothingSelected does. The code is only stored here, not applied to the list.
		if (position == 0) {
			activity.filterStatus = "00";
		} else if (position == 1) {
			activity.filterStatus = "01";
		} else if (position == 2) {
			activity.filterStatus = "02";
		} else if (position == 3) {
			activity.filterStatus = "03";
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
}
