/*
 * Click handler that opens a fixed HTTPS service-portal address through the session singleton from
 * the function screen, with false as the last flag. Exceptions are printed and swallowed.
 */
package com.midario.ui;

import android.view.View;
import com.midario.framework.SessionParams;

class OpenServicePortalClickListener implements View.OnClickListener{
	final HpFunctionActivity activity;
	OpenServicePortalClickListener(HpFunctionActivity functionActivity){
		this.activity = functionActivity;
	}
	public void onClick(View v) {
		try {
			SessionParams.getInstance().openUrl(activity,"https://www.service-portal.example/", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
