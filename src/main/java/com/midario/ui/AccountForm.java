/*
 * Gives the account forms their shared setup, checks and request building. Each subclass calls the
 * three-argument onCreate, which sets the layout before super.onCreate, then the title, then hides
 * the right bar. The check helpers return a string resource id, or 0 when there is no error. warn
 * turns a non-zero id into a toast and true, so callers chain "error != 0 ? error : next check"
 * and return when warn says true. Replies go through onNetResponse: a sent code shows a toast, and
 * any other success goes to onReply.
 */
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
 * 账号表单页（注册、找回密码、修改密码、修改手机、上传资质）共用：没有底部标签的标题栏、
 * 输入检查、短信验证码和加密的请求参数
 */
public abstract class AccountForm extends ZZTong {

	/** 设置布局和标题，隐藏右侧按钮 */
	protected void onCreate(Bundle savedInstanceState, int layout, int title) {
		setContentView(layout);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(title);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	/** 有错误就提示，返回是否有错 */
	protected boolean warn(int error) {
		// 0 is the only value meaning "no error", so no real message id may be 0.
		if (error != 0) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
		return error != 0;
	}

	/** 新密码格式不对或两次不一致时的提示，没有错返回 0 */
	protected static int passwordError(String password, TextView confirmView) {
		if (!AccountInfo.isValidPassword(password)) {
			return StringRes.illegal_input_password;
		}
		// The format is checked first, so an invalid password with a mismatched confirmation
		// reports the format error.
		return password.equals(confirmView.getText().toString()) ? 0 : StringRes.password_not_same;
	}

	/** 手机号不对或没填验证码时的提示，没有错返回 0 */
	protected static int codeError(String phone, TextView codeView) {
		if (!HexUtil.isValidPhone(phone)) {
			return StringRes.input_right_phone_tip;
		}
		// Only checks that a code was typed; its value is not checked here.
		return TextUtils.isEmpty(codeView.getText()) ? StringRes.no_input_verifycode : 0;
	}

	/** 手机号有效才发短信验证码 */
	protected void sendCode(String action, String phone) {
		if (!warn(HexUtil.isValidPhone(phone) ? 0 : StringRes.input_right_phone_tip)) {
			sendPhoneCode(action, phone);
		}
	}

	/** 请求参数：成对的名字和值，值加密，再加上渠道 */
	protected static Hashtable<String, String> secureParams(String... namesAndValues) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The arguments alternate name, value. An odd count makes namesAndValues[i + 1] run past
		// the end of the array.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], SecureManager.getInstance().crypt(namesAndValues[i + 1], 1, null));
		}
		// The channel is added in plain text after the loop, so it replaces any "channel" pair
		// passed in.
		params.put("channel", SessionParams.channel);
		return params;
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> respMap, boolean isCache) {
		// True means the parent dealt with the reply (an error, for example), and the form does
		// nothing more.
		if (super.onNetResponse(action, respMap, isCache)) {
			return true;
		}
		if ("zztSendPhoneCode.do".equals(action)) {
			Toast.makeText(this, StringRes.verifycode_sent, Toast.LENGTH_SHORT).show();
		} else {
			onReply(action);
		}
		return false;
	}

	/** 验证码以外的请求成功 */
	protected void onReply(String action) {
	}
}
