/*
 * Calls the swiper manager's init with a null listener in doInBackground. Then, in onPostExecute,
 * it has the swipe device screen select the device type it was given.
 */
package com.midario.ui;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.DeviceType;
import com.midario.framework.swiper.SwiperListener;
import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.util.BackgroundTask;

class SwipeInitTask extends BackgroundTask<Void, Void, Void> {

	final SwipeTypeClickListener parent;
	final DeviceType model;
	
	SwipeInitTask(SwipeTypeClickListener a, DeviceType m) {
		this.parent = a;
		this.model = m;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The cast picks the init overload that takes a SwiperListener for the null argument.
		SwiperManager.getInstance().init((SwiperListener) null);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		AppLog.debug("SwipeDevice", "onPostExecute before initSwiper");
		parent.device.selectSwiperType(model);
		AppLog.debug("SwipeDevice", "onPostExecute after initSwiper");
	}
}
