/*
 * Lists transfer bills in pages of ten. query sends zztQueryBills.do for one page with the current
 * filter and sets loading. The reply is parsed in handleResponseError, which appends bills to
 * billList, updates the header totals and posts the page number to QueryBillsHandler. onScroll
 * asks for the next page when the last row is visible, nothing is loading and fewer bills are held
 * than totalCnt. The header's button starts again at page 1.
 */
package com.midario.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.hpzztong.R;
import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.TransType;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.model.TransResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 交易查询: the bills that transfers recorded, filtered by status ("00" all, "01" success, "02"
 * failure, "03" unknown) and loaded page by page from zztQueryBills.do as the list is scrolled to its end.
 * A tap opens the receipt of a successful bill or the failure page.
 */
public class QueryBills extends ZZTong implements AbsListView.OnScrollListener {

	final Activity activity = this;
	/**
	 * Starts at "00", so the first load asks for all statuses.
	 */
	String filterStatus = "00";
	List<TransResult> billList = new ArrayList<TransResult>();
	BaseAdapter billAdapter;
	ListView listView;
	private final QueryBillsHandler handler = new QueryBillsHandler(this);
	private View header;
	private int pageNo = 1;
	/**
	 * Stays zero until the first reply, so onScroll loads nothing more before that.
	 */
	private double totalCount;
	/**
	 * Set by query and cleared by onLoadFinished; onScroll does not load while it is true.
	 */
	private boolean loading;

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.query_bills);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(getString(StringRes.query_bills_title));
		listView = (ListView) findViewById(ViewIds.queryBillsListView);
		header = View.inflate(this, LayoutRes.query_bills_header, null);
		listView.addHeaderView(header, null, false);
		billAdapter = new QueryBillsAdapter(this);
		listView.setAdapter(billAdapter);
		listView.setOnItemClickListener(new QueryBillsItemClickListener(this));
		listView.setOnScrollListener(this);
		((Spinner) header.findViewById(ViewIds.transStatus_spinner)).setOnItemSelectedListener(new QueryBillsFilterListener(this));
		header.findViewById(R.id.queryBillsButton).setOnClickListener(this);
		query(1);
	}

	private void query(int page) {
		// Page 1 starts a fresh list; later pages add to the bills already held.
		if (page == 1) {
			billList.clear();
		}
		pageNo = page;
		loading = true;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
		params.put("channel", SessionParams.channel);
		params.put("status", filterStatus);
		params.put("pageNo", page + "");
		params.put("pageSize", "10");
		requestServer(this, "zztQueryBills.do", params, page == 1);
	}

	void onLoadFinished() {
		loading = false;
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.getId() == R.id.queryBillsButton) {
			query(1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> data, boolean showError,
			DialogInterface.OnClickListener listener) {
		// When super reports a handled error, the handler still gets the page number, but no bills
		// are added.
		if (super.handleResponseError(action, data, showError, listener)) {
			handler.sendEmptyMessage(pageNo);
			return true;
		}
		if ("zztQueryBills.do".equals(action)) {
			RecordMap result = ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse);
			for (RecordMap bill : ResponseParser.toList((RecordMap) result.get("list"))) {
				billList.add(HexUtil.toTransResult(bill, TransType.NORMAL_TRANS));
			}
			// totalCnt arrives as a Double and is kept that way for the comparison in onScroll; it
			// is cut to int only for display.
			totalCount = (Double) result.get("totalCnt");
			((TextView) header.findViewById(ViewIds.tvItems)).setText(getString(StringRes.bills_items, (int) totalCount));
			((TextView) header.findViewById(ViewIds.tvAmounts)).setText(getString(StringRes.bills_amounts,
					HexUtil.formatAmount((Double) result.get("totalAmount") / 100)));
			handler.sendEmptyMessage(pageNo);
		}
		// false is returned on the success path as well, after the list has grown.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header row. With 10 bills there are 11 rows; first visible 5
		// plus 6 visible gives 11 >= 11, so page pageNo + 1 is requested if totalCnt is above 10.
		if (!loading && billList.size() < totalCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
			query(pageNo + 1);
		}
	}
}
