/*
 * Keeps the signature screen's hint and confirm button in step with whether the signature pad is
 * empty. An empty pad shows the hint and disables confirm, a non-empty pad does the reverse, and
 * the pad is redrawn either way.
 */
package com.midario.ui;

import android.view.View;

import com.midario.framework.ui.HPSignatureView;

class SignatureEmptyListener implements HPSignatureView.OnEmptyListener {
	final SignatureActivity activity;

	SignatureEmptyListener(SignatureActivity a) {
		this.activity = a;
	}
	@Override
	public void onEmpty(boolean isEmpty) {
		if (isEmpty) {
            this.activity.emptyHint.setVisibility(View.VISIBLE);
            this.activity.confirmButton.setEnabled(false);
        } else {
            this.activity.emptyHint.setVisibility(View.GONE);
            this.activity.confirmButton.setEnabled(true);
        }
        this.activity.signatureView.invalidate();
    }
}
