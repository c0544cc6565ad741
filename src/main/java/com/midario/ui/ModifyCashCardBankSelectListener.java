/*
 * Reacts to a bank chosen in a spinner: stores it on the ModifyCashCard activity, shows or hides
 * the province, area and sub-bank rows from the bank's three flags, and asks for the province list
 * when the province flag is "1". Afterwards it reads the one-shot "subBankName" and "areaName"
 * extras on the activity's intent to decide whether earlier sub-bank, area and province choices
 * survive.
 */
package com.midario.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.midario.framework.AppLog;
import com.midario.zztong.hp.model.BankItem;

/**
 * 银行选择监听器
 */
class ModifyCashCardBankSelectListener implements AdapterView.OnItemSelectedListener {

	final ModifyCashCard activity;
	
	ModifyCashCardBankSelectListener(ModifyCashCard activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> preant, View view, int position, long id) {
		// Takes the item from the adapter, not the view, so it gets the BankItem model at that
		// position.
		activity.selectedBank = (BankItem) preant.getAdapter()
				.getItem(position);
		AppLog.log("ModifyCashCard", "mMainBank:" + activity.selectedBank.getName());
		
		// Only the exact string "1" shows the row; any other value hides it and drops the chosen
		// province.
		if(activity.selectedBank.getProvinceFlag().equals("1")){
			activity.provinceLayout.setVisibility(View.VISIBLE);
			activity.provinceView.setVisibility(View.VISIBLE);
			activity.requestProvinceList(activity.selectedBank.getCode());
		}else{
			activity.selectedProvince = null;
			activity.provinceLayout.setVisibility(View.GONE);
			activity.provinceView.setVisibility(View.GONE);
		}
		
		if(activity.selectedBank.getAreaFlag().equals("1")){
			activity.areaLayout.setVisibility(View.VISIBLE);
			activity.areaView.setVisibility(View.VISIBLE);			
		}else{
			activity.clearArea();
			activity.areaLayout.setVisibility(View.GONE);
			activity.areaView.setVisibility(View.GONE);
		}
		
		if(activity.selectedBank.getSubBankFlag().equals("1")){
			activity.subBankLayout.setVisibility(View.VISIBLE);
			activity.subBankView.setVisibility(View.VISIBLE);
		}else{
			activity.clearSubBank();
			activity.subBankLayout.setVisibility(View.GONE);
			activity.subBankView.setVisibility(View.GONE);
		}
		
		// These extras mark values restored from an earlier edit: the first selection finds them
		// set and blanks them, keeping the restored choices, while later selections find them
		// empty and clear. Because this runs after the flag checks, a bank with areaFlag "1" and
		// no "areaName" extra keeps the area row visible yet still runs clearArea() and nulls
		// selectedProvince.
		Intent intent = activity.getIntent();
		{
			String bankAreaName = intent.getStringExtra("subBankName");//上次的支行信息
			AppLog.debug("------", "==subBankName===" + bankAreaName);
			if (!TextUtils.isEmpty(bankAreaName)) {
				intent.putExtra("subBankName", "");
			} else {
				activity.clearSubBank();
				activity.selectedProvince = null;
			}
		}

		{
			String bankAreaName = intent.getStringExtra("areaName");//上次的区信息
			AppLog.debug("------", "==bankAreaName===" + bankAreaName);
			if (!TextUtils.isEmpty(bankAreaName)) {
				intent.putExtra("areaName", "");
			} else {
				activity.clearArea();
				activity.selectedProvince = null;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// With no bank selected, all three selections are reset and the sub bank and area are
		// cleared.
		activity.selectedBank = null;
		activity.selectedProvince = null;
		activity.selectedArea = null;
		AppLog.log("onNothingSelected", "onNothingSelected");
		activity.clearSubBank();
		activity.clearArea();
	}

}
