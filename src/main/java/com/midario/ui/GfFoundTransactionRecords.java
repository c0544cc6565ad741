/*
 * Shows fund transaction records in a list, with a spinner that picks one of three kinds. Spinner
 * position 0 loads return history in one request. Positions 1 and 2 load purchase or redemption
 * history in pages of 10. Every request goes through requestServer, and each reply comes to
 * handleResponseError. That method dispatches on the request URL to parseRecords, to the footer of
 * the pull-to-refresh view, or to a result screen for one record's detail. The static recordType,
 * together with pageNo and the records list, is shared by the request builder, the parser and the
 * scroll and click handlers, so a kind change resets page and list before the next request.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midario.framework.RecordMap;
import com.midario.framework.AppLog;
import com.midario.framework.ResponseParser;
import com.midario.framework.SessionParams;
import com.midario.framework.ui.PullToRefreshView;
import com.midario.zztong.hp.model.PurchaseStatus;
import com.midario.zztong.hp.config.ZZTConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GfFoundTransactionRecords extends ZZTong implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PullToRefreshView.OnFooterRefreshListener {
	
	private Spinner recordTypeSpinner;
	private ListView recordListView;
    private RecordsAdapter recordAdapter;
	/**
	 * Page number sent as pageNo, starting at 1. onFooterRefresh raises it, a failed load-more
	 * request lowers it back, and each spinner change resets it to 1.
	 */
	private int pageNo = 1;
	private final int pageSize = 10;
	/**
	 * Static, so its value outlives this screen. It is set from totalCnt and compared with
	 * records.size() to decide whether another page exists.
	 */
	public static double totalCount;//记录的总条目数，用于上拉加载
	List<RecordMap> records = new ArrayList<RecordMap>();//适配器使用的数据
	/**
	 * Spinner position 0, 1 or 2, where 1 is purchases and 2 is redemptions. It is static, so
	 * statusText, parseRecords and buildRecordsParams read the kind last chosen on any instance.
	 */
	public static int recordType = 0 ;
	PullToRefreshView pullRefreshView; //上拉下拉的控件
	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
	
	@Override
	protected boolean isTabEnabled() {
		return true;
	}

	/**
	 * Hides the load-more footer, rebinds the adapter and swaps records for a new empty list, then
	 * shows a tip dialog. responseCode is not used here, and a null message falls back to the
	 * generic system error string.
	 */
	void showError(String responseCode, String errMessage) {
		pullRefreshView.mFooterView.setVisibility(View.GONE);
		recordListView.setAdapter(recordAdapter);
		records = new ArrayList<RecordMap>();

		if (errMessage == null) {
			errMessage = this.getString(StringRes.guangfa_system_error);
		}

		showTip(this, this.getResources().getString(StringRes.tip_title), errMessage, false,  new DismissDialogClickListener2(this));
	}
    
	/**
	 * Turns a status code into a label. "02" and "00" depend on recordType: with kind 0 neither
	 * inner branch matches, so statusText("00") returns null. Any code not listed, including a
	 * null status, gives the unknown-status label.
	 */
	public String statusText(String status){
		String temp = null;
		if("WW".equals(status)){
		     temp = "申请成功";
		   }
		else if("W1".equals(status)){
  		     temp = "申请失败";
  		   }
		else if("01".equals(status)){
  		     temp = "处理中";
  		   }
		else if("02".equals(status)){
			 if(recordType == 1){
				  temp = "申购失败";
			 }
			 else if(recordType == 2){
				  temp = "赎回失败";
			 }
  		   }
		else if("00".equals(status)){
			 if(recordType == 1){
				  temp = "申购成功";
			 }
			 else if(recordType == 2){
				  temp = "赎回成功";
			 }
  		   }
		else{
			temp = "未知状态";
		}
		return temp;
	}
	
	/**
	 * Kind 0 clears records first, so each response replaces the list. Kinds 1 and 2 append to
	 * records, so pages add up. The method returns records itself, emptied after an error.
	 */
	public List<RecordMap> parseRecords(RecordMap resp){

		List<RecordMap> items = null;
		try {
			if(recordType == 0 ){
				if(this.records!=null)
				   this.records.clear();
				// Return history rows sit under recordList in the reply.
				items = ResponseParser.toList((RecordMap)resp.get("recordList"));
			}else if(recordType == 1 || recordType == 2){
				// Purchase and redemption pages sit under purchaseHistoryRecords. This branch does
				// not clear first, so earlier pages stay in the list.
				items = ResponseParser.toList((RecordMap)resp.get("purchaseHistoryRecords"));
			}

			if(items==null || items.size()==0){
				AppLog.d("fyang", "items is null");
				showError((String) resp.get("responseCode"),(String) resp.get("errMessage"));
			}


			// Appends in server order. After two pages of 10, rows 0 to 9 are page 1 and rows 10
			// to 19 are page 2.
			for(int i=0;i<items.size();i++){
				this.records.add(items.get(i));
			}
			return this.records;

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.d("fyang", "getRecords fail");
			showError(null, getString(StringRes.guangfa_records_error));
		}
		return this.records;
	}
	@Override
	public boolean handleResponseError(String url, Hashtable<String, Object> requestParams, boolean isErrorDialogShow,final DialogInterface.OnClickListener errorDialogOkAction) {
		// A true result from the superclass takes the error branch below. A false result leads to
		// decoding and handling the response here.
		boolean result = super.handleResponseError(url, requestParams, isErrorDialogShow, errorDialogOkAction);
        AppLog.d("fyang", "super netresponse result" + result);

		// Closed before branching, so the progress dialog is dismissed on both the error and the
		// success path.
		closeProgressDialog();
		if (result) {
			// A failed load-more gives its page back and closes the footer refresh.
			if (url.equals("zztGFPurchaseHistory.do") && pageNo > 1) {
				pageNo--;
				pullRefreshView.onFooterRefreshComplete();
			}
			pullRefreshView.mFooterView.setVisibility(View.GONE);
			recordListView.setAdapter(recordAdapter);
			setResult(RESULT_CANCELED);
			return true;
		} else { 
			try {

				// The raw response arrives in requestParams under "respData" and is decoded with
				// encryptedResponse.
				byte[] data = (byte[]) requestParams.get("respData");
				RecordMap mixData = ResponseParser.parse(data, encryptedResponse);	
				AppLog.d("fyang","打印后台返回数据开始");

				ResponseParser.print(mixData);
				AppLog.d("fyang","打印后台返回数据结束");

		          
											
			   // Return history has no paging: the footer stays hidden and the whole reply
			   // replaces the list.
			   if(url.equals("zztGFReturnHistory.do")){
				   pullRefreshView.mFooterView.setVisibility(View.GONE);
				   records = parseRecords(mixData);
				   recordListView.setAdapter(recordAdapter);
				   recordListView.setSelection(130);	

			   }else if(url.equals("zztGFPurchaseHistory.do")){//基金交易查询
		           records = parseRecords(mixData);
		           // The footer shows only after more than pageSize (10) rows have built up. One
		           // page of 10 keeps it hidden, and two pages (20 rows) show it.
		           if(records != null && records.size() > pageSize){
						pullRefreshView.mFooterView.setVisibility(View.VISIBLE);	   
					}else{
						pullRefreshView.mFooterView.setVisibility(View.GONE);
					}
					// A missing totalCnt, or one that is not a Double, throws here and ends in the
					// catch, which shows the records error.
					totalCount = (Double)mixData.get("totalCnt");
					
					// For a load-more reply, the footer refresh closes after one second. The first
					// page (pageNo 1) leaves it alone.
					if(pageNo>1){
					   pullRefreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullRefreshView.onFooterRefreshComplete();
						}
					}, 1000L);
				}
					recordListView.setAdapter(recordAdapter); //重新设定适配
					recordListView.setSelection(130);	
			
		   }else if(url.equals("zztPurchaseRecordDetail.do")){//申请或者赎回详情查询
			AppLog.d("fyang","详情的回调");
			RecordMap productDetail = (RecordMap)mixData.get("productDetail");
			if(productDetail != null){
			   // A null from PurchaseStatus.from shows a fixed detail error. A missing
			   // productDetail shows the server's errMessage, or the system error if that is null.
			   PurchaseStatus p = PurchaseStatus.from(productDetail);
			   if(p != null){
				   // REDEMPTION opens RedemptionResult; any other purchaseType opens
				   // ApplyPurchaseResult. Both carry the PurchaseStatus as the purchaseStatus
				   // extra.
				   if("REDEMPTION".equals(p.getPurchaseType())){
					   Intent intent = new Intent(this,RedemptionResult.class);
					   intent.putExtra("purchaseStatus", p);
					   startActivity(intent);
				   }else{
					   Intent intent = new Intent(this,ApplyPurchaseResult.class);
					   intent.putExtra("purchaseStatus", p);
					   startActivity(intent);
				   }
				
			   }else{
				   showError(null, "获取详情出错，请稍后重新尝试");
			   }
			}else{
				showError((String) mixData.get("responseCode"),(String) mixData.get("errMessage"));
			}
			
		}
				

			} catch (Exception e) {
				e.printStackTrace();
				showError(null, getString(StringRes.guangfa_records_error));
			}

		}

		// Both the handled reply and a caught failure return false.
		return false;
	}

	
	/**
	 * Must run after setContentView, since every view here is looked up by id. It registers this
	 * activity as the spinner, row-click and footer listener and starts with the footer hidden.
	 */
	public void initViews() {
		((TextView)findViewById(ViewIds.title)).setText(getString(StringRes.guangfa_transaction_records));
		
		recordTypeSpinner = (Spinner) findViewById(ViewIds.guangfa_record_type_spinner);
		pullRefreshView = (PullToRefreshView) findViewById(ViewIds.main_pull_refresh_view);
		recordListView = (ListView)findViewById(ViewIds.guangfa_record_listview);
		recordAdapter = new RecordsAdapter(this);


		ArrayAdapter<CharSequence> rAdapter = ArrayAdapter.createFromResource(
				this, IdResources.guangfa_record_type, android.R.layout.simple_spinner_item);
		rAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		recordTypeSpinner.setAdapter(rAdapter);

	
		recordTypeSpinner.setOnItemSelectedListener(this);
	    recordListView.setOnItemClickListener(this);
	    pullRefreshView.setOnFooterRefreshListener(this);
	    pullRefreshView.mFooterView.setVisibility(View.GONE);
	}
	
	//组装查询交易记录的请求参数
	public Hashtable<String,String> buildRecordsParams(){
		Hashtable<String, String> requestParams = new Hashtable<String, String>();

		requestParams.put("channel",SessionParams.channel);
		requestParams.put("clientChannel",ZZTConfig.clientChannel);
		requestParams.put("productCode", "HLC");
		if(recordType == 1 ){
			requestParams.put("pageNo", this.pageNo + "");
			requestParams.put("pageSize", "10");
			requestParams.put("purchaseType", "PURCHASE");
		}else if(recordType == 2){
			requestParams.put("pageNo", this.pageNo + "");
			requestParams.put("pageSize", "10");
			requestParams.put("purchaseType","REDEMPTION");
		}
		return requestParams;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(LayoutRes.gffound_transaction_record);
		super.onCreate(savedInstanceState);
		initViews();
		// The first load asks for return history, built with the current recordType.
		requestServer(this,"zztGFReturnHistory.do", buildRecordsParams(), true);
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Loads the next page only while fewer rows are held than totalCount and the kind is 1 or
		// 2. For example, totalCount 25 with 20 rows raises pageNo from 2 to 3 and asks for page
		// 3. Otherwise the footer refresh just closes after one second.
		if(totalCount>records.size() && recordType != 0){
			pullRefreshView.mFooterView.setVisibility(View.VISIBLE);
			pageNo++;
			requestServer(this,"zztGFPurchaseHistory.do", buildRecordsParams(), false);
		}
		else{
			pullRefreshView.postDelayed(new Runnable() {			   
				@Override
				public void run() {
					pullRefreshView.onFooterRefreshComplete();
				}
			}, 1000L);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.d("fyang", "listview" + position);

		// Only purchase and redemption rows lead to a detail request; clicks on return history
		// rows do nothing. position indexes records directly.
		if(recordType!=0){
			Hashtable<String, String> requestParams = new Hashtable<String, String>();
			requestParams.put("channel",SessionParams.channel);
			requestParams.put("clientChannel",ZZTConfig.clientChannel);
			requestParams.put("productCode", "HLC");
			requestParams.put("recordId", (String)records.get(position).get("recordId"));
			AppLog.d("fyang","申购或者赎回详情查询走起" + (String)records.get(position).get("recordId"));
			requestServer(this,"zztPurchaseRecordDetail.do", requestParams, true);
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		//记录页面切换
		AppLog.d("fyang", "spinner" + position);
		// The spinner position becomes the kind, and page and rows reset so the next reply starts
		// a fresh list.
		recordType = position;
		pageNo = 1;
		if(records!=null){
		records.clear();
		}
		if(position == 0){
			requestServer(this,"zztGFReturnHistory.do", buildRecordsParams(), true);
		}
		else if(position == 1){
			requestServer(this,"zztGFPurchaseHistory.do", buildRecordsParams(), true);
		}
		else if(position == 2){
			requestServer(this,"zztGFPurchaseHistory.do", buildRecordsParams(), true);		
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
