/*
 * Click handler that opens a fixed media-portal address through the session singleton from the
 * function screen, with false as the last flag. Exceptions are printed and swallowed.
 */
package com.midario.ui;

import android.view.View;
import com.midario.framework.SessionParams;

class OpenMediaPortalClickListener implements View.OnClickListener{
	final HpFunctionActivity activity;
	OpenMediaPortalClickListener(HpFunctionActivity functionActivity){
		this.activity = functionActivity;
	}
	public void onClick(View v) {
		try {
			SessionParams.getInstance().openUrl(activity,"http://www.media-portal.example", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
