/*
 * Runs the account tab. It sets the title, hides both side bars and makes this activity the click
 * listener of the six rows. onStart refills the account number and shop name each time the page
 * becomes visible. Some row taps open a page at once. Others send a request, and their successful
 * replies arrive in handleResponseError. There, the qualification reply opens the card-change page
 * with the decrypted name, and the fund reply is passed to openFundIndex.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;

import java.util.Hashtable;

/**
 * 账户页（底部左边的标签页）
 */
public class AccountActivity extends ZZTong {

	/**
	 * Every id here gets this activity as its click listener; an id with no matching branch in
	 * onClick reaches only super.onClick.
	 */
	private static final int[] rowIds = { ViewIds.ll_basicinfo, ViewIds.ll_About, ViewIds.ll_Quali_fication,
			ViewIds.modify_cardbt, ViewIds.ll_withdraw, ViewIds.ll_guangfa };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_account);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.my_account);
		findViewById(ViewIds.left_bar).setVisibility(View.GONE);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		for (int id : rowIds) {
			findViewById(id).setOnClickListener(this);
		}
		setTabPosition(Alignment.LEFT);
	}

	@Override
	protected void onStart() {
		// onStart runs on every return to this page, so values changed elsewhere are shown again.
		super.onStart();
		((TextView) findViewById(ViewIds.accountnumber_basic)).setText(AccountInfo.getAccount());
		((TextView) findViewById(ViewIds.textview_shopName)).setText(AccountInfo.getShopName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ViewIds.ll_basicinfo) {
			startActivity(new Intent(this, BaseInfo.class));
		} else if (id == ViewIds.ll_About) {
			startActivity(new Intent(this, HpAboutActivity.class));
		} else if (id == ViewIds.ll_Quali_fication) {
			startActivity(buildBaseInfoIntent());
		} else if (id == ViewIds.modify_cardbt) {
			// the payee is the merchant's name, which the qualification query gives
			Hashtable<String, String> params = new Hashtable<String, String>();
			// Request values are encrypted with crypt mode 1. The name in the reply is read back
			// with mode 0.
			params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
			params.put("channel", SessionParams.channel);
			requestWithDialog(this, "zztGetQualification.do", params);
		} else if (id == ViewIds.ll_withdraw) {
			startActivity(new Intent(this, WithdrawActivity.class));
		} else if (id == ViewIds.ll_guangfa) {
			requestFundIndex();
		}
	}

	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> respMap, boolean showError,
			DialogInterface.OnClickListener listener) {
		// A true result from the parent means it dealt with the reply. Otherwise the reply is a
		// success for one of the actions below.
		if (super.handleResponseError(action, respMap, showError, listener)) {
			return true;
		}
		byte[] respData = (byte[]) respMap.get("respData");
		if ("zztGetQualification.do".equals(action)) {
			// encryptedResponse is the parent's field and tells the parser how to read respData.
			RecordMap result = ResponseParser.parse(respData, encryptedResponse);
			Intent intent = new Intent(this, ModifyCashCard.class);
			intent.putExtra("name", SecureManager.getInstance().crypt((String) result.get("name"), 0, null));
			startActivity(intent);
		} else if ("zztGFFundIndex.do".equals(action)) {
			openFundIndex(respData);
		}
		// Every path that reaches here returns false, after its page has been opened.
		return false;
	}
}
