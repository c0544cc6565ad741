package com.midario.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midario.framework.RecordMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * Web page screen (extras ShowHtml_Title_Key, ShowHtml_Html_Path_Key). A page may ask to pay an order
 * with vpos://payment?merchantId=..&orderId=..&...; the order then stands in params while VPOS and
 * the card reader pay it as a purchase advice.
 */
public class ShowHtml extends ZZTong {

	/** The order being paid: merchantId, orderId, terminalId, transAmount (分, 12 digits), merchantName, merchantCountry, pSubTime (yyyyMMddHHmmss). */
	public static Hashtable<String, String> params = new Hashtable<String, String>();

	private static final String[] ORDER_KEYS = { "merchantId", "orderId", "terminalId", "transAmount",
			"merchantName", "merchantCountry", "pSubTime" };

	private WebView webView;

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.show_html);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(getIntent().getStringExtra("ShowHtml_Title_Key"));
		webView = (WebView) findViewById(ViewIds.userServiceWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ShowHtmlWebViewClient(this));
		webView.setWebChromeClient(new ShowHtmlChromeClient(this, (ProgressBar) findViewById(ViewIds.progressBar)));
		String path = getIntent().getStringExtra("ShowHtml_Html_Path_Key");
		if (TextUtils.isEmpty(path)) {
			showTip(this, getString(StringRes.tip), getString(StringRes.guangfa_system_error), false, new ShowHtmlExitListener(this));
		} else {
			webView.loadUrl(path);
		}
	}

	/** The query part of a vpos://payment link as a table of its (URL-decoded) fields. */
	RecordMap parseOrder(String query) throws UnsupportedEncodingException {
		RecordMap order = new RecordMap();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return order;
	}

	Hashtable<String, String> buildOrderData(RecordMap order) {
		Hashtable<String, String> data = new Hashtable<String, String>();
		for (String key : ORDER_KEYS) {
			if (order.get(key) != null) {
				data.put(key, (String) order.get(key));
			}
		}
		return data;
	}

	@Override
	public void onLeftBar(View view) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			goBack();
		}
	}
}
