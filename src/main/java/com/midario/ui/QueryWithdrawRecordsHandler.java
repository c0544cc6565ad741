/*
 * On any message, tells the QueryWithdrawRecordsActivity adapter its data changed so the list
 * redraws; the message contents are ignored.
 */
package com.midario.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 提现记录查询的回调Handler，将获取出的数据加载到界面展示出来
 */
class QueryWithdrawRecordsHandler extends Handler {

	final QueryWithdrawRecordsActivity activity;
	
	QueryWithdrawRecordsHandler(QueryWithdrawRecordsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.adapter.notifyDataSetChanged();
	}
}
