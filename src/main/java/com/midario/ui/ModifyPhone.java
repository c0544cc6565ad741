package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.zztong.hp.account.AccountInfo;

import java.util.Hashtable;

/**
 * 修改绑定手机第一步：原手机号收短信验证码，下一步在 Newphone 输入新手机号
 */
public class ModifyPhone extends ZZTong {

	private TextView codeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_modify_phone);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.modify_phone_title);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		String phone = AccountInfo.getPhone();
		((TextView) findViewById(ViewIds.original_mobile_number)).setText(phone.substring(0, 3) + " **** "
				+ phone.substring(phone.length() - 4));
		codeView = (TextView) findViewById(ViewIds.messagecode);
		findViewById(ViewIds.getmassagecode).setOnClickListener(this);
		findViewById(ViewIds.btnNext).setOnClickListener(this);
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ViewIds.getmassagecode) {
			// 验证码发到当前绑定的手机
			sendPhoneCode("modifyPhone", null);
		} else if (v.getId() == ViewIds.btnNext) {
			if (TextUtils.isEmpty(codeView.getText())) {
				Toast.makeText(this, StringRes.no_input_verifycode, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, Newphone.class);
			intent.putExtra("oldVerifyCode", codeView.getText().toString());
			startActivity(intent);
		}
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> respMap, boolean isCache) {
		if (super.onNetResponse(action, respMap, isCache)) {
			return true;
		}
		if ("zztSendPhoneCode.do".equals(action)) {
			Toast.makeText(this, StringRes.verifycode_sent, Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
