/*
 * Click handler that opens a fixed shop-portal address through the session singleton from the
 * function screen, with false as the last flag. Exceptions are printed and swallowed.
 */
package com.midario.ui;

import android.view.View;
import com.midario.framework.SessionParams;

class OpenShopPortalClickListener implements View.OnClickListener{
	final HpFunctionActivity activity;
	OpenShopPortalClickListener(HpFunctionActivity functionActivity){
		this.activity = functionActivity;
	}
	public void onClick(View v) {
		try {
			SessionParams.getInstance().openUrl(activity,"http://www.shop-portal.example", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
