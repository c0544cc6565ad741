/*
 * Click handler that asks the session singleton to open a second fixed APK download address from
 * the function screen, with false as the last flag. Exceptions are printed and swallowed.
 */
package com.midario.ui;

import android.view.View;
import com.midario.framework.SessionParams;

class DownloadOtherApkClickListener implements View.OnClickListener{
	final HpFunctionActivity activity;
	DownloadOtherApkClickListener(HpFunctionActivity functionActivity){
		this.activity = functionActivity;
	}
	public void onClick(View v) {
		try {
			SessionParams.getInstance().openUrl(activity,"http://203.0.113.10/dd.myapp.com/16891/FDAA1C648F14CD1F962339DF4A165003.apk?mkey=54abbd82d2d7d22b&f=d588&fsname=com%2Eexample%2Eapptwo%5F2%2E0%5F18.apk&p=.apk", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
