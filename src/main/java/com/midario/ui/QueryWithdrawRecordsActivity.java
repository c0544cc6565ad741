/*
 * Fetches the account's withdrawal records once, at creation, from zztQueryWithdrawRecords.do and
 * shows them through a SimpleAdapter over the records list. onNetResponse rebuilds records from
 * the reply, formats time and amount for display, then sends a message to
 * QueryWithdrawRecordsHandler.
 */
package com.midario.ui;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The merchant's withdrawals: time, amount and state, newest first.
 */
public class QueryWithdrawRecordsActivity extends ZZTong {

	BaseAdapter adapter;
	/**
	 * Each row maps withdrawTime, amount and status to the three text views of
	 * withdraw_record_item in that order. The adapter holds this same final list, so it is cleared
	 * and refilled, never replaced.
	 */
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private final QueryWithdrawRecordsHandler handler = new QueryWithdrawRecordsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.query_withdraw_records);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(StringRes.pay_withdraw_records);
		adapter = new SimpleAdapter(this, records, LayoutRes.withdraw_record_item,
				new String[] {"withdrawTime", "amount", "status"},
				new int[] {ViewIds.withdrawtimetv, ViewIds.withdrawtv, ViewIds.withdrawstatus});
		((ListView) findViewById(ViewIds.lvAccounts)).setAdapter(adapter);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
		params.put("channel", SessionParams.channel);
		requestWithDialog(this, "zztQueryWithdrawRecords.do", params);
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> data, boolean flag) {
		if (super.onNetResponse(action, data, flag)) {
			return true;
		}
		RecordMap list = (RecordMap) ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse).get("list");
		// Cleared before the null check, so a reply without a list leaves the page empty.
		records.clear();
		if (list != null) {
			for (RecordMap record : ResponseParser.toList(list)) {
				Map<String, String> row = new HashMap<String, String>();
				// Times arrive as yyyyMMddHHmmss and are shown as yyyy-MM-dd HH:mm:ss.
				row.put("withdrawTime", DateUtil.format(DateUtil.parse((String) record.get("withdrawTime"),
						"yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
				// The amount is divided by 100 before formatting, so 12345 becomes 123.45.
				row.put("amount", HexUtil.formatMoney((Double) record.get("amount") / 100));
				row.put("status", (String) record.get("status"));
				records.add(row);
			}
		}
		handler.sendEmptyMessage(0);
		return true;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
