/*
 * Builds an amount on the on-screen keypad and lets subclasses supply the title and the confirm
 * step. The amount has no separate field: the TextView is the state, and each key handler reads
 * its text, edits it and writes it back. onCreate registers this screen as the keypad's listener
 * and only then calls initTitle. The limits are a single dot, two decimals, eight integer digits
 * and no leading zero.
 */
package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midario.framework.ui.HPPOSKeyboard;
import com.midario.framework.ui.POSKeyboardOnClickButtonLinster;

/**
 * An amount screen typed on the POS keypad: digits, one dot and at most two decimals. OK hands the
 * amount to onConfirm, cancel clears it.
 */
public abstract class AbstractKeyboardInputAmount extends ZZTong implements
		POSKeyboardOnClickButtonLinster {

	/**
	 * Limits the digits before the dot. It is checked only while no dot has been typed, so it
	 * never counts decimals.
	 */
	private static final int MAX_INTEGER_DIGITS = 8;

	TextView amountInput;
	CheckBox btnConfirmCheckBox;
	TextView mobileVerificationAgreementView;

	protected abstract void initTitle();

	protected abstract boolean onConfirm();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.input_payment_amount);
		super.onCreate(savedInstanceState);
		setTabPosition(Alignment.CENTER);
		amountInput = (TextView) findViewById(ViewIds.inputAmount);
		btnConfirmCheckBox = (CheckBox) findViewById(ViewIds.checkbox_agree_buy_guangfa);
		mobileVerificationAgreementView = (TextView) findViewById(ViewIds.text_agree_buy_guangfa);
		((HPPOSKeyboard) findViewById(ViewIds.numberKeyBoard)).setClickButtonLinster(this);
		initTitle();
	}

	@Override
	public void onClickNumButton(String text) {
		String amount = amountInput.getText().toString();
		int dot = amount.indexOf('.');
		if (".".equals(text)) {
			// A second dot is ignored. A dot on an empty field becomes "0.", so the text never
			// starts with a bare dot.
			if (dot < 0) {
				amount = (amount.length() == 0 ? "0" : amount) + text;
			}
		} else if (dot >= 0) {
			// at most two decimals; "00" fills only what is left
			int room = 2 - (amount.length() - dot - 1);
			// Example: "12.3" has dot at 2 and length 4, so one decimal is used and room is 1;
			// pressing "00" appends only "0", giving "12.30". With two decimals already typed,
			// room is 0 and nothing is added.
			amount = amount + text.substring(0, Math.max(0, Math.min(room, text.length())));
		} else if ("0".equals(amount)) {
			// A lone "0" is replaced by a non-zero key, so "0" then "5" gives "5", not "05". Keys
			// starting with 0 leave it as "0".
			amount = text.startsWith("0") ? amount : text;
		} else if (amount.length() + text.length() <= MAX_INTEGER_DIGITS
				&& !(amount.length() == 0 && text.startsWith("0") && text.length() > 1)) {
			amount = amount + text;
		}
		amountInput.setText(amount);
	}

	@Override
	public void onClickDelete() {
		String amount = amountInput.getText().toString();
		if (!TextUtils.isEmpty(amount)) {
			// Removes the last character, whether it is a digit or the dot.
			amountInput.setText(amount.substring(0, amount.length() - 1));
		}
	}

	@Override
	public void onClickOK() {
		// The boolean returned by onConfirm is not used here.
		onConfirm();
	}

	@Override
	public void onClickCancel() {
		amountInput.setText("");
	}
}
