/*
 * Prints a transfer voucher in the background. It builds a text receipt from the activity's bill,
 * sends it to the swiper's printer, and then prints the scaled signature bitmap. The progress
 * dialog opened in onPreExecute is closed when the task completes or is cancelled. On success it
 * shows a toast and runs the optional callback. On either print failure it offers a
 * retry-or-cancel dialog.
 */
package com.midario.ui;

import android.widget.Toast;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.util.BackgroundTask;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;

class PrintVoucherTask extends BackgroundTask<Void, Void, Boolean> {

	final TransferSuccessed activity;
	final Runnable callback;

	PrintVoucherTask(TransferSuccessed a, Runnable cb) {
		this.activity = a;
		this.callback = cb;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		AppLog.info("kzhou", "print-----doInBackground");
		StringBuffer context = new StringBuffer();
		// The transaction time is reparsed from yyyyMMddHHmmss into yyyy-MM-dd HH:mm:ss. The
		// amount is divided by 100 before formatting, so a bill amount of 12345 is formatted from
		// 123.45.
		context.append(
				"\n             "
						+ activity.getResources().getString(
								StringRes.trans_Voucher) + "\n\n")
				.append(activity.getString(StringRes.business_information)
						+ activity.bill.getMerchantName() + "\n")
				.append(activity.getString(StringRes.business_no)
						+ activity.bill.getMerchantNo() + "\n")
				.append(activity.getString(StringRes.transfer_success_card_no)
						+ activity.bill.getCardNo() + "\n")
				.append(activity.getString(StringRes.txn_type)
						+ activity.getString(StringRes.account_transfer) + "\n")
				.append(activity.getString(StringRes.batch_no)
						+ activity.bill.getBatchNo() + "\n")
				.append(activity.getString(StringRes.date_time)
						+ DateUtil.format(
										DateUtil.parse(activity.bill.getTransTime(),
												"yyyyMMddHHmmss"),
										"yyyy-MM-dd HH:mm:ss") + "\n")
				.append(activity.getString(StringRes.amount_no)
						+ HexUtil.formatAmount((double) activity.bill
								.getAmount() / (double)100) + "\n")
				.append(activity.getString(StringRes.customer_signature) + ":\n");
		if (!SwiperManager.getInstance().printText(
				context.toString())) {
			return false;
		}
		// The signature is printed only after the text succeeded, so a failed text print never
		// produces a lone signature.
		if(!SwiperManager.getInstance().printImage(
				120, activity.scaleBitmap(activity.signatureBitmap))){
			return false;
		}
		AppLog.info("kzhou", "print-----doInBackground");
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		AppLog.info("kzhou", "print-----onPostExecute:" + result);
		activity.closeProgressDialog();
		if (true == result) {
			Toast.makeText(
					activity,
					activity.getString(StringRes.printed_success),
					Toast.LENGTH_SHORT).show();
			// The callback may be null, and it runs only after both print steps succeed.
			if (callback != null)
				callback.run();
		} else
			activity.showAlertDialog(activity,
					activity.getString(StringRes.tip),
					activity.getString(StringRes.printed_failed), false,
					activity.getString(StringRes.retry_printed),
					new PrintRetryListener(this),
					activity.getString(StringRes.cancel_printed),
					new PrintCancelListener(this), null, null);
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled();
		activity.closeProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Opens the dialog that onPostExecute and onCancelled both close.
		activity.showProgressDialog(activity,
				activity.getString(StringRes.printting));
		AppLog.info("kzhou", "print-----onPreExecute");
	}
}
