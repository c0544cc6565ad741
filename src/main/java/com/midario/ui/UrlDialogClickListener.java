/*
 * Dialog button handler that opens the stored address through the session singleton. It uses the
 * given page, not the about screen, as the context, and exceptions are printed and swallowed.
 */
package com.midario.ui;

import android.content.DialogInterface;
import com.midario.framework.SessionParams;

class UrlDialogClickListener implements DialogInterface.OnClickListener{
	final HpAboutActivity activity;
	final ZZTong page;
	final String url;
	UrlDialogClickListener(HpAboutActivity aboutActivity,ZZTong zzTong,String link){
		this.activity = aboutActivity;
		this.page = zzTong;
		this.url = link;
	}
	public void onClick(DialogInterface dialog, int which) {
		try {
			SessionParams.getInstance().openUrl(page, url, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
