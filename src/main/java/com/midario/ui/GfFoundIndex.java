/*
 * An Android screen for a fund product. It decodes the response bytes passed in the starting
 * intent under "indexData" into a banner list, a chart list or the user's account figures. It then
 * shows either a banner gallery with a buy-now button, or the income figures with buy and redeem
 * buttons, above a line chart that can switch between two series. Buy and redeem clicks send
 * requests whose replies arrive in handleResponseError, which opens the purchase or redeem screen
 * with request code 105. When one of those returns result 104, the index is requested again and
 * its reply is parsed the same way before refreshView redraws. The parsed arrays, the account and
 * hasUserAccount are fields written by the parsers and read by refreshView and the click handlers.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.framework.AppLog;
import com.midario.framework.ResponseParser;
import com.midario.framework.SessionParams;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.model.BankArea2;
import com.midario.zztong.hp.model.ChartItem;
import com.midario.zztong.hp.model.UserAccountInfo;
import com.midario.zztong.hp.ui.AdGallery;
import com.midario.zztong.hp.ui.AdGalleryPopup;
import com.midario.zztong.hp.ui.DialogUtil;
import com.midario.zztong.hp.ui.LineChart;
import com.midario.zztong.hp.ui.OnIndexSelectedListener;

import com.midario.framework.RecordMap;

import java.util.Hashtable;
import java.util.Vector;

public class GfFoundIndex extends ZZTong implements OnIndexSelectedListener {

	/**
	 * Taken from bannerManager each time a gallery is built; its item clicks are sent to this
	 * activity, so onIndexSelected receives the banner position.
	 */
	private AdGallery adGallery;
	
	private LinearLayout userNotBuyLayout; // 用户未购买布局(带广告)
	private RelativeLayout userHadBuyBtnLayout; // 购买，赎回按钮布局
	private LinearLayout userHadBuyLayout; // 用户已购买布局(带收益情况介绍，无广告)
	private RelativeLayout advertisementLayout; // 广告视窗布局
	/**
	 * Rebuilt from bannerArray on every refreshView call that takes the no-account branch; the
	 * previous instance's layout is removed first.
	 */
	private AdGalleryPopup bannerManager;
	
	/**
	 * Its background is swapped in onClick to mark which chart tab is selected.
	 */
	private RelativeLayout chartDescLayout; // 图表和图表描述布局
	
	private LinearLayout incomeLayout;
	private ImageView recordsImage; // 交易记录
	private TextView yesterdayIncomeText; // 昨日收益
	private TextView allMoneyText; // 账户资产
	private TextView recentlyMillionIncomeText; // 最新万份收益
	private TextView recentlyWeekIncomeText; // 近一周收益
	private TextView recentlyMonthIncomeText; // 近一月收益
	private TextView recentlyAllIncomeText; // 累计收益
	
	private TextView incomeRansomResultsText;// 收益/赎回登记结果
	
	private Button recentlyIncomeButton; // 近一周收益曲线按钮
	private Button millionCopiesButton; // 万份收益曲线按钮
	
	private LineChart lineChart; // 图表
	
	private Button buyNowButton; // 立即购买
	
	private Button purchaseButton; // 买入
	private Button ransomButton; // 卖出
	
	/**
	 * Static and filled in initViews from the display metrics, then used only to size lineChart in
	 * refreshView.
	 */
	public static int screenWidth2;
	public static int screenHeight2;
	
	private BankArea2[] bannerArray= null; // 理财广告板块数组
	private ChartItem[] chartArray = null; //收益曲线图表数组
	private UserAccountInfo userAccount = null; // 用户账户信息
	/**
	 * Set false whenever a banner table arrives, and true only when an account table parses; if
	 * neither table is present it keeps its previous value.
	 */
	private boolean hasUserAccount = false; //是否有用户信息,默认没有
	
	/**
	 * Requires chartArray to hold at least one item; the second button gets a label only when a
	 * second chart exists. The account branch needs userAccount set.
	 */
	private void refreshView(boolean hasUserAccount){
		recentlyIncomeButton.setText(chartArray[0].getChartDesc()); 
		if(chartArray.length > 1){
			millionCopiesButton.setText(chartArray[1].getChartDesc());
		}
		if(hasUserAccount == true){//有用户信息
			advertisementLayout.setVisibility(View.GONE);
			//此时收益情况出现
			incomeLayout.setVisibility(View.VISIBLE);
			userNotBuyLayout.setVisibility(View.GONE);
			userHadBuyLayout.setVisibility(View.VISIBLE);
			userHadBuyBtnLayout.setVisibility(View.VISIBLE);
			incomeRansomResultsText.setVisibility(View.GONE);
			//设置收益情况
			yesterdayIncomeText.setText(HexUtil.formatMoney(Double.parseDouble(userAccount.getYesterdayReturn()+"")/100));
			allMoneyText.setText(HexUtil.formatMoney(Double.parseDouble(userAccount.getNewNet()+"")/100));
			recentlyMillionIncomeText.setText(userAccount.getTenThousandIncome());
			recentlyWeekIncomeText.setText(HexUtil.formatMoney(Double.parseDouble(userAccount.getLastWeekReturn()+"")/100));
			recentlyMonthIncomeText.setText(HexUtil.formatMoney(Double.parseDouble(userAccount.getLastMonthReturn()+"")/100));
			recentlyAllIncomeText.setText(HexUtil.formatMoney(Double.parseDouble(userAccount.getTotalReturn()+"")/100));
		}else{//无用户信息
			incomeLayout.setVisibility(View.GONE);
			// Looping or autoplay is requested only when there is more than one banner. Each call
			// in this branch replaces the gallery view in advertisementLayout; banners that failed
			// to parse leave it empty.
			advertisementLayout.setVisibility(View.VISIBLE);
			advertisementLayout.removeAllViews();
			if (bannerArray != null) {
				bannerManager = new AdGalleryPopup(this,bannerArray, 2000,bannerArray.length>1?true:false);
				advertisementLayout.addView(bannerManager.getLayout());
				adGallery = bannerManager.getGallery();
				adGallery.setAdOnItemClickListener(this);
			}
			userNotBuyLayout.setVisibility(View.VISIBLE);
			userHadBuyLayout.setVisibility(View.GONE);
			userHadBuyBtnLayout.setVisibility(View.GONE);
		}
		//设置图表样式
		lineChart.setLayoutParams(
				new LinearLayout.LayoutParams(screenWidth2, screenHeight2/3 - screenHeight2/60));
		// The chart was just given full screen width and a height of a third minus a sixtieth of
		// the screen, in integer pixels (a 1920 height gives 640 - 32 = 608). It then starts on
		// the first series, matching the first tab.
		lineChart.setData(chartArray[0].getXDescs(),chartArray[0].getValues());
		incomeRansomResultsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Runs on every refresh; setOnClickListener replaces any earlier listener, so calling it
		// repeatedly does not stack handlers.
		setListener();
	}
	
	/**
	 * Routes every registered view's clicks to this activity's onClick, which dispatches on the
	 * view id.
	 */
	private void setListener(){
		findViewById(ViewIds.left_bar).setOnClickListener(this);
		recordsImage.setOnClickListener(this);
		recentlyIncomeButton.setOnClickListener(this);
		millionCopiesButton.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);
		incomeRansomResultsText.setOnClickListener(this);
		
		purchaseButton.setOnClickListener(this);
		ransomButton.setOnClickListener(this);
	}
	
	/**
	 * Starts ShowHtml with the title and page path under its two extra keys; banner taps and both
	 * help links go through here.
	 */
	private void openWebPage(String title, String path){
		Intent intent = new Intent(this, ShowHtml.class);
		intent.putExtra("ShowHtml_Title_Key", title);
		intent.putExtra("ShowHtml_Html_Path_Key", path);		
		startActivity(intent);
	}
	
	/**
	 * 解析理财广告板块列表 
	 */
	private BankArea2[] parseBannerList(RecordMap table){
		try {
			Vector<RecordMap> vector = ResponseParser.toList(table);
			// Also overwrites the bannerArray field as a side effect. On any exception a dialog is
			// shown and null is returned, and the caller then stores that null, so no gallery shows.
			bannerArray = new BankArea2[vector.size()];
			for (int i = 0; i < vector.size(); i++) {
				RecordMap goodTable = vector.get(i);
				// A record whose fields are not strings throws ClassCastException; the catch below
				// handles it, because it catches every Exception. The failure dialog is given a
				// FinishActivityClickListener, while chart failures use CancelDialogClickListener.
				BankArea2 bankArea = new BankArea2((String)goodTable.get("contentUrl"),(String)goodTable.get("coverUrl"));
				bannerArray[i] = bankArea;
			}
			return bannerArray;
		} catch (Exception e) {
			AppLog.d("fyang", "getBannerList fail");
			showTip(this, this.getResources().getString(StringRes.deal_fail),
					"数据解析错误,请稍后重新尝试", false,
					new FinishActivityClickListener(GfFoundIndex.this));
		}
		return null;
	}
	
	/**
	 * 解析收益曲线图表列表
	 */
	private ChartItem[] parseChartList(RecordMap table){
		// parseStringArray and parseFloatArray catch their own exceptions and return null, so a
		// bad series becomes a null field in its ChartItem instead of reaching this catch.
		// Exceptions other than NumberFormatException, such as a failed cast, go up to the caller.
		// Like parseBannerList, this also overwrites the chartArray field.
		try {
			Vector<RecordMap> vector = ResponseParser.toList(table);
			chartArray = new ChartItem[vector.size()];
			for (int i = 0; i < vector.size(); i++) {
				RecordMap goodTable = vector.get(i);
				ChartItem chart = new ChartItem(0, 0, 0, 0, 
						parseStringArray((RecordMap)goodTable.get("xdescs")), null,
						parseFloatArray((RecordMap)goodTable.get("values")),
						(String)goodTable.get("chartId"),(String)goodTable.get("chartDesc"));
				chartArray[i] = chart;
			}
			return chartArray;
		} catch (NumberFormatException e) {
			AppLog.d("fyang", "getChartList fail");
			showTip(this, this.getResources().getString(StringRes.deal_fail),
					"数据解析错误,请稍后重新尝试", false,
					new CancelDialogClickListener(GfFoundIndex.this));
		}
		return null;
	}
	
	/**
	 * 解析用户账户信息
	 */
	public static UserAccountInfo parseAccountInfo(RecordMap table){
		try {
			// Each amount is normalized and then parsed as an int. Non-numeric or out-of-int-range
			// text throws NumberFormatException and makes the result null, which callers take as
			// no account data. A missing key makes toString throw, and that exception is not caught.
			UserAccountInfo userAcc = new UserAccountInfo(
							Integer.parseInt(HexUtil.normalizeAmount(table.get("yesterDayReturn").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("newnet").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("avaliableRetrun").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("todayPaymentRequestAmount").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("todayPaymentSuccAmount").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("avaliableCash").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("totalRetrunAmount").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("lastWeekRetrunAmount").toString())), 
							Integer.parseInt(HexUtil.normalizeAmount(table.get("lastMonthRetrunAmount").toString())), 
							(String)table.get("tenTousandsIncomeing"));
			return userAcc;
		} catch (NumberFormatException e) {
			AppLog.d("fyang", "getUserAccount fail");
		}
		return null;
	}
	
	/**
	 * 解析字符串数组
	 */
	public String[] parseStringArray(RecordMap table){
		 // Each element must already be a String, or the cast throws and the whole result becomes
		 // null. An empty value vector gives an empty array.
		 try {
			 Vector<?> vector = ResponseParser.getValueVector(table);
			 String[] strArray = new String[vector.size()];
			 for (int i = 0; i < vector.size(); i++) {
				 strArray[i] = ((String)vector.get(i)).toString();
			 }
			 return strArray;
		} catch (Exception e) {
			AppLog.d("fyang", "getArrayFromTable fail");
		}
		 return null;
	 }
	
	 /**
	  * 解析浮点数数组
	  */
	 public float[] parseFloatArray(RecordMap table){
		 // Elements go through toString before Float.parseFloat, so numbers and numeric strings
		 // both work (the text "1.25" gives 1.25f). One bad element makes the whole result null.
		 try {
			 Vector<?> vector = ResponseParser.getValueVector(table);
			 float[] floatArray = new float[vector.size()];
			 for (int i = 0; i < vector.size(); i++) {
				 floatArray[i] = Float.parseFloat(vector.get(i).toString());
			 }
			 return floatArray;
		} catch (Exception e) {
			AppLog.d("fyang", "getFloatArrayFromTable fail");
		}
		 return null;
	 }
	 
	 /**
	  * Runs before initViews, because refreshView reads the arrays filled here. A banner table
	  * takes precedence: when "banner" is present, any "userActInfo" table is ignored and the
	  * screen shows the no-account layout.
	  */
	 private void loadIndexData() {
			if (getIntent() != null) {
				byte[] data = getIntent().getByteArrayExtra("indexData");
				// encryptedResponse is an inherited field passed through to the parser, so this
				// screen decodes the intent bytes the same way it decodes later server replies.
				RecordMap resultTable = ResponseParser.parse(data, encryptedResponse);//得到结果集合
				RecordMap bannerTable = (RecordMap)resultTable.get("banner");//banner集合
				RecordMap chartTable = (RecordMap)resultTable.get("charts");//图表集合
				if(null != bannerTable){//banner集合不为空
					bannerArray = parseBannerList(bannerTable);
					hasUserAccount = false;
				}else{//banner集合为空,表明有账户信息
					RecordMap userAccTable = (RecordMap)resultTable.get("userActInfo");
					if(null != userAccTable){
						userAccount = parseAccountInfo(userAccTable);
						hasUserAccount = userAccount != null;
					}
				}
				if(null != chartTable){//chart集合不为空
					chartArray = parseChartList(chartTable);
				}
			}
	}
	 
	/**
	 * Caches view references and ends with refreshView. It needs the content view set in onCreate
	 * and the data loaded by loadIndexData.
	 */
	private void initViews() {
		/** 得到屏幕宽度 */
        screenWidth2 = getResources().getDisplayMetrics().widthPixels;
        /** 得到屏幕高度 */
		screenHeight2 = getResources().getDisplayMetrics().heightPixels;
		
		((TextView) findViewById(ViewIds.title)).setText(getString(StringRes.guangfa_index_title));
		findViewById(ViewIds.right_bar).setBackgroundResource(DrawableRes.guangfa_help);
		
		advertisementLayout = (RelativeLayout)findViewById(ViewIds.rl_advertisement);
		incomeLayout = (LinearLayout)findViewById(ViewIds.ll_income);
		
		recordsImage = (ImageView)findViewById(ViewIds.image_records);
		yesterdayIncomeText = (TextView)findViewById(ViewIds.guangfa_yesterday_income_money);
		allMoneyText = (TextView)findViewById(ViewIds.guangfa_all_money);
		recentlyIncomeButton = (Button)findViewById(ViewIds.btn_recently_income);
		millionCopiesButton = (Button)findViewById(ViewIds.btn_million_copies_of_income);
		
		chartDescLayout = (RelativeLayout)findViewById(ViewIds.rl_chartDesc);
		lineChart = (LineChart)findViewById(ViewIds.linechart);
		
		userNotBuyLayout = (LinearLayout)findViewById(ViewIds.ll_user_not_buy);
		buyNowButton = (Button)findViewById(ViewIds.btn_buy_now);
		
		userHadBuyLayout = (LinearLayout)findViewById(ViewIds.ll_user_had_buy);
		recentlyMillionIncomeText = (TextView)findViewById(ViewIds.recently_million_copies_of_income_money);
		recentlyWeekIncomeText = (TextView)findViewById(ViewIds.recently_week_income_money); 
		recentlyMonthIncomeText = (TextView)findViewById(ViewIds.recently_month_income_money);
		recentlyAllIncomeText = (TextView)findViewById(ViewIds.recently_all_income_money);
		incomeRansomResultsText = (TextView)findViewById(ViewIds.income_and_ransom_results);
		
		userHadBuyBtnLayout = (RelativeLayout)findViewById(ViewIds.rl_user_had_buy_btn);
		purchaseButton = (Button)findViewById(ViewIds.btn_purchase);
		ransomButton = (Button)findViewById(ViewIds.btn_ransom);
		refreshView(hasUserAccount);
	}
	
	//买入 验证上传购买信息
	private void requestPaymentInfo(){
		// The same three parameters (session channel, client channel and product code "HLC") are
		// sent by requestRedemptionInfo and by the refresh in onActivityResult. The reply is
		// handled in handleResponseError under "zztGFPaymentInfo.do". Both buy-now and purchase
		// clicks come here.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("channel",SessionParams.channel);
		params.put("clientChannel",ZZTConfig.clientChannel);
		params.put("productCode", "HLC"); 
		requestWithDialog(this, "zztGFPaymentInfo.do", params);
	}
	
	//赎回 验证上传赎回信息
	private void requestRedemptionInfo(){
		// Its reply is handled in handleResponseError under "zztRedemptionInfo.do" and opens the
		// redeem screen.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("channel", SessionParams.channel);
		params.put("clientChannel", ZZTConfig.clientChannel);
		params.put("productCode", "HLC");
		requestWithDialog(this, "zztRedemptionInfo.do", params);
	}
	
	@Override
	public void onIndexSelected(int position) {
		// The gallery was built from the same bannerArray, so its positions index this array
		// directly.
		openWebPage(getString(StringRes.guangfa_index_title), bannerArray[position].getContentUrl());
	}
	
	@Override
	public boolean handleResponseError(String processCode,
			Hashtable<String, Object> headers, boolean showDialog,
			DialogInterface.OnClickListener cancelListener) {

		// Serves as the reply handler for both failure and success. Super decides whether the
		// reply is an error, and the progress dialog is closed either way. On error the result is
		// set to cancelled and true is returned. Otherwise the reply is dispatched by processCode
		// and false is returned.
		boolean error = super.handleResponseError(processCode, headers,
				showDialog, cancelListener);
		AppLog.d("fyang", "super netresponse result" + error);
		closeProgressDialog();
		if (error) {
			setResult(RESULT_CANCELED);
			return true;
		} else {
			if(processCode.equals("zztGFPaymentInfo.do")){
				// The raw reply bytes are forwarded unparsed under "data". Request code 105 is
				// what onActivityResult checks when the purchase screen returns.
				byte[] mResponseInfo = (byte[]) headers.get("respData");
				if(null != mResponseInfo){
					Intent intent = new Intent(this, PurchaseFundActivity.class);
					intent.putExtra("data", mResponseInfo);
					startActivityForResult(intent, 105);
				}
			}else if(processCode.equals("zztRedemptionInfo.do")){
				// Same hand-off as the purchase branch, but to the redeem screen. It shares
				// request code 105, so either screen returning 104 triggers a refresh.
				byte[] mResponseInfo = (byte[]) headers.get("respData");
				if(null != mResponseInfo){
					Intent intent = new Intent(this, RedeemFundActivity.class);
					intent.putExtra("data", mResponseInfo);
					startActivityForResult(intent, 105);
				}
			}else if(processCode.equals("zztGFFundIndex.do")){
				// Repeats loadIndexData's banner-over-account rule on the refreshed index reply,
				// then redraws. The tip below appears only when the server sent both a response
				// code and a message but no charts table.
				byte[] serverMsg = (byte[]) headers.get("respData");
				RecordMap table = ResponseParser.parse(serverMsg, encryptedResponse);
				RecordMap bannerTable = (RecordMap)table.get("banner");
				RecordMap chartTable = (RecordMap)table.get("charts");
				String responseCode = (String)table.get("responseCode");
				String errMessage = (String)table.get("errMessage");
				if(null != bannerTable){//banner集合不为空
					bannerArray = parseBannerList(bannerTable);
					hasUserAccount = false;
				}else{//banner集合为空,表明有账户信息
					RecordMap userAccTable = (RecordMap)table.get("userActInfo");
					if(null != userAccTable){
						userAccount = parseAccountInfo(userAccTable);
						hasUserAccount = userAccount != null;
					}
				}
				if(null != chartTable){//chart集合不为空
					chartArray = parseChartList(chartTable);
				}
				refreshView(hasUserAccount);
				if(errMessage != null && responseCode != null && chartTable == null){
					DialogUtil.showTip(this, getString(StringRes.tip), errMessage==null?getString(StringRes.guangfa_system_error):errMessage, true);
				}
			}
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set and the data loaded before initViews, whose findViewById calls
		// and refreshView depend on both.
		setContentView(LayoutRes.gffound_index);
		super.onCreate(savedInstanceState);
		loadIndexData();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.d("fyang", "onResume");
	}
	
	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
	
	@Override
	protected boolean isTabEnabled() {
		return true;
	}
	
	@Override
	protected void openAccountPage() {
		// After the base handling, it opens AccountActivity as a new screen.
		super.openAccountPage();
		Intent intent = new Intent();
		intent.setClass(this, AccountActivity.class);
		this.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 105 is the request code used for the purchase and redeem screens. When either returns
		// 104, the index is requested again, and its reply is handled in handleResponseError under
		// "zztGFFundIndex.do", which reparses and redraws.
		if((requestCode == 105) && (resultCode == 104)){ //交易完成之后，直接重新请求数据，刷新数据
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("channel",SessionParams.channel);
			params.put("clientChannel",ZZTConfig.clientChannel);
			params.put("productCode", "HLC"); 
			requestServer(this, "zztGFFundIndex.do", params, true);
		}
	}
	
	@Override
	public void onSwiperNotFound() {
		super.onSwiperNotFound();
	}
	
	
	@Override
	public void onClick(View v) {
		// Buy-now and purchase share requestPaymentInfo. The two chart buttons also swap the tab
		// background drawable before loading their series.
		int id = v.getId();
        if (id == ViewIds.left_bar) {
            super.goBack();
        } else if (id == ViewIds.right_bar) {
        	openWebPage(getString(StringRes.guangfa_user_help), getString(StringRes.guangfa_webview_help_url));
        } else if (id == ViewIds.image_records) {
        	AppLog.d("fyang", "跳转到交易记录页面");
        	Intent intent = new Intent(this, GfFoundTransactionRecords.class);
        	startActivity(intent);
        } else if (id == ViewIds.btn_recently_income) {
        	chartDescLayout.setBackgroundResource(DrawableRes.guangfa_taba1);
        	AppLog.d("-----------", "chartArray[0].getValues():"+chartArray[0].getValues());
        	lineChart.setData(chartArray[0].getXDescs(),chartArray[0].getValues());
        	lineChart.invalidate();
		}else if (id == ViewIds.btn_million_copies_of_income) {
			// With only one chart the second tab does nothing, matching refreshView, which labels
			// that button only when a second chart exists.
			if(chartArray.length > 1){
				chartDescLayout.setBackgroundResource(DrawableRes.tguangfa_taba2);
				lineChart.setData(chartArray[1].getXDescs(),chartArray[1].getValues());
				lineChart.invalidate();
			}
		}else if (id == ViewIds.btn_buy_now) {
			requestPaymentInfo();
		}else if (id == ViewIds.income_and_ransom_results) {
			openWebPage(getString(StringRes.guangfa_user_help), getString(StringRes.guangfa_fund_help_url));
		}else if (id == ViewIds.btn_purchase) {
			requestPaymentInfo();
		}else if (id == ViewIds.btn_ransom) {
			requestRedemptionInfo();
		}
		
	}
	
}
