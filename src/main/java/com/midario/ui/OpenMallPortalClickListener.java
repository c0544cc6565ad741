/*
 * Click handler that opens a fixed mall-portal address through the session singleton from the
 * function screen, with false as the last flag. Exceptions are printed and swallowed.
 */
package com.midario.ui;

import android.view.View;
import com.midario.framework.SessionParams;

class OpenMallPortalClickListener implements View.OnClickListener{
	final HpFunctionActivity activity;
	OpenMallPortalClickListener(HpFunctionActivity functionActivity){
		this.activity = functionActivity;
	}
	public void onClick(View v) {
		try {
			SessionParams.getInstance().openUrl(activity,"http://c.mall-portal.example/wap/index.act", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
