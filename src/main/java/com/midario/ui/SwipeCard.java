/*
 * Posts status 1 to SwipeCardHandler, starts swiper polling, then waits for the reader callbacks.
 * A successful read (request 1, result 0) from either callback returns the account. A no-response
 * result shows a tip, and an IC card with several applications gets a list dialog. Giving up goes
 * through skipSwipe, which also cancels a pending application choice. Polling is stopped on both
 * exits, and the card view is stopped in onDestroy.
 */
package com.midario.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.framework.swiper.listener.ApplicationSelectListener;
import com.midario.zztong.hp.ui.SwiperCardView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a card number by swiping or inserting the card; the result carries it as "account".
 */
public class SwipeCard extends ZZTong {

	SwiperCardView swiperCardView;
	ViewGroup swipeContainer;
	Dialog selectICAppDialog;
	private Runnable cancelAppSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.swipe_card);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(StringRes.pay_swipe_card);
		swipeContainer = (ViewGroup) findViewById(ViewIds.llContent);
		Message msg = new Message();
		msg.getData().putInt("status", 1);
		// The handler is built on this thread's looper, so the status message is handled after
		// onCreate returns.
		new SwipeCardHandler(this).sendMessage(msg);
		startSwiperPolling();
	}

	@Override
	public void onSwiperStatusChanged(int request, int result, String plainAccount, boolean fallback) {
		super.onSwiperStatusChanged(request, result, plainAccount, fallback);
		if (request == 1 && result == 0) {
			finishWithAccount(plainAccount);
		} else if ((request == 1 || request == 2) && (result == 2 || result == 3)) {
			showTip(this, getString(StringRes.tip), getString(StringRes.card_no_response), false,
					new SwipeCardConfirmListener(this));
		}
	}

	@Override
	public void onSwiperStatusMap(int request, int result, HashMap<String, String> map) {
		super.onSwiperStatusMap(request, result, map);
		if (request == 1 && result == 0) {
			// The map form carries the plain number under PlainAccountKey, and a missing key gives
			// a null account.
			finishWithAccount(map.get("PlainAccountKey"));
		}
	}

	private void finishWithAccount(String account) {
		// Polling stops first, then the number goes back as "account" with RESULT_OK.
		stopSwiperPolling();
		Intent data = new Intent();
		data.putExtra("account", account);
		setResult(RESULT_OK, data);
		goBack();
	}

	@Override
	public void onSwiperReady(Runnable tryAgainTask) {
		showTip(this, getString(StringRes.tip_title), getString(StringRes.no_available_card), false,
				new SwipeCardRunnableClickListener(this, tryAgainTask));
	}

	@Override
	public void onSwiperList(ArrayList<String> appList, ApplicationSelectListener listener) {
		// The cancel task is kept so that skipSwipe can release the reader's pending selection if
		// the user gives up.
		cancelAppSelection = new SwipeCardCancelRunnable(this, listener);
		selectICAppDialog = new AlertDialog.Builder(this).setTitle(StringRes.pay_select_app)
				.setItems(appList.toArray(new String[appList.size()]), new SwipeCardSelectListener(this, listener))
				.setNegativeButton(StringRes.cancel, new SwipeCardSkipListener(this))
				.setCancelable(false).show();
	}

	/** The back control of the swipe panel: asks whether to give up reading the card. */
	void onSwipeBack() {
		showTip(this, getString(StringRes.tip), getString(StringRes.pay_give_up_swipe), true,
				new SwipeCardSkipListener(this), null);
	}

	/** Gives up reading the card: the reader is told and the page closes without a number. */
	void skipSwipe() {
		// The dialog is dismissed through runOnUiThread, so skipSwipe may be called off the UI
		// thread.
		runOnUiThread(new DismissSelectAppRunnable(this));
		if (cancelAppSelection != null) {
			cancelAppSelection.run();
			// Cleared after running, so the cancel runs at most once.
			cancelAppSelection = null;
		}
		stopSwiperPolling();
		goBack();
	}

	@Override
	protected void onDestroy() {
		// The card view may be null here, and it is cleared after stopping.
		if (swiperCardView != null) {
			swiperCardView.stop();
			swiperCardView = null;
		}
		super.onDestroy();
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
