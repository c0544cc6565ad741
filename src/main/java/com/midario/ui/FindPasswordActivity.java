/*
 * Resets the password using the account, the bound phone, an SMS code and a new password entered
 * twice. The account field starts with the login account. The send button checks the phone before
 * requesting a code. Submit runs the checks in order and shows only the first error. On success it
 * sends the values encrypted, with the code in plain text, and the reply shows a tip whose button
 * closes the page.
 */
package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;

import java.util.Hashtable;

/**
 * 找回密码：账号、绑定的手机号、短信验证码和新密码
 */
public class FindPasswordActivity extends AccountForm {

	private TextView accountView;
	private TextView phoneView;
	private TextView codeView;
	private TextView passwordView;
	private TextView confirmView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, LayoutRes.p_find_password, StringRes.find_password_title);
		accountView = (TextView) findViewById(ViewIds.editText_account);
		phoneView = (TextView) findViewById(ViewIds.editText_phone);
		codeView = (TextView) findViewById(ViewIds.editText_SMS_verifyCode);
		passwordView = (TextView) findViewById(ViewIds.editText_password);
		confirmView = (TextView) findViewById(ViewIds.editText_confirm_password);
		findViewById(ViewIds.button_send_verifycode).setOnClickListener(this);
		findViewById(ViewIds.btnModifyPassword).setOnClickListener(this);
		accountView.setText(AccountInfo.getLoginAccount());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both buttons use the phone number, so it is read before the branch.
		String phone = phoneView.getText().toString();
		if (v.getId() == ViewIds.button_send_verifycode) {
			sendCode("findPassword", phone);
		} else if (v.getId() == ViewIds.btnModifyPassword) {
			String account = accountView.getText().toString();
			String password = passwordView.getText().toString();
			// For example, an empty account with a bad phone shows only no_input_account; the
			// password is checked only when the account, phone and code pass.
			int error = TextUtils.isEmpty(account) ? StringRes.no_input_account : codeError(phone, codeView);
			if (warn(error != 0 ? error : passwordError(password, confirmView))) {
				return;
			}
			Hashtable<String, String> params = secureParams("account", account, "phone", phone, "pwd", password);
			// The code is added outside secureParams, so it is sent unencrypted.
			params.put("verifyCode", codeView.getText().toString());
			requestWithDialog(this, "zztFindPassword.do", params);
		}
	}

	@Override
	protected void onReply(String action) {
		if ("zztFindPassword.do".equals(action)) {
			showTip(this, getString(StringRes.tip), getString(StringRes.find_password_success), false,
					new FinishActivityClickListener(this));
		}
	}
}
