/*
 * Checks a signature-upload response when the dialog button is clicked. Only a parsed responseCode
 * of S364 counts as success, which makes the signature area unclickable and shows the next button.
 * A missing respData or any other code queues another upload on the UI thread.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.view.View;

import com.midario.framework.ResponseParser;

import java.util.Hashtable;

class TransferResponseListener implements DialogInterface.OnClickListener {
	final TransferSuccessed activity;
	final Hashtable responseData;
	
	TransferResponseListener(TransferSuccessed t, Hashtable r) {
		this.activity = t;
		this.responseData = r;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean isUploadFail = true;
		byte[] respData = (byte[]) responseData.get("respData");
		if (respData != null) {
			// Decoding uses the screen's encryptedResponse setting.
			if ("S364".equals(ResponseParser.parse(respData,
					activity.encryptedResponse).get("responseCode"))) {
				isUploadFail = false;
			}
		}
		if (isUploadFail) {
			this.activity.runOnUiThread(new TransferRetryRunnable(this));
		} else {
			this.activity.findViewById(ViewIds.signature_container)
					.setClickable(false);
			this.activity.findViewById(ViewIds.nextButton).setVisibility(
					View.VISIBLE);
		}
	}
}
