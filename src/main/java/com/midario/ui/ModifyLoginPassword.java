/*
 * Changes the login password. The old password must be filled in, and the new one must be valid
 * and typed the same twice. The first error found is shown as a toast. Otherwise the account and
 * both passwords are sent encrypted, and a successful reply shows a tip whose button is handled by
 * ModifyLoginPasswordDialogListener.
 */
package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;

/**
 * 修改登录密码，成功后重新登录
 */
public class ModifyLoginPassword extends AccountForm {

	private TextView oldPasswordView;
	private TextView newPasswordView;
	private TextView confirmView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, LayoutRes.p_modify_password, StringRes.modify_password_title);
		oldPasswordView = (TextView) findViewById(ViewIds.etOldPassword);
		newPasswordView = (TextView) findViewById(ViewIds.etNewPassword);
		confirmView = (TextView) findViewById(ViewIds.etConfirmPassword);
		findViewById(ViewIds.btnModifyPassword).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ViewIds.btnModifyPassword) {
			String oldPassword = oldPasswordView.getText().toString();
			String password = newPasswordView.getText().toString();
			// The old password is only checked for being non-empty here. The new password's format
			// and confirmation are checked only after that.
			if (warn(TextUtils.isEmpty(oldPassword) ? StringRes.no_input_password : passwordError(password, confirmView))) {
				return;
			}
			// The account comes from AccountInfo.getAccount, not from a field on this form.
			requestWithDialog(this, "zztModifyPassword.do",
					secureParams("account", AccountInfo.getAccount(), "oldPwd", oldPassword, "pwd", password));
		}
	}

	@Override
	protected void onReply(String action) {
		if ("zztModifyPassword.do".equals(action)) {
			showTip(this, getString(StringRes.tip), getString(StringRes.modify_password_success), false,
					new ModifyLoginPasswordDialogListener(this));
		}
	}
}
