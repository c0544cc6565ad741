/*
 * Schedules a bank-area lookup after the watched text changes, unless the selected bank needs a
 * province and none is chosen; then it shows a tip dialog instead.
 */
package com.midario.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 银行网点异步查询监听器
 */
class ModifyCashCardTextWatcher implements TextWatcher {

	final ModifyCashCard activity;
	
	ModifyCashCardTextWatcher(ModifyCashCard activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A province whose id is -1 counts as not chosen, the same as null.
		if(activity.selectedBank.getProvinceFlag().equals("1") && (activity.selectedProvince == null || -1==activity.selectedProvince.getId())){
			String title = activity.getString(StringRes.tip);
			String msg = activity.getString(StringRes.select_bankProvince_tip);
			activity.showTipDialog(activity, title, msg);
		}else{
			// Removing the pending message first debounces typing: each edit restarts the 1000 ms
			// wait, so only text left unchanged for a second reaches ModifyCashCardHandler.
			activity.handler.removeMessages(ModifyCashCardHandler.CARD_BIN_REQUEST_WHAT);
			Message callMsg = activity.handler.obtainMessage();
			callMsg.what = ModifyCashCardHandler.CARD_BIN_REQUEST_WHAT;
			callMsg.obj = s.toString();
			//银行网点查询
			activity.handler.sendMessageDelayed(callMsg, 1000);
		}
	}
}
