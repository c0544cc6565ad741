/*
 * Each message rebuilds VPOS's content area for the stage in "status". Any running card view is
 * stopped, the old views are removed, and a prompt, card view or PIN screen is added. With the
 * phone keypad, the handler collects the PIN itself through the keypad callbacks and hands exactly
 * six digits to SwiperManager with the transaction start time. It changes VPOS's views, so it must
 * run on the UI thread's looper.
 */
package com.midario.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.ui.HPNumberKeyboard;
import com.midario.framework.ui.OnClickButtonLinster;
import com.midario.zztong.hp.ui.SwiperCardView;

/**
 * Shows what the transaction page waits for. Bundle "status": 1 the card (and starts reading it),
 * 2 the PIN ("hasKeyBoard": typed on the reader's own keypad, else on the phone's keypad), 3 the
 * card being read, 4 the amount to confirm on the reader, 5 and 6 the transaction being processed.
 */
class VposStatusHandler extends Handler implements OnClickButtonLinster, View.OnClickListener {

	/**
	 * Both the star mask and the OK check use this value. The mask string holds exactly six stars,
	 * so a larger value would make substring fail.
	 */
	private static final int PIN_LENGTH = 6;

	final VPOS activity;
	private final StringBuilder pin = new StringBuilder();
	private TextView pinView;

	VposStatusHandler(VPOS a) {
		this.activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the page is finishing, or before its layout exists, are
		// dropped.
		if (activity.isFinishing() || activity.contentLayout == null) {
			return;
		}
		Bundle data = msg.getData();
		int status = data.getInt("status");
		// The previous card view is stopped before the views are removed, so a change of status
		// never leaves a reader view running.
		stopCardView();
		activity.contentLayout.removeAllViews();
		if (status == 1) {
			addPrompt(activity.getString(StringRes.please_swiper));
			// A new card view is made each time and kept on VPOS, so the next message can stop it.
			activity.swiperCardView = new SwiperCardView(activity, null);
			activity.contentLayout.addView(activity.swiperCardView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			activity.startSwiperPolling();
		} else if (status == 2) {
			View pinScreen = LayoutInflater.from(activity).inflate(LayoutRes.vpos_pin, activity.contentLayout, false);
			activity.contentLayout.addView(pinScreen);
			pinView = (TextView) pinScreen.findViewById(ViewIds.pwdView);
			pinScreen.findViewById(ViewIds.btnPwdBack).setOnClickListener(this);
			HPNumberKeyboard keyboard = (HPNumberKeyboard) pinScreen.findViewById(ViewIds.numberKeyBoard);
			// Each PIN screen starts with an empty buffer.
			pin.setLength(0);
			// On the reader's keypad nothing is typed here, so the phone keypad and the mask are
			// hidden and no listener is set.
			if (data.getBoolean("hasKeyBoard")) {
				((TextView) pinScreen.findViewById(ViewIds.tvCardPinTitle)).setText(StringRes.pay_pin_on_reader);
				keyboard.setVisibility(View.GONE);
				pinView.setVisibility(View.GONE);
			} else {
				((TextView) pinScreen.findViewById(ViewIds.tvCardPinTitle)).setText(StringRes.pay_pin_on_phone);
				keyboard.setClickButtonLinster(this);
			}
		} else if (status == 3) {
			addPrompt(activity.getString(StringRes.pay_reading_card));
		} else if (status == 4) {
			addPrompt(activity.getString(StringRes.pay_confirm_amount_on_reader));
		} else {
			addPrompt(activity.getString(StringRes.pleasewait));
		}
	}

	private void addPrompt(String text) {
		TextView prompt = new TextView(activity);
		prompt.setText(text);
		prompt.setPadding(24, 24, 24, 24);
		activity.contentLayout.addView(prompt);
	}

	private void stopCardView() {
		if (activity.swiperCardView != null) {
			activity.swiperCardView.stop();
			activity.swiperCardView = null;
		}
	}

	@Override
	public void onClickNumButton(String text) {
		// Digits beyond six are ignored, and the mask shows one star per digit, so three digits
		// give "***".
		if (pin.length() < PIN_LENGTH) {
			pin.append(text);
			pinView.setText("******".substring(0, pin.length()));
		}
	}

	@Override
	public void onClickDelete() {
		if (pin.length() > 0) {
			pin.setLength(pin.length() - 1);
			pinView.setText("******".substring(0, pin.length()));
		}
	}

	@Override
	public void onClickOK() {
		// OK with fewer than six digits does nothing. A full PIN goes to SwiperManager, the buffer
		// is cleared, and the screen falls back to the wait prompt.
		if (pin.length() == PIN_LENGTH) {
			SwiperManager.getInstance().setPin(pin.toString(), activity.getStartTime());
			pin.setLength(0);
			activity.contentLayout.removeAllViews();
			addPrompt(activity.getString(StringRes.pleasewait));
		}
	}

	/** The back key of the PIN screen leaves the transaction. */
	@Override
	public void onClick(View v) {
		activity.leaveTransaction();
	}
}
