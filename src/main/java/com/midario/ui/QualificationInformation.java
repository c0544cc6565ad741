/*
 * Shows the account's qualification review state and gathers the holder's name, ID number and
 * phone before the photo step. retry asks zztGetQualification.do, and its reply is handled inside
 * handleResponseError. There the status is stored in AccountInfo and decides whether the checking
 * notice or the next button shows, a failure description is displayed when present, and an empty
 * name field is filled in. The next button checks the fields and opens PrepareImage.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import java.util.Hashtable;

/**
 * 资质信息：显示审核状态，填写户主姓名、身份证号和手机号，下一步拍照
 */
public class QualificationInformation extends ZZTong {

	private TextView nameView;
	private TextView idNumberView;
	private TextView phoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_qualification);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.qualification_title);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		nameView = (TextView) findViewById(ViewIds.householder_name);
		idNumberView = (TextView) findViewById(ViewIds.householder_ID_number);
		phoneView = (TextView) findViewById(ViewIds.householder_phone_number);
		phoneView.setText(AccountInfo.getPhone());
		findViewById(ViewIds.btnNext).setOnClickListener(this);
		// The status query runs on every creation, so what the page shows depends on the reply.
		retry();
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	/**
	 * 向服务器查询资质审核状态
	 */
	void retry() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The account goes through crypt with mode 1 before it is sent.
		params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
		params.put("channel", SessionParams.channel);
		requestWithDialog(this, "zztGetQualification.do", params);
	}

	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> respMap, boolean showError,
			DialogInterface.OnClickListener listener) {
		if (!"zztGetQualification.do".equals(action)) {
			return super.handleResponseError(action, respMap, showError, listener);
		}
		// 查询失败时点确定重新查询
		if (super.handleResponseError(action, respMap, showError, new QualificationInformationRetryListener(this))) {
			return true;
		}
		RecordMap result = ResponseParser.parse((byte[]) respMap.get("respData"), encryptedResponse);
		AccountStatus status = AccountInfo.parseStatus((String) result.get("status"));
		String failDescription = (String) result.get("failDescription");
		AccountInfo.setStatus(status);
		// While the status is CHECKING the notice shows and the next button is hidden; any other
		// status shows the button.
		findViewById(ViewIds.ll_Checking).setVisibility(status == AccountStatus.CHECKING ? View.VISIBLE : View.GONE);
		findViewById(ViewIds.btnNext).setVisibility(status == AccountStatus.CHECKING ? View.GONE : View.VISIBLE);
		findViewById(ViewIds.ll_CheckingFailure).setVisibility(TextUtils.isEmpty(failDescription) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(ViewIds.tv_failDes)).setText(failDescription);
		// Name and ID come from the response, through crypt with mode 0, only while the name field
		// is empty, so typed values survive a later query.
		if (TextUtils.isEmpty(nameView.getText())) {
			nameView.setText(SecureManager.getInstance().crypt((String) result.get("name"), 0, null));
			idNumberView.setText(SecureManager.getInstance().crypt((String) result.get("idNo"), 0, null));
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ViewIds.btnNext) {
			String name = nameView.getText().toString();
			String idNumber = idNumberView.getText().toString();
			String phone = phoneView.getText().toString();
			int error = 0;
			if (TextUtils.isEmpty(name)) {
				error = StringRes.no_input_name;
			} else if (idNumber.length() != 15 && idNumber.length() != 18) {
				error = StringRes.illegal_input_idno;
			} else if (!HexUtil.isValidPhone(phone)) {
				error = StringRes.input_right_phone_tip;
			}
			if (error != 0) {
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				return;
			}
			// 带上收到的附加数据（如 csn），一路传到提交成功页
			Intent intent = new Intent(getIntent());
			intent.setClass(this, PrepareImage.class);
			intent.putExtra("name", name);
			intent.putExtra("idNo", idNumber);
			intent.putExtra("phone", phone);
			startActivity(intent);
		}
	}
}
