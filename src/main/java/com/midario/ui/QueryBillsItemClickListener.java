/*
 * Opens the detail screen for a tapped bill, passing it as the extra "bill": status 1 goes to
 * TransferSuccessed, statuses 0 and 2 to TransferFailure, and any other status does nothing.
 */
package com.midario.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.midario.zztong.hp.model.TransResult;

/**
 * QueryBills的列表单击事件监听器,成功信息跳转到成功页面，失败信息跳转到失败页面
 */
class QueryBillsItemClickListener implements AdapterView.OnItemClickListener {

	final QueryBills activity;
	
	QueryBillsItemClickListener(QueryBills activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted by one before indexing, so tapping position 1 reads
		// billList.get(0).
		TransResult bill = activity.billList.get(position-1);
		if (1 == bill.getStatus()) {
			Log.e("==getImageUrl==", " " +bill.getImageUrl());
			// The screen is started from activity.activity, the context QueryBills holds, not from
			// QueryBills itself.
			Intent intent = new Intent(activity.activity, TransferSuccessed.class);
			intent.putExtra("bill", bill);
			activity.activity.startActivity(intent);
		} else 
		if (bill.getStatus() == 0) {
			Intent intent = new Intent(activity.activity, TransferFailure.class);
			intent.putExtra("bill", bill);
			activity.activity.startActivity(intent);
		} else if (2 == bill.getStatus()) {
			Intent intent = new Intent(activity.activity, TransferFailure.class);
			intent.putExtra("bill", bill);
			activity.activity.startActivity(intent);
		}
	}
}
