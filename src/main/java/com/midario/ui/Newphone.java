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
 * 修改绑定手机第二步：新手机号和它收到的验证码
 */
public class Newphone extends ZZTong {

	private TextView phoneView;
	private TextView codeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_new_phone);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.modify_phone_title);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		phoneView = (TextView) findViewById(ViewIds.editPhone);
		codeView = (TextView) findViewById(ViewIds.messagecode);
		findViewById(ViewIds.getmassagecode).setOnClickListener(this);
		findViewById(ViewIds.btn_confirm).setOnClickListener(this);
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phone = phoneView.getText().toString();
		if (v.getId() != ViewIds.getmassagecode && v.getId() != ViewIds.btn_confirm) {
			return;
		}
		if (!HexUtil.isValidPhone(phone)) {
			Toast.makeText(this, StringRes.input_right_phone_tip, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == ViewIds.getmassagecode) {
			sendPhoneCode("newPhone", phone);
		} else if (TextUtils.isEmpty(codeView.getText())) {
			Toast.makeText(this, StringRes.no_input_verifycode, Toast.LENGTH_SHORT).show();
		} else {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
			params.put("oldVerifyCode", getIntent().getStringExtra("oldVerifyCode"));
			params.put("phone", SecureManager.getInstance().crypt(phone, 1, null));
			params.put("verifyCode", codeView.getText().toString());
			params.put("channel", SessionParams.channel);
			requestWithDialog(this, "zztModifyPhone.do", params);
		}
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> respMap, boolean isCache) {
		if (super.onNetResponse(action, respMap, isCache)) {
			return true;
		}
		if ("zztSendPhoneCode.do".equals(action)) {
			Toast.makeText(this, StringRes.verifycode_sent, Toast.LENGTH_SHORT).show();
		} else if ("zztModifyPhone.do".equals(action)) {
			AccountInfo.setPhone(phoneView.getText().toString());
			showTip_(this, getString(StringRes.tip), getString(StringRes.modify_phone_success), false,
					new NewphoneDialogListener(this));
		}
		return false;
	}
}
