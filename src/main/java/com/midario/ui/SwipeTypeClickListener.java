/*
 * Reads the checked row of the swiper list, records its display name and maps the row to a device
 * type, then starts initialisation in the background. With nothing checked, it only shows a toast.
 */
package com.midario.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.midario.framework.swiper.DeviceType;

class SwipeTypeClickListener implements View.OnClickListener {

	final SwipeDevice device;
	
	SwipeTypeClickListener(SwipeDevice a) {
		this.device = a;
	}

	@Override
	public void onClick(View v) {
		int position = device.swiperListView.getCheckedItemPosition();

		if (AdapterView.INVALID_POSITION == position) {
			Toast.makeText(device, StringRes.please_select_swiper,
					Toast.LENGTH_SHORT).show();
		} else {
			device.setSwiperTypeName(device.getResources().getStringArray(IdResources.swipe_types)[position]);
			
			int[] types = device.getResources().getIntArray(IdResources.swipe_model);
			// Both arrays are read at the same position. If swipe_model holds 2 there, the model
			// is DeviceType.values()[2], so array entries must be valid enum ordinals.
			DeviceType model = DeviceType.values()[types[position]];
			
			SwipeInitTask task = new SwipeInitTask(this,model);
			task.execute();
		}
	}
}
