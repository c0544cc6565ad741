/*
 * Collects the fields of a new account, asks the server for an SMS code, and submits the
 * registration through zztRegister.do. On success the account name is saved and a tip closes the
 * screen. Field checks, building the secure parameters and sending the request come from
 * AccountForm.
 */
package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;

import java.util.Hashtable;

/**
 * 注册新账号：账号、密码、手机号和短信验证码
 */
public class RegisterActivity extends AccountForm {

	private TextView accountView;
	private TextView passwordView;
	private TextView confirmView;
	private TextView phoneView;
	private TextView codeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The AccountForm overload sets the layout and title, so the views are looked up only
		// after it.
		onCreate(savedInstanceState, LayoutRes.p_register, StringRes.register_title);
		accountView = (TextView) findViewById(ViewIds.editText_account);
		passwordView = (TextView) findViewById(ViewIds.editText_password);
		confirmView = (TextView) findViewById(ViewIds.editText_confirm_password);
		phoneView = (TextView) findViewById(ViewIds.editText_phone);
		codeView = (TextView) findViewById(ViewIds.editText_SMS_verifyCode);
		findViewById(ViewIds.button_send_verifycode).setOnClickListener(this);
		findViewById(ViewIds.registerButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own controls first, and the same click then reaches the
		// branches below.
		super.onClick(v);
		String phone = phoneView.getText().toString();
		// Sending a code needs only the phone, passed with the purpose tag "register".
		if (v.getId() == ViewIds.button_send_verifycode) {
			sendCode("register", phone);
		} else if (v.getId() == ViewIds.registerButton) {
			String account = accountView.getText().toString();
			String password = passwordView.getText().toString();
			// Checks run in order and the first failure wins: empty account, then the password
			// against the confirm field, then phone and code. 0 means no error, and a true result
			// from warn stops the request.
			int error = TextUtils.isEmpty(account) ? StringRes.no_input_account : passwordError(password, confirmView);
			if (warn(error != 0 ? error : codeError(phone, codeView))) {
				return;
			}
			// secureParams builds the table from name/value pairs, and the verify code is added to
			// it plainly afterwards.
			Hashtable<String, String> params = secureParams("account", account, "pwd", password, "phone", phone);
			params.put("verifyCode", codeView.getText().toString());
			requestWithDialog(this, "zztRegister.do", params);
		}
	}

	@Override
	protected void onReply(String action) {
		if ("zztRegister.do".equals(action)) {
			// 注册成功：记住账号，回到登录页时自动填入
			AccountInfo.saveLoginAccount(accountView.getText().toString());
			showTip(this, getString(StringRes.tip), getString(StringRes.register_success), false,
					new FinishActivityClickListener(this));
		}
	}
}
