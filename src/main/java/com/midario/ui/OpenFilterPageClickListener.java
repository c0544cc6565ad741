/*
 * Click handler that opens a fixed filter-page address, with tracking parameters in its query
 * string, through the session singleton from the function screen. The last flag is false, and any
 * exception is only printed.
 */
package com.midario.ui;

import android.view.View;
import com.midario.framework.SessionParams;

class OpenFilterPageClickListener implements View.OnClickListener{
	final HpFunctionActivity activity;
	OpenFilterPageClickListener(HpFunctionActivity functionActivity){
		this.activity = functionActivity;
	}
	public void onClick(View v) {
		try {
			SessionParams.getInstance().openUrl(activity,"http://www.offer-portal.example/m/unifilter/filter.html?utm_source=LFXBD016-FJZJ-WAP-TY&utm_medium=CPS&utm_campaign=filter1.0-WAP&amp;WT.mc_id=CXX-WXDLUFAXBD-016WAP-TY&amp;", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
