package com.midario.ui;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.DeviceType;
import com.midario.framework.swiper.SwiperCallback;
import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.utils.BackgroundTask;

class SwipeInitTask extends BackgroundTask<Void, Void, Void> {

	final SwipeTypeClickListener parent;
	final DeviceType model;
	
	SwipeInitTask(SwipeTypeClickListener a, DeviceType m) {
		this.parent = a;
		this.model = m;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		SwiperManager.getInstance().init((SwiperCallback) null);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		AppLog.debug("SwipeDevice", "onPostExecute before initSwiper");
		parent.device.initSwiper(model);
		AppLog.debug("SwipeDevice", "onPostExecute after initSwiper");
	}
}
