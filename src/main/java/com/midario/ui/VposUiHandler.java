package com.midario.ui;

import android.os.Handler;
import android.os.Message;

import com.midario.framework.SessionParams;

/**
 * Gets the gateway's answer to a purchase advice (message obj = its response code) and opens the
 * mall's notify page with it; the transaction page then closes.
 */
class VposUiHandler extends Handler {

	final VPOS activity;

	VposUiHandler(VPOS a) {
		this.activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		String url = activity.buildNotifyUrl((String) msg.obj);
		if (url != null) {
			SessionParams.getInstance().openUrl(activity, url, false);
		}
		activity.leaveTransaction();
	}
}
