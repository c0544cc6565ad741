/*
 * Shown after account details are submitted for review: onCreate marks the account as CHECKING,
 * hides the side bars and wires the transaction button. Each onStart, while the account has no
 * CSN, binds the swiper named by the "csn" extra or, failing that, checks the upload state once
 * the registered device is ready.
 */
package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;
import com.midario.zztong.hp.device.DeviceInfo2;

/**
 * 提交审核成功
 */
public class UploadSuccess extends ZZTong {
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(TextUtils.isEmpty(AccountInfo.getCsn())) {
			String csn = getIntent().getStringExtra("csn");
			if (!TextUtils.isEmpty(csn)) {
				bindSwiper(csn);
				// Clearing the extra stops later starts from binding the same swiper again.
				getIntent().putExtra("csn", "");
			} else if (DeviceInfo2.isRegistered()) {
				if(DeviceInfo2.isReady()) {
					checkUploadState();
				}
			}
		}
	}


	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.submitsuccess);
		super.onCreate(savedInstanceState);

		AccountInfo.setStatus(AccountStatus.CHECKING);
		findViewById(ViewIds.left_bar).setVisibility(View.GONE);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		
		((TextView)findViewById(ViewIds.title)).setText(StringRes.upload_success);
		findViewById(ViewIds.btn_trans).setOnClickListener(new TransactionButtonListener(this));
	}

	/**
	 * Back always goes to the account tab and closes this page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onAccountTab(null);
			finish();
			handled = true;
			break;
		}
		if (!handled)
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	final void goToTransfer() {
		onTransferTab(null);
	}

}
