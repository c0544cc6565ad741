/*
 * Checks card number, name and amount, then hands them to VPOS as a transfer of the chosen action.
 * The card number may come from swiping through SuperTransferSwipeRunnable or from the card pack
 * screen. Both answer through onActivityResult with "account" and, optionally, "name". The action
 * byte defaults to 15, picks the title and is passed on to VPOS.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.swiper.TransType;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.model.TransferAccount;

import java.util.Hashtable;

/**
 * Target card, holder name and amount of a super transfer (action 15) or a credit card repayment
 * (action 16); the card number can be typed, read by swiping, or taken from the card pack.
 */
public class SuperTransferAccounts extends ZZTong {

	private byte action;
	private EditText cardNoEdit;
	private EditText nameEdit;
	private EditText amountEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.super_transfer_accounts);
		super.onCreate(savedInstanceState);
		// Any value other than 16 shows the super-transfer title, yet the value is passed on to
		// VPOS unchanged.
		action = getIntent().getByteExtra("action", (byte) 15);
		((TextView) findViewById(ViewIds.title)).setText(action == 16 ? StringRes.pay_repayment_title
				: StringRes.pay_super_transfer_title);
		cardNoEdit = (EditText) findViewById(ViewIds.cardNoIn);
		nameEdit = (EditText) findViewById(ViewIds.receiverName);
		amountEdit = (EditText) findViewById(ViewIds.transferAmountEditText);
		findViewById(ViewIds.swipeButton).setOnClickListener(this);
		findViewById(ViewIds.fast_transfer_cardpackage).setOnClickListener(this);
		findViewById(ViewIds.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == ViewIds.swipeButton) {
			runWithSwiper(TransType.SUPER_TRANS, new SuperTransferSwipeRunnable(this));
		} else if (id == ViewIds.fast_transfer_cardpackage) {
			Intent intent = new Intent(this, CardPackManagerActivity.class);
			intent.putExtra("actionType", 1);
			// actionType 1 opens the card pack for picking a card, and request code 2 is matched
			// in onActivityResult.
			startActivityForResult(intent, 2);
		} else if (id == ViewIds.btn_confirm) {
			String cardNo = cardNoEdit.getText().toString().trim();
			String name = nameEdit.getText().toString().trim();
			String amount = amountEdit.getText().toString().trim();
			// Spaces are stripped here and again when building TransferAccount, so input grouped
			// with spaces passes as its digits.
			if (!HexUtil.isValidCardNum(cardNo.replace(" ", ""))) {
				Toast.makeText(this, StringRes.input_right_card_no_tip, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, StringRes.pay_input_name, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(amount) || ".".equals(amount) || Double.parseDouble(amount) <= 0) {
				Toast.makeText(this, StringRes.pay_input_amount, Toast.LENGTH_SHORT).show();
			} else {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("action", action);
				// Math.round turns the 元 text into whole 分, so 12.5 becomes 1250 and float error
				// in the product is rounded away.
				params.put("Transfer_Amount_Key", Math.round(Double.parseDouble(amount) * 100));
				params.put("isRateNull", true);
				params.put("Transfer_To_Accounts_Key", new TransferAccount(cardNo.replace(" ", ""), name));
				startActivityWithData(this, VPOS.class, params);
				// This form is left with goBack as soon as VPOS has been started.
				goBack();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 1 and 2 with an OK result and data fill the card field, and anything else goes
		// to the base class.
		if ((1 == requestCode || 2 == requestCode) && RESULT_OK == resultCode && data != null) {
			cardNoEdit.setText(data.getStringExtra("account"));
			// The name is replaced only when the result carries one, so a typed name survives a
			// result without it.
			if (data.hasExtra("name")) {
				nameEdit.setText(data.getStringExtra("name"));
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
