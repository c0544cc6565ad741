package com.midario.ui;

import com.midario.framework.AppLog;
import com.midario.framework.RequestSender;
import com.midario.framework.cup.CupMessageParser;
import com.midario.zztong.hp.config.CupConfig;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Sends the purchase advice XML to the CUP gateway (on its own thread) and hands the gateway's
 * response code (null when nothing came back) to the page's uiHandler.
 */
class PaymentNotifyTask implements Runnable {

	final VPOS activity;
	final String xml;

	PaymentNotifyTask(VPOS a, String x) {
		this.activity = a;
		this.xml = x;
	}

	@Override
	public void run() {
		String code = null;
		try {
			byte[] body = RequestSender.exchange(CupConfig.cupUrl, "text/xml; charset=UTF-8", xml);
			Hashtable reply = CupMessageParser.getInstance().parse(body);
			if (reply != null) {
				code = (String) reply.get("cupMobile.transaction.responseCode".toLowerCase(Locale.US));
			}
		} catch (Exception e) {
			AppLog.warn("PaymentNotifyTask", "notify failed", e);
		}
		activity.uiHandler.obtainMessage(0, code).sendToTarget();
	}
}
