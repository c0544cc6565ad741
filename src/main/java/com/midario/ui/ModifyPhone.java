/*
 * First step of changing the bound phone: shows the current number masked, requests an SMS code to
 * it, and once a code is typed opens Newphone with that code as the extra oldVerifyCode, which
 * Newphone sends with the new number.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;

/**
 * 修改绑定手机第一步：原手机号收短信验证码，下一步在 Newphone 输入新手机号
 */
public class ModifyPhone extends AccountForm {

	private TextView codeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, LayoutRes.p_modify_phone, StringRes.modify_phone_title);
		// Only the first three and last four digits are shown, e.g. 13812345678 becomes "138 ****
		// 5678".
		String phone = AccountInfo.getPhone();
		((TextView) findViewById(ViewIds.original_mobile_number)).setText(phone.substring(0, 3) + " **** "
				+ phone.substring(phone.length() - 4));
		codeView = (TextView) findViewById(ViewIds.messagecode);
		findViewById(ViewIds.getmassagecode).setOnClickListener(this);
		findViewById(ViewIds.btnNext).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ViewIds.getmassagecode) {
			// 验证码发到当前绑定的手机
			sendPhoneCode("modifyPhone", null);
		} else if (v.getId() == ViewIds.btnNext && !warn(TextUtils.isEmpty(codeView.getText()) ? StringRes.no_input_verifycode : 0)) {
			// Reached only when warn returns false; warn gets 0 for a filled-in code and
			// no_input_verifycode for an empty one.
			Intent intent = new Intent(this, Newphone.class);
			intent.putExtra("oldVerifyCode", codeView.getText().toString());
			startActivity(intent);
		}
	}
}
