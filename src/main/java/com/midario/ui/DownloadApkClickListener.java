/*
 * Click handler that asks the session singleton to open a fixed APK download address from the
 * function screen, passing false as the last flag. Any exception is printed and the click then
 * does nothing more.
 */
package com.midario.ui;

import android.view.View;
import com.midario.framework.SessionParams;

class DownloadApkClickListener implements View.OnClickListener{
	final HpFunctionActivity activity;
	DownloadApkClickListener(HpFunctionActivity functionActivity){
		this.activity = functionActivity;
	}
	public void onClick(View v) {
		try {
			SessionParams.getInstance().openUrl(activity,"http://203.0.113.10/dd.myapp.com/16891/665DF432513485B27BBD3EC857812144.apk?mkey=54abae6fd2d7d22b&f=a00e&fsname=com%2Eexample%2Eappone%5F1%2E3%2E8%5F18.apk&asr=8eff&p=.apk", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
