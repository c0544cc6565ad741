/*
 * Closes the web page screen when any dialog button is clicked.
 */
package com.midario.ui;

import android.content.DialogInterface;

class ShowHtmlExitListener implements DialogInterface.OnClickListener {
	final ShowHtml html;
	ShowHtmlExitListener(ShowHtml a){
		this.html = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		html.finish();
	}
}
