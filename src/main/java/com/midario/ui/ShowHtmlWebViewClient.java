/*
 * Steers the web screen's navigation. Loads stop on SSL errors, some custom-scheme links are
 * swallowed, payment links start a swiper purchase-advice flow, and all other URLs are loaded
 * directly.
 */
package com.midario.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midario.framework.RecordMap;

import com.midario.framework.AppLog;
import com.midario.framework.ResponseParser;
import com.midario.framework.swiper.TransType;

class ShowHtmlWebViewClient extends WebViewClient {

	final ShowHtml html;
	
	ShowHtmlWebViewClient(ShowHtml a) {
		this.html = a;
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling stops the load for any certificate error instead of proceeding.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLog.info("ShowHtml", url);
		// These links are claimed but ignored; returning true below keeps the WebView from loading
		// them.
		if (url.equals("vpos://exit")||url.equals("vpos://getUserName")||url.equals("handpaycolorful://getUserName")||url.startsWith("vpos://getUserLocation")||url.startsWith("vpos://mallPayment")) {
		} else if(url.startsWith("vpos://payment")){
			try{
				String xml = url.replace("vpos://payment?", "");
				RecordMap order = html.parseOrder(xml);
				AppLog.info("TAG", "打印商城订单信息");
				ResponseParser.print(order);
				ShowHtml.params = html.buildOrderData(order);
				html.runWithSwiper(TransType.SUPER_TRANS, new PurchaseAdviceRunnable(this));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
		    AppLog.info("pwong", "直接加载url");
		    view.loadUrl(url);
		}
		// Returns true for every URL, so the WebView never loads a URL on its own; plain URLs go
		// through loadUrl above.
		return true;
	}

}
