/*
 * Reads the PurchaseStatus passed in the intent and fills the result layout with its amount, apply
 * time and state. The amount is divided by 100 and shown with 元. Both time strings are parsed as
 * yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss. The status code decides whether the
 * arrival-time block stays visible.
 */
package com.midario.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.hpzztong.R;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.model.PurchaseStatus;

/**
 * 赎回结果: amount, state and times of one redemption (extra "purchaseStatus"). A failed one (W1, 02)
 * shows its reason in red and no arrival time.
 */
public class RedemptionResult extends ZZTong {

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.redemption_result);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(getString(StringRes.guangfa_redemption_result));
		// The extra must be present, because every line below dereferences status.
		PurchaseStatus status = (PurchaseStatus) getIntent().getSerializableExtra("purchaseStatus");
		((TextView) findViewById(ViewIds.redemptionAmount)).setText(HexUtil.formatAmount(status.getAmount() / 100) + "元");
		((TextView) findViewById(ViewIds.redemptionTime)).setText(DateUtil.format(DateUtil.parse(status.getApplyTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
		TextView statusView = (TextView) findViewById(ViewIds.redemptionStuts);
		// W1 and 02 count as failure. The status text gets the fail reason on a second line when
		// one is given, turns red, and the success block with the arrival time is hidden.
		if ("W1".equals(status.getStatusCode()) || "02".equals(status.getStatusCode())) {
			statusView.setText(status.getStatusText() + (TextUtils.isEmpty(status.getFailReason()) ? "" : "\n" + status.getFailReason()));
			statusView.setTextColor(Color.RED);
			findViewById(ViewIds.redemption_success_status).setVisibility(View.GONE);
		} else {
			statusView.setText(status.getStatusText());
			// A success without a purchase time hides the arrival block instead of showing an
			// empty date.
			if (TextUtils.isEmpty(status.getPurchaseTime())) {
				findViewById(ViewIds.redemption_success_status).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.redemptionArriveTime)).setText(DateUtil.format(DateUtil.parse(status.getPurchaseTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
}
