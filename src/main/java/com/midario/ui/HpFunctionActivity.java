/*
 * Builds the function tab: rows for bill queries, fast transfer, card repayment and three web
 * top-up pages, plus a hidden balance-inquiry row and extra rows chosen by client channel. onClick
 * clears transationType in the session first. It then either opens an activity or, for the
 * swiper-based transactions, checks GPS and account status before handing a runnable to
 * runWithSwiper. Fast transfer and repayment pass codes 15 and 16 through startTransaction with
 * the super transaction type. Balance inquiry builds its own data map and picks the transaction
 * type from config.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.midario.framework.SessionParams;
import com.midario.framework.swiper.TransType;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import java.util.Hashtable;

public class HpFunctionActivity extends ZZTong implements View.OnClickListener {

	private TextView titleView;

	private TableRow cashflowRow;// 流水查询
	private TableRow fastTransferRow;// 快捷汇款
	private TableRow balanceInquiryRow;// 余额查询
	private TableRow repaymentRow;// 信用卡还款
	private TableRow phoneChargeRow;// 手机充值
	private TableRow qbChargeRow;// Q币充值
	private TableRow gameChargeRow;// 游戏点卡

	/**
	 * Set only for the AHB and HHKF channel groups and null otherwise. qqxdRow and zjdRow are
	 * likewise null outside the GM group.
	 */
	private TableRow shoppingNetworkRow;// 网上商城
	private TableRow qqxdRow;
	private TableRow zjdRow;
	
	@Override
	protected boolean isTabEnabled() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
	// Superclass handling runs first for every click, before the session field is cleared.
	super.onClick(v);
		//在主页面选择具体的交易，需要先清空transationType字段
		SessionParams.getInstance().put("transationType",null);
		Intent intent = null;
		int id = v.getId();
		if (id == ViewIds.cashflow) {
			intent = new Intent(this, QueryBills.class);
			
			startActivity(intent);
		} else if (id == ViewIds.fastTransfer) {
			// Both checks must pass, checkGpsEnabled(true) first and then a SUCCESS account
			// status. Without that status, a tip asks for an upload and no transaction starts.
			if (checkGpsEnabled(true)) {
				if (AccountStatus.SUCCESS == AccountInfo.getStatus()) {
					startTransaction((byte) 15);
				} else {
					showTipDialog(this,getString(StringRes.tip),getString(StringRes.toast_need_upload));
				}
			}
			
		} else if (id == ViewIds.balanceInquiry) {
			if (true == checkGpsEnabled(true)) {
				if (AccountStatus.SUCCESS == AccountInfo.getStatus()) {
					// Balance inquiry does not go through startTransaction. It connects the swiper
					// with action 10 in startBalanceEnquiry.
					startBalanceEnquiry();
				} else {
					showTipDialog(this,getString(StringRes.tip),getString(StringRes.toast_need_upload_balance));
				}
			}
			
		} else if (id == ViewIds.repayment_CreditCard) {
			if (checkGpsEnabled(true)) {
				if (AccountStatus.SUCCESS == AccountInfo.getStatus()) {
					startTransaction((byte) 16);
				} else {
					showTipDialog(this,getString(StringRes.tip),getString(StringRes.toast_need_upload_creditcard));
				}
			}
			
		} else if (id == ViewIds.phoneCharge) {

			// Top-ups need neither GPS nor account status. Each opens ShowHtml with a title and an
			// HTML path from ZZTConfig under fixed extra keys.
			Intent phoneCharge = new Intent(this, ShowHtml.class);
			phoneCharge.putExtra("ShowHtml_Title_Key",
					getString(StringRes.phone_charge));
			phoneCharge.putExtra("ShowHtml_Html_Path_Key", ZZTConfig.phoneChargeHtmlPath);
			startActivity(phoneCharge);

		} else if (id == ViewIds.qbCharge) {
			Intent qbCharge = new Intent(this, ShowHtml.class);
			qbCharge.putExtra("ShowHtml_Title_Key", getString(StringRes.qb_charge));
			qbCharge.putExtra("ShowHtml_Html_Path_Key", ZZTConfig.qbChargeHtmlPath);
			startActivity(qbCharge);

		} else if (id == ViewIds.gameCharge) {
			Intent gameCharge = new Intent(this, ShowHtml.class);
			gameCharge.putExtra("ShowHtml_Title_Key",
					getString(StringRes.game_charge));
			gameCharge.putExtra("ShowHtml_Html_Path_Key", ZZTConfig.gameChargeHtmlPath);
			startActivity(gameCharge);
		}
	}
	
	
	/**
	 *启动交易
	 */
	private void startTransaction(byte transType) {
		// Uses SUPER_TRANS whatever the config, unlike startBalanceEnquiry, and passes the byte
		// code to StartTransferAccountsRunnable.
		runWithSwiper(TransType.SUPER_TRANS,new StartTransferAccountsRunnable(this, transType));
	}
	
	
	private void startBalanceEnquiry() {
	
		// A raw Hashtable whose only entry is action, boxed as a Byte holding 10, for
		// StartVposRunnable.
		Hashtable data = new Hashtable();
		data.put("action", (byte) 10);
		// 根据配置区分交易类型
		TransType transType = (ZZTConfig.transConfig.superTransEnabled)? 
				TransType.SUPER_TRANS:TransType.NORMAL_TRANS;
		runWithSwiper(transType,new StartVposRunnable(this,data));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// isTabPage, the content view and the tab position are all set before super.onCreate runs.
		isTabPage = true;
		setContentView(LayoutRes.hp_function);
		setTabPosition(Alignment.RIGHT);
		super.onCreate(savedInstanceState);
		titleView = (TextView) findViewById(ViewIds.title);
		titleView.setText(getString(StringRes.tab_function));

		cashflowRow = (TableRow) findViewById(ViewIds.cashflow);
		fastTransferRow = (TableRow) findViewById(ViewIds.fastTransfer);
		balanceInquiryRow = (TableRow) findViewById(ViewIds.balanceInquiry);
		// Only this row is null-checked. It is registered for clicks but set to GONE here.
		if(balanceInquiryRow!=null){
			balanceInquiryRow.setOnClickListener(this);
			balanceInquiryRow.setVisibility(View.GONE);
		}

		repaymentRow = (TableRow) findViewById(ViewIds.repayment_CreditCard);
		
		phoneChargeRow = (TableRow) findViewById(ViewIds.phoneCharge);
		
		qbChargeRow = (TableRow) findViewById(ViewIds.qbCharge);
		gameChargeRow = (TableRow) findViewById(ViewIds.gameCharge);

		cashflowRow.setOnClickListener(this);
		fastTransferRow.setOnClickListener(this);

		repaymentRow.setOnClickListener(this);
		
		phoneChargeRow.setOnClickListener(this);
		
		qbChargeRow.setOnClickListener(this);
		gameChargeRow.setOnClickListener(this);

		// 按客户端渠道显示额外的功能入口
		if ("AHB".equals(ZZTConfig.clientChannel) || "AHBPOS".equals(ZZTConfig.clientChannel)) {
			shoppingNetworkRow = (TableRow) findViewById(ViewIds.shoppingNetwork);
			shoppingNetworkRow.setVisibility(View.VISIBLE);
			shoppingNetworkRow.setOnClickListener(new OpenShopPortalClickListener(this));
		} else if ("GM".equals(ZZTConfig.clientChannel) || "GMPOS".equals(ZZTConfig.clientChannel)) {
			qqxdRow = (TableRow) findViewById(ViewIds.qqxd);
			zjdRow = (TableRow) findViewById(ViewIds.zjd);
			// For GM the two rows get listeners, but their visibility is left as the layout sets
			// it.
			qqxdRow.setOnClickListener(new DownloadApkClickListener(this));
			zjdRow.setOnClickListener(new DownloadOtherApkClickListener(this));
		} else if ("HHKF".equals(ZZTConfig.clientChannel) || "HHKFPOS".equals(ZZTConfig.clientChannel)) {
			shoppingNetworkRow = (TableRow) findViewById(ViewIds.shoppingNetwork);
			shoppingNetworkRow.setVisibility(View.VISIBLE);
			((ImageView)findViewById(ViewIds.function_chanage_image)).setImageDrawable(getResources().getDrawable(DrawableRes.gwc));
			((TextView)findViewById(ViewIds.function_chanage_tip)).setText("网上商城");
			shoppingNetworkRow.setOnClickListener(new OpenMallPortalClickListener(this));
		}else if ("GHTX".equals(ZZTConfig.clientChannel) || "GHTXPOS".equals(ZZTConfig.clientChannel)) {
			// GHTX shows two rows: one opens a filter page, the other a service portal.
			TableRow creditLoanRow = (TableRow) findViewById(ViewIds.pinAnXinDan);
			creditLoanRow.setVisibility(View.VISIBLE);
			creditLoanRow.setOnClickListener(new OpenFilterPageClickListener(this));
			
			TableRow ghthfczRow = (TableRow) findViewById(ViewIds.ghthfcz);
			ghthfczRow.setVisibility(View.VISIBLE);
			ghthfczRow.setOnClickListener(new OpenServicePortalClickListener(this));
		}
		else if ("QMS".equals(ZZTConfig.clientChannel) || "QMSPOS".equals(ZZTConfig.clientChannel) ||
				 "QMF".equals(ZZTConfig.clientChannel)  || "QMFPOS".equals(ZZTConfig.clientChannel)) {
			// QMS and QMF channels, plain or POS, share one media portal row.
			TableRow dldlRow = (TableRow) findViewById(ViewIds.dldl);
			dldlRow.setVisibility(View.VISIBLE);
			dldlRow.setOnClickListener(new OpenMediaPortalClickListener(this));
		}
		
	}

}
