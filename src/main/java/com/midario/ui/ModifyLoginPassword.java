package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;

import java.util.Hashtable;

/**
 * 修改登录密码，成功后重新登录
 */
public class ModifyLoginPassword extends ZZTong {

	private TextView oldPasswordView;
	private TextView newPasswordView;
	private TextView confirmView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_modify_password);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.modify_password_title);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		oldPasswordView = (TextView) findViewById(ViewIds.etOldPassword);
		newPasswordView = (TextView) findViewById(ViewIds.etNewPassword);
		confirmView = (TextView) findViewById(ViewIds.etConfirmPassword);
		findViewById(ViewIds.btnModifyPassword).setOnClickListener(this);
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ViewIds.btnModifyPassword) {
			String oldPassword = oldPasswordView.getText().toString();
			String password = newPasswordView.getText().toString();
			int error = 0;
			if (TextUtils.isEmpty(oldPassword)) {
				error = StringRes.no_input_password;
			} else if (!AccountInfo.isValidPassword(password)) {
				error = StringRes.illegal_input_password;
			} else if (!password.equals(confirmView.getText().toString())) {
				error = StringRes.password_not_same;
			}
			if (error != 0) {
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				return;
			}
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
			params.put("oldPwd", SecureManager.getInstance().crypt(oldPassword, 1, null));
			params.put("pwd", SecureManager.getInstance().crypt(password, 1, null));
			params.put("channel", SessionParams.channel);
			requestWithDialog(this, "zztModifyPassword.do", params);
		}
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> respMap, boolean isCache) {
		if (super.onNetResponse(action, respMap, isCache)) {
			return true;
		}
		if ("zztModifyPassword.do".equals(action)) {
			showTip_(this, getString(StringRes.tip), getString(StringRes.modify_password_success), false,
					new ModifyLoginPasswordDialogListener(this));
		}
		return false;
	}
}
