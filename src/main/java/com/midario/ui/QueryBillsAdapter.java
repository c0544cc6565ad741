/*
 * Binds each entry of QueryBills.billList to a query_bills_item row, reusing the recycled row view
 * when the list passes one in. Each row shows the masked card number, the amount and time
 * reformatted, and a coloured status text.
 */
package com.midario.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hpzztong.R;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.model.TransResult;

/**
 * Rows of QueryBills: card, amount, time and state of one bill.
 */
class QueryBillsAdapter extends BaseAdapter {

	final QueryBills activity;

	QueryBillsAdapter(QueryBills activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.billList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, LayoutRes.query_bills_item, null);
		}
		// Amounts are held in hundredths: 12345 shows as the formatAmount text of 123.45 followed
		// by 元, and transTime in yyyyMMddHHmmss is shown as yyyy-MM-dd HH:mm:ss.
		TransResult bill = activity.billList.get(position);
		((TextView) convertView.findViewById(ViewIds.transfer_CardNo)).setText(HexUtil.maskCardNo(bill.getCardNo()));
		((TextView) convertView.findViewById(ViewIds.transferAmount)).setText(HexUtil.formatAmount(bill.getAmount() / 100.0) + "元");
		((TextView) convertView.findViewById(R.id.billTime)).setText(DateUtil.format(DateUtil.parse(bill.getTransTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
		TextView status = (TextView) convertView.findViewById(ViewIds.trans_status);
		String[] texts = activity.getResources().getStringArray(R.array.bill_status_text);
		// Status is clamped to 0..2 to index bill_status_text, e.g. 5 shows entry 2 and -1 shows
		// entry 0.
		status.setText(texts[Math.min(Math.max(bill.getStatus(), 0), 2)]);
		// Only status 1 is drawn green; every other value, clamped or not, is drawn red.
		status.setTextColor(bill.getStatus() == 1 ? Color.rgb(0x2E, 0x9E, 0x44) : Color.RED);
		return convertView;
	}
}
