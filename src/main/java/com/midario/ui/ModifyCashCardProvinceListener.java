/*
 * Records the province picked in a spinner on the ModifyCashCard activity and decides whether the
 * earlier area choice survives. A non-empty "provinceName" extra marks a restored province: the
 * first selection blanks it together with "provinceId" and keeps the area, and any later selection
 * clears the area.
 */
package com.midario.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.midario.framework.AppLog;
import com.midario.zztong.hp.model.BankProvince;

class ModifyCashCardProvinceListener implements AdapterView.OnItemSelectedListener {
	
	final ModifyCashCard activity;
	
	ModifyCashCardProvinceListener(ModifyCashCard activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> preant, View view, int position, long id) {
		activity.selectedProvince = (BankProvince) preant.getAdapter().getItem(
				position);

		Intent intent = activity.getIntent();
		{
			String bankAreaName = intent.getStringExtra("provinceName");// 上次的信息
			AppLog.debug("mSelectedProvince", "bankAreaName:" + bankAreaName
					+ " postion:" + position + "  mSelectedProvince:"
					+ activity.selectedProvince.getName());
			if (!TextUtils.isEmpty(bankAreaName)) {
				intent.putExtra("provinceName", "");
				intent.putExtra("provinceId", "");
			} else {
				activity.clearArea();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Drops the area when nothing is selected; selectedProvince is left as it was.
		activity.selectedArea = null;
		activity.clearArea();
	}
	
}
