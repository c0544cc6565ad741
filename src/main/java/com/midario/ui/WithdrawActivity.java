/*
 * Loads the merchant's withdrawable balance and withdrawal limits, lets the user pick an amount in
 * a dialog, and sends the withdrawal request. onCreate sends zztQueryWithdrawInfo.do, and
 * onNetResponse stores the balance and limits from the reply. The start button stays disabled
 * until that first reply arrives. The dialog callback later calls requestWithdraw, whose
 * zztWithdraw.do reply goes through the same onNetResponse and refreshes the balance.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.ui.WithdrawDialog;

import java.util.Hashtable;

/**
 * Withdraws the merchant's settled money: shows the balance and the limits, asks for an amount
 * and sends it; the records page lists the withdrawals.
 */
public class WithdrawActivity extends ZZTong {

	/**
	 * Balance text exactly as the server sends it; every reply replaces it, and it stays null
	 * until the first reply.
	 */
	private String balance;
	/**
	 * Limits in cents as the server sends them; both are 0 until zztQueryWithdrawInfo.do answers.
	 */
	private double minAmount;
	private double maxAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.withdraw);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(StringRes.pay_withdraw);
		findViewById(ViewIds.startWithdrawBtn).setOnClickListener(this);
		findViewById(ViewIds.queryWithdrawRecordBtn).setOnClickListener(this);
		// Disabled here so the dialog can't open with the zero limits and null balance that exist
		// before the info reply.
		findViewById(ViewIds.startWithdrawBtn).setEnabled(false);
		requestWithDialog(this, "zztQueryWithdrawInfo.do", accountParams());
	}

	/**
	 * Builds a fresh table on each call, so requestWithdraw can add "amount" without changing any
	 * other request.
	 */
	private Hashtable<String, String> accountParams() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
		params.put("channel", SessionParams.channel);
		return params;
	}

	/** Sends the withdrawal of money yuan. */
	void requestWithdraw(Double money) {
		Hashtable<String, String> params = accountParams();
		// Converts yuan to whole cents before encrypting: 12.34 yuan becomes 1234, and Math.round
		// absorbs any binary error in the product. money must not be null, because it is unboxed
		// here.
		params.put("amount", SecureManager.getInstance().crypt(String.valueOf(Math.round(money * 100)), 1, null));
		requestWithDialog(this, "zztWithdraw.do", params);
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> data, boolean flag) {
		// The superclass sees the reply first; if it reports the reply handled, nothing here runs.
		if (super.onNetResponse(action, data, flag)) {
			return true;
		}
		RecordMap result = ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse);
		// Read from both actions' replies, so a successful withdrawal also updates the shown
		// balance.
		balance = (String) result.get("balance");
		if ("zztQueryWithdrawInfo.do".equals(action)) {
			minAmount = (Double) result.get("minAmount");
			maxAmount = (Double) result.get("maxAmount");
			((TextView) findViewById(ViewIds.tv_withdrawDesc)).setText(getString(StringRes.tip_withdraw_alert,
					minAmount / 100d, maxAmount / 100d));
			findViewById(ViewIds.startWithdrawBtn).setEnabled(true);
		} else if ("zztWithdraw.do".equals(action)) {
			Toast.makeText(this, StringRes.pay_withdraw_success, Toast.LENGTH_SHORT).show();
		}
		((TextView) findViewById(ViewIds.tvWdAmounts)).setText(getString(StringRes.pay_withdraw_balance, balance));
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A null view is ignored after the superclass has seen the click.
		if (v == null) {
			return;
		}
		if (v.getId() == ViewIds.startWithdrawBtn) {
			new WithdrawDialog(this, balance, minAmount, maxAmount, new WithdrawAmountClickListener(this)).show();
		} else if (v.getId() == ViewIds.queryWithdrawRecordBtn) {
			startActivity(new Intent(this, QueryWithdrawRecordsActivity.class));
		}
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
