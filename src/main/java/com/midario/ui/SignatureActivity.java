/*
 * Shows the amount in the prompt, lets the holder draw on HPSignatureView, and on confirm returns
 * the drawing as PNG bytes. The confirm button starts disabled, and the view's empty events go to
 * SignatureEmptyListener. A receipt phone must pass HexUtil.isValidPhone before any result is set.
 */
package com.midario.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.midario.framework.ui.HPSignatureView;
import com.midario.framework.util.HexUtil;


/**
 * The card holder signs for the amount. The result carries the signature as PNG bytes
 * ("signature") and, when asked for, the phone that gets the receipt ("phone").
 */
public class SignatureActivity extends ZZTong {

	View emptyHint;
	View confirmButton;
	HPSignatureView signatureView;
	private CheckBox phoneCheck;
	private EditText phoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.signature);
		super.onCreate(savedInstanceState);
		long amount = getIntent().getLongExtra("amount", 0);
		((TextView) findViewById(ViewIds.tv_signature_customer_hints)).setText(getString(
				StringRes.pay_signature_hint, HexUtil.formatMoney(amount / 100d)));
		emptyHint = findViewById(ViewIds.tv_hints);
		confirmButton = findViewById(ViewIds.confirmButton);
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(this);
		findViewById(ViewIds.btn_clear).setOnClickListener(this);
		signatureView = (HPSignatureView) findViewById(ViewIds.hpSigView);
		signatureView.setOnEmptyListener(new SignatureEmptyListener(this));
		phoneCheck = (CheckBox) findViewById(ViewIds.cbPhone);
		phoneEdit = (EditText) findViewById(ViewIds.editPhone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == null) {
			return;
		}
		if (v.getId() == ViewIds.btn_clear) {
			signatureView.clear();
		} else if (v.getId() == ViewIds.confirmButton) {
			String phone = phoneEdit.getText().toString().trim();
			// The phone is checked only when the box is ticked. An invalid one shows a tip, and no
			// result is set.
			if (phoneCheck.isChecked() && !HexUtil.isValidPhone(phone)) {
				showTip(this, getString(StringRes.tip), getString(StringRes.input_right_phone_tip), true,
						new SignatureDismissListener(this));
				return;
			}
			Bitmap bitmap = signatureView.getBitmap();
			byte[] png = HexUtil.bitmapToBytes(bitmap);
			// The bitmap is recycled as soon as its bytes are taken, so it must not be used after
			// this line.
			bitmap.recycle();
			Intent data = new Intent();
			data.putExtra("signature", png);
			// Without the tick no "phone" extra is sent, so the caller can tell whether a receipt
			// phone was asked for.
			if (phoneCheck.isChecked()) {
				data.putExtra("phone", phone);
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected boolean isTabEnabled() {
		return false;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
