/*
 * Lets the user pick one rate for a transfer amount before the card is read. The RateInfo extra
 * "rates" supplies the list, and each entry becomes a radio button whose id is its index.
 * MuiltateRateChangeListener watches the group. The confirm button calls runWithSwiper with a
 * normal transaction and MuiltateSubmitTask, but only once selectedRate is set.
 */
package com.midario.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.swiper.TransType;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.model.Rate;
import com.midario.zztong.hp.model.RateInfo;

import java.util.List;

/**
 * Rate choice for a transfer amount: one radio button per rate offered by zztRateList.do, then
 * the card is read with the chosen rate.
 */
public class Muiltate extends ZZTong {

	RateInfo rateInfo;
	double amount;
	List<Rate> rateList;
	Rate selectedRate;
	int rateCode;
	int isPublicCharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.muiltate);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(StringRes.pay_choose_rate);
		rateInfo = (RateInfo) getIntent().getSerializableExtra("rates");
		// A missing amount extra reads as 0.
		amount = getIntent().getDoubleExtra("amount", 0);
		rateList = rateInfo.getRates();
		((TextView) findViewById(ViewIds.tvAmount)).setText(HexUtil.formatMoney(amount));

		RadioGroup group = (RadioGroup) findViewById(ViewIds.muulitRate);
		// Ids run from 0 to size-1, so three rates give buttons with ids 0, 1 and 2.
		for (int i = 0; i < rateList.size(); i++) {
			RadioButton button = new RadioButton(this);
			// the listener reads the checked id as the index into rateList
			button.setId(i);
			button.setText(rateList.get(i).getName());
			group.addView(button);
		}
		group.setOnCheckedChangeListener(new MuiltateRateChangeListener(this));
		findViewById(ViewIds.btn_confirmRate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v != null && v.getId() == ViewIds.btn_confirmRate) {
			// Without a chosen rate, tapping confirm only shows the choose-rate toast and nothing
			// is read from the card.
			if (selectedRate == null) {
				Toast.makeText(this, StringRes.pay_choose_rate, Toast.LENGTH_SHORT).show();
				return;
			}
			runWithSwiper(TransType.NORMAL_TRANS, new MuiltateSubmitTask(this));
		}
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
