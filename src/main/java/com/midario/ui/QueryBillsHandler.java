/*
 * Refreshes the bill list on the QueryBills screen on every message, whatever its what; the
 * message carries no data, so the adapter must already hold the new bills.
 */
package com.midario.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 查询交易记录的回调Handler，将获取出的数据加载到界面展示出来
 */
class QueryBillsHandler extends Handler {

	final QueryBills activity;
	
	QueryBillsHandler(QueryBills activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.billAdapter.notifyDataSetChanged();
		activity.listView.setVisibility(View.VISIBLE);
		activity.onLoadFinished();
	}
	
}
