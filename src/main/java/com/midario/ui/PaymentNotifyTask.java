package com.midario.ui;

import com.midario.framework.AppLog;
import com.midario.framework.cup.CupMessageParser;
import com.midario.zztong.hp.config.CupConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
			HttpURLConnection conn = (HttpURLConnection) new URL(CupConfig.cupUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			Hashtable reply = CupMessageParser.getInstance().parse(body.toByteArray());
			if (reply != null) {
				code = (String) reply.get("cupMobile.transaction.responseCode".toLowerCase(Locale.US));
			}
		} catch (Exception e) {
			AppLog.warn("PaymentNotifyTask", "notify failed", e);
		}
		activity.uiHandler.obtainMessage(0, code).sendToTarget();
	}
}
