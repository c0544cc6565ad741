/*
 * Watches page-load progress in the web screen and hides the supplied progress bar once loading
 * reaches 100.
 */
package com.midario.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.midario.framework.AppLog;

class ShowHtmlChromeClient extends WebChromeClient {
	final ShowHtml html;
	final ProgressBar progressBar;
	
	ShowHtmlChromeClient(ShowHtml a, ProgressBar pb) {
		this.html = a;
		this.progressBar = pb;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		AppLog.debug("ShowHtml", "newProgress:" + newProgress);
		// Below 100 the bar is left as it is, and nothing in this class shows it again once
		// hidden.
		if(newProgress >= 100){
			progressBar.setVisibility(View.GONE);
		}
	}
}
