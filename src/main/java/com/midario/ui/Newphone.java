/*
 * Second step of changing the bound phone: the new number gets its own SMS code, and confirming
 * sends zztModifyPhone.do with the account, the new phone, the old code from ModifyPhone and the
 * new code. A reply for that action stores the phone in AccountInfo and shows a success tip.
 */
package com.midario.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;

import java.util.Hashtable;

/**
 * 修改绑定手机第二步：新手机号和它收到的验证码
 */
public class Newphone extends AccountForm {

	private TextView phoneView;
	private TextView codeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, LayoutRes.p_new_phone, StringRes.modify_phone_title);
		phoneView = (TextView) findViewById(ViewIds.editPhone);
		codeView = (TextView) findViewById(ViewIds.messagecode);
		findViewById(ViewIds.getmassagecode).setOnClickListener(this);
		findViewById(ViewIds.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read before the id test, so both buttons use the number as it is typed at tap time.
		String phone = phoneView.getText().toString();
		if (v.getId() == ViewIds.getmassagecode) {
			sendCode("newPhone", phone);
		} else if (v.getId() == ViewIds.btn_confirm && !warn(codeError(phone, codeView))) {
			// Runs only when codeError finds nothing wrong with this phone and code and warn
			// returns false.
			Hashtable<String, String> params = secureParams("account", AccountInfo.getAccount(), "phone", phone);
			params.put("oldVerifyCode", getIntent().getStringExtra("oldVerifyCode"));
			params.put("verifyCode", codeView.getText().toString());
			requestWithDialog(this, "zztModifyPhone.do", params);
		}
	}

	@Override
	protected void onReply(String action) {
		if ("zztModifyPhone.do".equals(action)) {
			// The phone is read from the field again, so the stored value is whatever the field
			// holds when the reply arrives.
			AccountInfo.setPhone(phoneView.getText().toString());
			showTip(this, getString(StringRes.tip), getString(StringRes.modify_phone_success), false,
					new NewphoneDialogListener(this));
		}
	}
}
