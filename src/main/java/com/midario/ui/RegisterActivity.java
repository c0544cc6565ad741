package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;

import java.util.Hashtable;

/**
 * 注册新账号：账号、密码、手机号和短信验证码
 */
public class RegisterActivity extends ZZTong {

	private TextView accountView;
	private TextView passwordView;
	private TextView confirmView;
	private TextView phoneView;
	private TextView codeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_register);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.register_title);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		accountView = (TextView) findViewById(ViewIds.editText_account);
		passwordView = (TextView) findViewById(ViewIds.editText_password);
		confirmView = (TextView) findViewById(ViewIds.editText_confirm_password);
		phoneView = (TextView) findViewById(ViewIds.editText_phone);
		codeView = (TextView) findViewById(ViewIds.editText_SMS_verifyCode);
		findViewById(ViewIds.button_send_verifycode).setOnClickListener(this);
		findViewById(ViewIds.registerButton).setOnClickListener(this);
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phone = phoneView.getText().toString();
		if (v.getId() == ViewIds.button_send_verifycode) {
			if (!HexUtil.isValidPhone(phone)) {
				Toast.makeText(this, StringRes.input_right_phone_tip, Toast.LENGTH_SHORT).show();
			} else {
				sendPhoneCode("register", phone);
			}
		} else if (v.getId() == ViewIds.registerButton) {
			String account = accountView.getText().toString();
			String password = passwordView.getText().toString();
			int error = 0;
			if (TextUtils.isEmpty(account)) {
				error = StringRes.no_input_account;
			} else if (!AccountInfo.isValidPassword(password)) {
				error = StringRes.illegal_input_password;
			} else if (!password.equals(confirmView.getText().toString())) {
				error = StringRes.password_not_same;
			} else if (!HexUtil.isValidPhone(phone)) {
				error = StringRes.input_right_phone_tip;
			} else if (TextUtils.isEmpty(codeView.getText())) {
				error = StringRes.no_input_verifycode;
			}
			if (error != 0) {
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				return;
			}
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("account", SecureManager.getInstance().crypt(account, 1, null));
			params.put("pwd", SecureManager.getInstance().crypt(password, 1, null));
			params.put("phone", SecureManager.getInstance().crypt(phone, 1, null));
			params.put("verifyCode", codeView.getText().toString());
			params.put("channel", SessionParams.channel);
			requestWithDialog(this, "zztRegister.do", params);
		}
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> respMap, boolean isCache) {
		if (super.onNetResponse(action, respMap, isCache)) {
			return true;
		}
		if ("zztSendPhoneCode.do".equals(action)) {
			Toast.makeText(this, StringRes.verifycode_sent, Toast.LENGTH_SHORT).show();
		} else if ("zztRegister.do".equals(action)) {
			// 注册成功：记住账号，回到登录页时自动填入
			AccountInfo.saveLoginAccount(accountView.getText().toString());
			showTip_(this, getString(StringRes.tip), getString(StringRes.register_success), false,
					new FinishActivityClickListener(this));
		}
		return false;
	}
}
