/*
 * Runs a transfer amount-entry screen. On each start it asks the server for the lowest allowed
 * amount, and that reply triggers the product query that decides whether the agreement checkbox
 * and its text are shown. On confirm, the entered amount is checked against the minimum and the
 * account status, a can-buy flag is written to the session, and a rate-list request is sent with
 * the amount encrypted in hundredths. The rate reply either opens Muiltate with the rates and
 * amount or, when no rates come back, starts payment through the swiper. All three replies arrive
 * through onNetResponse, told apart by request name.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.AppLog;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.TransType;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.model.RateInfo;

import com.midario.framework.RecordMap;

import java.util.Hashtable;

public class InputPaymentAmount extends AbstractKeyboardInputAmount {

	/**
	 * Lowest allowed amount in hundredths of the entered unit, as the server returns it. It stays
	 * 0.0 until that reply arrives, so before then onConfirm's minimum check rejects no amount.
	 */
	private Double minAmount = 0.0d;

	/**
	 * Threshold in hundredths from the product query. A value above zero shows the agreement
	 * checkbox, and onConfirm divides it by 100 before comparing it with the entered amount.
	 */
	private double autoPaymentMinAmount;
	private double firstAmount;
	private double unusedAmount = 0.00d;
	/**
	 * Last confirmed amount in the entered unit. It is kept in a field because the later rate
	 * reply passes it on to Muiltate.
	 */
	double amount = 0.00d;

	private boolean userCanBuy = false;

	@Override
	public boolean onNetResponse(String requestName, Hashtable<String, Object> respMap,
			boolean isCache) {
		// Stays false for the product reply and for unknown names where the base handler returns
		// false; the other branches set it true.
		boolean hasContinue = false;
		// the product query skips the generic exception handling.
		if (!requestName.equals("zztAutoPaymentFinancingProduct.do")
				&& super.onNetResponse(requestName, respMap, isCache)) {
			// the code which process generic exception.
			hasContinue = true;

		}
		else if ("zztGetLowestAccountTransferAmount.do"
				.equals(requestName)) {

			byte[] respData = (byte[]) respMap.get("respData");
			RecordMap responseRecordMap = ResponseParser.parse(respData, encryptedResponse);

			// The minimum is stored before the product request is chained, so the two queries
			// always run in this order: lowest amount first, then product.
			minAmount = (Double) responseRecordMap.get("amount");
			hasContinue = true;
			requestServer(this,
                    "zztAutoPaymentFinancingProduct.do",
                    buildProductParams(), true);

		}
		// fetch rate information..
		else if ("zztRateList.do".equals(requestName)) {

			byte[] respData = (byte[]) respMap.get("respData");
			RateInfo rateInfo = RateInfo.parse(respData, encryptedResponse);

			AppLog.d("pmlog",
					"rates.isRateNull()=====:" + rateInfo.isRateNull());

			// When rates exist, both the rates and the current amount field go to Muiltate and
			// this screen closes. With no rates, payment starts directly on the swiper with the
			// same rate object.
			if (!rateInfo.isRateNull()) {
				Intent intent = new Intent(InputPaymentAmount.this,
						Muiltate.class);
				intent.putExtra("rates", rateInfo);
				intent.putExtra("amount", amount);
				startActivity(intent);
				goBack();
			} else {

				runWithSwiper(TransType.NORMAL_TRANS,
						new StartVposPaymentRunnable(
								InputPaymentAmount.this, rateInfo));
			}
			hasContinue = true;
		}
		// 查询是否具备极速转账功能代码
		else if ("zztAutoPaymentFinancingProduct.do".equals(requestName)) {
			// Because this request bypasses the generic handling, any parse or cast failure lands
			// in the catch. The catch unchecks and hides the checkbox and hides the agreement text.
			try {

				closeProgressDialog();
				byte[] respData = (byte[]) respMap.get("respData");
				RecordMap responseRecordMap = ResponseParser.parse(respData, encryptedResponse);
				// 极速转账是否展示
				autoPaymentMinAmount = (Double) responseRecordMap
						.get("autoPaymentMinAmount");
				// 首次贷款额度
				firstAmount = (Double) responseRecordMap
						.get("firstAmount");
				// Saved to the session before the threshold test, so it is stored whether or not
				// the checkbox is shown.
				SessionParams.getInstance().put("guangfa_firstAmount", firstAmount);
				// Example: a threshold of 50000 shows the box pre-checked along with the agreement
				// text from the reply. A threshold of 0 or below hides both and unchecks the box,
				// so onConfirm cannot set the can-buy flag.
				if (autoPaymentMinAmount > 0.00d) {
					// 协议内容
					String moCheckString = (String) responseRecordMap
							.get("serviceAgreementValue");
					btnConfirmCheckBox.setChecked(true);
					btnConfirmCheckBox.setVisibility(View.VISIBLE);
					mobileVerificationAgreementView
							.setVisibility(View.VISIBLE);
					mobileVerificationAgreementView
							.setText(moCheckString);

				} else {
					btnConfirmCheckBox.setChecked(false);
					btnConfirmCheckBox.setVisibility(View.GONE);
					mobileVerificationAgreementView
							.setVisibility(View.GONE);
				}

			} catch (Exception e) {

				btnConfirmCheckBox.setChecked(false);
				btnConfirmCheckBox.setVisibility(View.GONE);
				mobileVerificationAgreementView.setVisibility(View.GONE);
			}

		}

		return hasContinue;

	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(ViewIds.title)).setText(StringRes.tab_transfer);
	}

	@Override
	protected boolean onConfirm() {

		// check input amount
		if (!checkGpsEnabled(true)) {

			return false;
		}

		String text = amountInput.getText().toString();
		if (TextUtils.isEmpty(text)) {
			return false;
		}

		amount = Double.parseDouble(text);

		// The input is in whole units while minAmount is in hundredths. Entering 5 gives 500,
		// which fails against a minimum of 1000, and the toast then shows 10.0.
		if (amount * 100 < minAmount) {

			Toast.makeText(
					this,
					getString(StringRes.min_transfer_alert,
							(minAmount / 100)), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Accounts with status NOUPLOAD stop here. The prompt appears only when the swiper check
		// passes, but confirmation is refused either way.
		if (com.midario.zztong.hp.account.AccountInfo.getStatus() == com.midario.zztong.hp.account.AccountStatus.NOUPLOAD) {
			if (checkSwiperReady(this, true))
				showTip(this, getString(StringRes.tip),
						getString(StringRes.QualificationsPromptVOP_2), true,
						new ConfirmPaymentClickListener(this), null);
			return false;
		}
		
		AppLog.d("pmlog", "selectAmount:" + amount);
		AppLog.d("qnlog", autoPaymentMinAmount/100 + "");
		// 判断是否有勾选相关协议，记录该标识到本地方便过后传值使用

		if (amount >= autoPaymentMinAmount / 100 && btnConfirmCheckBox.isChecked()) {
			// Reached only when the amount is at least the threshold over 100 (50000 means 500)
			// and the box is checked. The else branch writes false, so a true left by an earlier
			// confirm is overwritten.
			userCanBuy = true;
			AppLog.d("qnlog","标志" + userCanBuy);
			SessionParams.getInstance().put("guangfa_user_can_buy", userCanBuy);
		} else {
			SessionParams.getInstance().put("guangfa_user_can_buy", false);
		}
		
		// Returns true only after the rate request is sent; every earlier exit returns false.
		requestRates(amount);

		return true;
	}
	
	private void requestLowestAmount(){
		// get the lowest amount from server
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("version", SessionParams.version);
		params.put("platform", "ANDROID");
		params.put("channel", SessionParams.channel);

		requestServer(this, "zztGetLowestAccountTransferAmount.do",
				params, true);
	}

	/**
	 * 查询产品的请求参数
	 */
	private Hashtable<String, String> buildProductParams() {

		Hashtable<String, String> params = new Hashtable<String, String>();

		// 渠道号
		params.put("channel", SessionParams.channel);
		// 商户端渠道号
		params.put("clientChannel", ZZTConfig.clientChannel);
		// 产品编号
		params.put("productCode", "HLC");
		return params;
	}

	// fetch rates from server
	private void requestRates(double amount) {

		// The amount is sent as a rounded count of hundredths, for example 12.34 becomes 1234.
		// Math.round absorbs binary error in the product, and the result is encrypted with mode 1.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("version", SessionParams.version);
		params.put("clientChannel", ZZTConfig.clientChannel);
		params.put("businessType", "1");

		params.put(
				"amount",
				SecureManager.getInstance().crypt("" + Math.round(amount * 100), 1,
						null));
		requestServer(this, "zztRateList.do", params, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		isMainPage = true;
		super.onCreate(savedInstanceState);

		// Called with false here; onConfirm calls it with true and stops when it fails.
		checkGpsEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, not only on creation, so the minimum and the product check refresh
		// whenever the screen comes back.
		requestLowestAmount();

	}
}
