/*
 * Runs one card-swiper transaction, picked by the "action" byte in the launching intent: balance
 * enquiry (10), account transfer (8, 13), super transfer or repayment (15, 16) and merchant
 * payment notification (17 to 19). Swiper callbacks arrive in onSwiperStatusChanged,
 * onSwiperStatusMap and onSwiperEncryptResult, and these post screen states to statusHandler
 * through sendStatus. Collected card data goes to doNext, which fills a Hashtable and sends it
 * with requestWithDialog. onNetResponse parses each reply by URL and opens a result activity. For
 * super transfers, a fee query sets totalAmount and a confirm dialog appears; then terminalId,
 * currency, amount and target account are encrypted one after another. The static totalAmount,
 * transferAmount and needsPassword are set again in onCreate.
 */
package com.midario.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.AppLog;
import com.midario.framework.CupRequest;
import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.cup.CupMessageBuilder;
import com.midario.framework.cup.CupMessageParser;
import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.swiper.TransType;
import com.midario.framework.swiper.listener.ApplicationSelectListener;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.common.TextCipher;
import com.midario.zztong.hp.config.CupConfig;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.device.DeviceInfo2;
import com.midario.zztong.hp.model.TransResult;
import com.midario.zztong.hp.model.TransferAccount;
import com.midario.zztong.hp.ui.SwiperCardView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class VPOS extends ZZTong {
	static long elapsedTime = 0L;
	static float feeRate;

	/**
	 * Raw "status" string from the queryHXFourElements.do reply, kept before it is parsed to a
	 * number.
	 */
	private String queryStatus;

	AlertDialog alertDialog;

	LinearLayout contentLayout = null;

	SwiperCardView swiperCardView;

	/**
	 * Read from extras only when isRateNull is false; submitTransfer sends it, encrypted, only in
	 * that case.
	 */
	private int rateCode;

	/**
	 * Sent as "isPublicCharge" beside rateCode, under the same isRateNull condition.
	 */
	private int publicChargeFlag;

	private String orderId;

	/**
	 * Changes form during a super transfer: first the fee reply value after SecureManager crypt
	 * mode 0, then the swiper-encrypted result that replaces it in onSwiperEncryptResult.
	 */
	private String terminalId;

	/**
	 * For actions 15 and 16 it first holds the swiper "amount" from doNext, then the encrypted
	 * total from the encryption chain; for actions 17 to 19 it is read from the session
	 * "transAmount".
	 */
	private String encryptedAmount;
	private String accountNumber1;
	private String pan;
	private String track2;
	private String dynamicKeyData;
	private String encryptedCurrency;
	private String targetAccountEncrypted;
	private String plainAccount;
	private TransferAccount transferToAccount;
	private boolean isRateNull;
	private String encryptedPin;
	private String userName;
	private String idNumber;
	private String mobileNumber;
	private String merchantId;
	private String icNumber;
	private String dcData;
	/**
	 * Amount in minor units; the confirm dialog divides it by 100 for display. It is 0 for super
	 * transfers until the fee reply sets it to fee plus transferAmount.
	 */
	static double totalAmount;
	/**
	 * Transfer amount in minor units, from the "Transfer_Amount_Key" extra.
	 */
	private static long transferAmount;

	/**
	 * Sent as channelOrderCurrency; the same literal "156" is the plain value
	 * onSwiperEncryptResult matches to recognise the currency step.
	 */
	private final String currencyCode = "156";
	/**
	 * Set false for actions 10, 17, 18 and 19 and true for all other actions in onCreate.
	 */
	static boolean needsPassword = false;

	/**
	 * Set to true wherever screen status 1 is posted.
	 */
	private boolean statusRefreshed = false;
	private Handler statusHandler = new VposStatusHandler(this);
	Handler uiHandler = new VposUiHandler(this);

	/**
	 * Passes totalAmount, formatted to width 10, to onSwiperPlugIn. On legacy swipers it also
	 * posts screen status 4; onCreate then holds back status 1 until the swiper reports status 4.
	 */
	final void refreshAmount() {
		onSwiperPlugIn(HexUtil.formatAmount(Double.valueOf(totalAmount), 10));
		if (SwiperManager.getInstance().isLegacyEnabled()) {
			sendStatus(4);
		}
	}

	/**
	 * Asks the server for the card holder's real-name record, sending the encrypted plain card
	 * number. In onNetResponse, status 0 opens RealNameAuthentication and status 1 submits the
	 * super transfer.
	 */
	private void queryRealName() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("channel", SessionParams.channel);
		params.put("csn", DeviceInfo2.getCsn());
		params.put("cardNum",
				SecureManager.getInstance().crypt(plainAccount, 1, null));
		requestWithDialog(VPOS.this, "queryHXFourElements.do", params);
	}

	/**
	 * Shown after the subatmQueryFee.do reply. The fee is computed as totalAmount minus
	 * transferAmount. Example: transfer 10000 and fee 200 give total 10200, so 100, 102 and 2 go
	 * to formatMoney.
	 */
	private void showConfirmDialog() {
		View view = LayoutInflater.from(VPOS.this).inflate(
				LayoutRes.super_transfer_confirm, null);
		AlertDialog dialog = new AlertDialog.Builder(VPOS.this).create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setCancelable(false);

		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ConfirmDialogLayoutListener(this, view, dialog));

		TextView label_amount = (TextView) view
				.findViewById(ViewIds.label_amount);
		TextView label_fee = (TextView) view.findViewById(ViewIds.label_fee);
		// Repayment (action 16) reuses the dialog with repayment labels in place of the amount and
		// fee labels.
		if (lastSwiperType == 16) {
			label_amount.setText(StringRes.repayment_amount);
			label_fee.setText(StringRes.repayment_fee);
		}
		TextView cardNo = (TextView) view
				.findViewById(ViewIds.cardNoInTextView);
		TextView cardName = (TextView) view.findViewById(ViewIds.tvCardInName);
		String cardNoStr = transferToAccount.getCardNo();
		cardNo.setText(HexUtil.formatCardNo(cardNoStr));
		cardName.setText(transferToAccount.getName());

		((TextView) view.findViewById(ViewIds.amountTextView)).setText(HexUtil
				.formatMoney(Double.valueOf(transferAmount) / 100));
		((TextView) view.findViewById(ViewIds.totalTextView)).setText(HexUtil
				.formatMoney(totalAmount / 100));
		((TextView) view.findViewById(ViewIds.feeTextView)).setText(HexUtil
				.formatMoney((totalAmount - transferAmount) / 100));

		Button cancel = (Button) view.findViewById(ViewIds.cancelButton);

		cancel.setOnClickListener(new ConfirmCancelListener(this, dialog));

		Button ok = (Button) view.findViewById(ViewIds.okButton);
		ok.setOnClickListener(new ConfirmOkListener(this, dialog));

		// The owner activity ties the dialog to this screen; cancelling is disabled above, so the
		// dialog closes only through its two buttons.
		dialog.setOwnerActivity(this);
		dialog.show();

	}

	/**
	 * The keyboard flag passed on is the inverse of isPinOnPhone. After the password screen is
	 * posted, a new swiper session is started.
	 */
	void resumePinEntry() {
		refreshPwdScreen(!SwiperManager.getInstance().isPinOnPhone());
		startSwiperSession();

	}

	// Dispatches the swiped card data according to the current action.
	private void doNext(final String accountNo, final String plainAccount,
			final String pin, final String track2, final String track3,
			final String amount, final String dynamicKeyData,
			final String dcData, final String icNumber, final String mac) {
		AppLog.debug("doNext", "action:" + (int) lastSwiperType);
		// Balance enquiry. In CUP-direct mode the card fields are cached and joined with spaces
		// for onSwiperPlugOut. The encrypted PIN then returns with key index "15" in
		// onSwiperEncryptResult, which builds the CUP balance XML.
		if (lastSwiperType == 10) {
			if (ZZTConfig.env.cupDirect) {
				String accountSn = getSwiperSerialPrefix() + " " + accountNo
						+ " " + track2 + " " + getSwiperCsn();
				this.accountNumber1 = accountNo;
				// The field named pan receives the pin argument here and in the other branches.
				this.pan = pin;
				this.dynamicKeyData = dynamicKeyData;
				this.track2 = track2;
				onSwiperPlugOut(accountSn);
			} else {
				Hashtable<String, String> params = new Hashtable<String, String>();
				// Both card number and PIN must be non-empty; otherwise no request is sent and the
				// device-error tip is shown.
				if (!TextUtils.isEmpty(accountNo) && !TextUtils.isEmpty(pin)) {
					params.put("cardNo", accountNo);
					params.put("pin", pin);
					if (!TextUtils.isEmpty(track2)) {
						params.put("track2", track2);
					}
					if (!TextUtils.isEmpty(dynamicKeyData)) {
						params.put("dynamicKeyData", dynamicKeyData);
					}
					onResumeHook();
					String csn = DeviceInfo2.getCsn();
					params.put(
							"csn",
							SecureManager.getInstance().crypt(csn, 1,
									null));
					params.put("factor", getSwiperSerial());
					params.put("channel", SessionParams.channel);
					params.put("clientChannel", ZZTConfig.clientChannel);
					putLocation(params, true);
					// Swipers without IC support use zztBalanceEnquiry.do. IC-capable ones use the
					// "20" endpoint, and the chip fields go with it only when DCData is present.
					if (!SwiperManager.getInstance().supportsIcCard()) {
						requestWithDialog(VPOS.this, "zztBalanceEnquiry.do",
								params);
					} else {
						if (!TextUtils.isEmpty(dcData)) {
							params.put("DCData", dcData);
							// ICNumber and mac are only added together with DCData; without DCData
							// both are dropped even if set.
							if (!TextUtils.isEmpty(icNumber)) {
								params.put("ICNumber", icNumber);
							}
							if (!TextUtils.isEmpty(mac)) {
								params.put("mac", mac);
							}
						}
						AppLog.info("Bbpos_ME368", "Action_BalanceEnquiry后台交互");
						requestWithDialog(VPOS.this,
								"zztBalanceEnquiry20.do", params);
					}
				} else {
					showDeviceError();
				}
			}
		} else if (lastSwiperType == 8
				|| lastSwiperType == 13) {
			// Transfers need a session address. Without one, checkLocationThenAddress runs and
			// this card data is not submitted now.
			if (!TextUtils
					.isEmpty((String) SessionParams.getInstance().get("address"))) {
				submitTransfer(accountNo, plainAccount, pin, track2, track3,
						amount, dynamicKeyData, dcData, icNumber, mac);
			} else {
				checkLocationThenAddress();
			}
		} else if (lastSwiperType == 15
				|| lastSwiperType == 16) {
			// Super transfer or repayment: the card data is cached in fields because the
			// encryption chain needs it later. The chain starts by encrypting terminalId, and each
			// result arrives in onSwiperEncryptResult.
			this.accountNumber1 = accountNo;
			this.plainAccount = plainAccount;
			this.pan = pin;
			this.track2 = track2;
			this.encryptedAmount = amount;
			this.dynamicKeyData = dynamicKeyData;
			this.icNumber = icNumber;
			this.dcData = dcData;

			showProgressDialog(VPOS.this, getString(StringRes.pleasewait));
			onSwiperDataReady(this.terminalId);
		} else if (lastSwiperType == 17 || lastSwiperType == 18 || lastSwiperType == 19) {
			AppLog.debug("jdoe", "消费通知走起");
			// The first 14 characters of the swiper serial serve as terminal time; a shorter
			// serial makes substring throw.
			String terminalTime = getSwiperSerial().substring(0, 14);
			merchantId = (String) SessionParams.getInstance().get("merchantId");
			String merchantName = ShowHtml.params.get("merchantName");
			String merchantCurrency = ShowHtml.params.get("merchantCountry");
			terminalId = (String) SessionParams.getInstance().get("terminalId");
			orderId = (String) SessionParams.getInstance().get("orderId");
			encryptedAmount = (String) SessionParams.getInstance().get("transAmount");
			pan = pin;
			this.accountNumber1 = accountNo;
			this.track2 = track2;
			String csn = DeviceInfo2.getCsn();
			this.dynamicKeyData = dynamicKeyData;
			this.icNumber = icNumber;
			this.dcData = dcData;

			// Despite its name, checksum holds the notification XML. It is logged, then handed to
			// PaymentNotifyTask on a new thread rather than run on the calling thread.
			String checksum = CupMessageBuilder.buildNotifyXml(terminalTime, merchantId,
					merchantName, merchantCurrency, terminalId, orderId,
					encryptedAmount, accountNo, pin, track2, csn,
					dynamicKeyData, icNumber, dcData, mac);
			AppLog.debug("xml", checksum);
			new Thread(new PaymentNotifyTask(this, checksum)).start();
		}
	}

	// Submits an account transfer request.
	private void submitTransfer(final String accountNo,
			final String plainAccount, final String pin, final String track2,
			final String track3, final String amount,
			final String pdynamicKeyData, final String dcData,
			final String icNumber, final String mac) {
		AppLog.debug("zztTransfer", "zztTransfer");
		Hashtable params = new Hashtable();
		// Only the card number is checked here; pin goes in as given.
		if (!TextUtils.isEmpty(accountNo)) {
			params.put("cardNo", accountNo);
			params.put("pin", pin);
			if (!TextUtils.isEmpty(track2)) {
				params.put("track2", track2);
			}
			if (!TextUtils.isEmpty(pdynamicKeyData)) {
				params.put("dynamicKeyData", pdynamicKeyData);
			}
			params.put("amount", amount);
			onResumeHook();
			String csn = DeviceInfo2.getCsn();
			params.put(
					"csn",
					SecureManager.getInstance().crypt(csn, 1,
							null));
			params.put("factor", getSwiperSerial());
			params.put("channel", SessionParams.channel);
			params.put("clientChannel", ZZTConfig.clientChannel);
			// Rate code and public-charge flag are sent only when a rate was selected in the
			// launching screen.
			if (!isRateNull) {
				params.put("rateCode", SecureManager.getInstance().crypt(rateCode + "",
						1, null));
				params.put("isPublicCharge", publicChargeFlag + "");
			}
			putLocation(params, true);
			params.put("account", SecureManager.getInstance().crypt(
					AccountInfo.getAccount(), 1, null));
			// Same endpoint split as the balance enquiry: plain endpoint without IC support, the
			// "20" endpoint with optional chip fields otherwise.
			if (!SwiperManager.getInstance().supportsIcCard()) {
				requestWithDialog(VPOS.this, "zztAccountTransfer.do", params);
			} else {
				if (!TextUtils.isEmpty(dcData)) {
					params.put("DCData", dcData);
					if (!TextUtils.isEmpty(icNumber)) {
						params.put("ICNumber", icNumber);
					}
					if (!TextUtils.isEmpty(mac)) {
						params.put("mac", mac);
					}
				}
				AppLog.info("Bbpos_ME368", "zztTransfer后台交互");
				requestWithDialog(VPOS.this, "zztAccountTransfer20.do", params);
			}
		} else {
			showDeviceError();
		}
	}

	// Submits a super transfer request.
	private void submitSuperTransfer(final String pin) {
		// Called with encryptedPin after the real-name check returns status 1. It reads the fields
		// filled by the encryption chain. The pin argument travels under the "mac" key.
		AppLog.debug("zztTransfer", "superTransfer");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("terminalId", terminalId);
		params.put("transTime", getSwiperSerialPrefix());
		// new BigDecimal(double) prints the exact binary value, so a whole total such as 10200.0
		// becomes "10200".
		String total = new BigDecimal(totalAmount).toString();
		params.put("channelOrderAmt", SecureManager.getInstance()
				.crypt(total, 1, null));
		params.put("encryAmt", encryptedAmount);
		params.put("channelOrderCurrency", currencyCode);
		params.put("encryCurrency", encryptedCurrency);
		params.put("cardNum", SecureManager.getInstance()
				.crypt(plainAccount, 1, null));
		params.put("accountNumber1", accountNumber1);
		params.put("pan", this.pan);
		if (!TextUtils.isEmpty(track2)) {
			params.put("track2Data", track2);
		}
		if (!TextUtils.isEmpty(dcData)) {
			params.put("DCData", dcData);
			if (!TextUtils.isEmpty(icNumber)) {
				params.put("ICNumber", icNumber);
			}
		}
		// The target account goes twice: once SecureManager-encrypted here, and once
		// swiper-encrypted as accountNumber2.
		params.put("acccountNum",
				SecureManager.getInstance().crypt(transferToAccount.getAccountNo(), 1, null));
		params.put("accountNumber2", targetAccountEncrypted);
		// intValue truncates any fraction: 10200 minus 10000 gives 200.0, sent encrypted as "200".
		Double fee = totalAmount - transferAmount;
		params.put("fee", SecureManager.getInstance().crypt(
				String.valueOf(fee.intValue()), 1, null));
		String csn = DeviceInfo2.getCsn();
		params.put("cardSerialNumber", SecureManager.getInstance()
				.crypt(csn, 1, null));
		params.put("dynamicKeyData", this.dynamicKeyData);
		params.put("accountName", SecureManager.getInstance().crypt(
				this.transferToAccount.getName(), 1, null));
		params.put("channel", SessionParams.channel);
		putLocation(params, true);
		params.put("account", SecureManager.getInstance().crypt(
				AccountInfo.getAccount(), 1, null));
		params.put("mac", pin);
		params.put("clientChannel", ZZTConfig.clientChannel);
		requestWithDialog(VPOS.this, "subatmTransfer.do", params);
	}

	/**
	 * Builds the merchant notification URL from six values, mostly from ShowHtml.params. Each
	 * value is encrypted with TextCipher and appended as key=value&, so a trailing "&" remains.
	 * Any exception, for example a pSubTime shorter than 14 characters, makes it return null.
	 */
	public String buildNotifyUrl(String respCode) {
		String showThis = null;
		String str = "";
		try {
			StringBuffer params = new StringBuffer();
			String[] key_array = { "RespCode", "RespDesc", "TransIndexCode",
					"TransAmount", "TransDate", "TransTime"};
			HashMap h = new HashMap();
			h.put("RespCode", respCode);
			h.put("RespDesc", "");
			h.put("TransIndexCode", ShowHtml.params.get("orderId"));
			h.put("TransAmount", HexUtil
					.formatTransAmount(ShowHtml.params.get("transAmount")));
			// pSubTime is split as date in characters 0 to 7 and time in characters 8 to 13.
			h.put("TransDate", ShowHtml.params.get("pSubTime").substring(0, 8));
			h.put("TransTime", ShowHtml.params.get("pSubTime")
					.substring(8, 14));
			AppLog.debug("jdoe", "打印明文通知商城数据开始***********");
			// This loop only logs the plain values; HashMap order does not matter here.
			Set primary_key = h.keySet();
			Iterator iterator_key = primary_key.iterator();
			while (iterator_key.hasNext()) {
				Object object_key = iterator_key.next();
				AppLog.debug("key:" + object_key + "对应的value:", (String) h.get(object_key));
			}
			AppLog.debug("jdoe", "打印明文通知商城数据结束***********");
			// key_array sets the parameter order in the URL, which HashMap iteration would not.
			for (String key : key_array) {
				// String concatenation turns a missing value into the text "null", which is then
				// encrypted.
				str = "" + h.get(key);
				str = TextCipher.encrypt(str, "YOUR_NOTIFY_KEY");
				params.append(key + "=" + str + "&");
			}
			showThis = "http://" + ZZTConfig.env.host + "/pgw/vposPaymentNotify.do?"
					+ params.toString();
		} catch (Exception e) {
			e.printStackTrace();
			showThis = null;
		}
		return showThis;
	}

	/**
	 * The status int goes into a Bundle under "status" and is handled by VposStatusHandler.
	 * refreshPwdScreen uses the same key with status 2.
	 */
	protected void sendStatus(int status) {
		AppLog.debug("refreshStatus", status + "");
		Bundle data = new Bundle();
		data.putInt("status", status);
		Message msg = new Message();
		msg.setData(data);
		statusHandler.sendMessage(msg);
	}

	@Override
	public void onSwiperStatusText(int status, int percent, String statusData) {
		AppLog.verbose("VPOS", "onSwiperStatus encPwd");
		super.onSwiperStatusText(status, percent, statusData);
	}

	@Override
	public void onSwiperEncryptResult(int source, int status,
									  String keyIndex, String enc, String plain) {
		AppLog.verbose("VPOS", "onSwiperStatus result :" + status + " encData:" + enc
				+ " keyIndex:" + keyIndex);
		// Only successful results from source 5 with non-empty output are used; everything else
		// goes straight to the superclass.
		if (5 == source && status == 0
				&& !TextUtils.isEmpty(enc)) {
			// In the super-transfer chain, each step is told apart by comparing plain with the
			// value it sent. The order is terminalId, then "156", then total amount, then target
			// account, then the assembled plug-out string.
			if ((15 == lastSwiperType || 16 == lastSwiperType)) {
				if (plain.equals(terminalId)) {
					terminalId = enc;
					onSwiperDataReady("156");
				} else if (plain.equals("156")) {
					encryptedCurrency = enc;
					onSwiperDataReady(HexUtil.formatAmount(totalAmount, 12));
				} else if (plain.equals(HexUtil.formatAmount(totalAmount, 12))) {
					encryptedAmount = enc;
					onSwiperDataReady(transferToAccount.getAccountNo());
				} else if (transferToAccount != null
						&& plain.equals(transferToAccount.getAccountNo())) {
					targetAccountEncrypted = enc;
					// Values are joined by single spaces. track2, icNumber and dcData are added
					// only when non-empty, so the string has 7 to 10 tokens.
					StringBuilder params = new StringBuilder(150);
					params.append(getSwiperSerialPrefix());
					params.append(" ").append(terminalId);
					params.append(" ").append(encryptedAmount);
					params.append(" ").append(encryptedCurrency);
					params.append(" ").append(accountNumber1);
					if (!TextUtils.isEmpty(track2)) {
						params.append(" ").append(track2);
					}
					params.append(" ").append(DeviceInfo2.getCsn());
					params.append(" ").append(targetAccountEncrypted);
					if (!TextUtils.isEmpty(icNumber)) {
						params.append(" ").append(icNumber);
					}
					if (!TextUtils.isEmpty(dcData)) {
						params.append(" ").append(dcData);
					}
					onSwiperPlugOut(params.toString());
				} else if ("15".equals(keyIndex)) {
					queryRealName();
					encryptedPin = enc;
				} else {
					AppLog.debug("VPOS", "encry data logic error!");
					// An encrypted value that matches no step ends the transaction.
					leaveTransaction();
				}
			} else if (10 == lastSwiperType
					&& ZZTConfig.env.cupDirect && "15".equals(keyIndex)) {
				// CUP-direct balance enquiry: the encrypted PIN joins the card fields cached in
				// doNext, and the reply is handled under CupConfig.balanceAction in onNetResponse.
				String instructions = CupMessageBuilder.buildBalanceXml(
						getSwiperSerial().substring(0, 14), accountNumber1,
						pan, track2, getSwiperCsn(), dynamicKeyData, enc);
				CupRequest.send(VPOS.this, CupConfig.balanceAction, instructions, true);
			}
		}
		super.onSwiperEncryptResult(source, status, keyIndex, enc, plain);
	}

	@Override
	public void onSwiperStatusChanged(int status, int detail,
									  final String plainAccount, boolean bChanged) {
		super.onSwiperStatusChanged(status, detail, plainAccount, bChanged);
		AppLog.debug("onSwiperStatus", status + " : " + detail);
		// detail 0 is normal progress, 1 is a user cancel, and 2 or 3 are error cases handled
		// below.
		if (detail == 0) {
			// A changed card path with downgrade disallowed asks the user first instead of
			// advancing the state machine.
			if (bChanged && !ZZTConfig.allowDowngrade) {
				showTip(VPOS.this, getString(StringRes.tip),
						getString(StringRes.downgrade_trading_toast), false,
						new DowngradeConfirmListener(this), new DowngradeCancelListener(this));
			} else {
				switch (lastSwiperType) {
					case 1:
					// Actions 1 and 5 map swiper status 5, 1 and 3 to screen states 1, 3 and 6.
					case 5: {
						if (status == 5) {
							sendStatus(1);
							statusRefreshed = true;
						} else if (status == 1) {
							sendStatus(3);
						} else if (status == 3) {
							sendStatus(6);
						}
					}
						break;
					case 8:
					case 9:
					case 13:
					case 14: {
						if (status == 4) {
							// On legacy swipers, screen status 1 is posted here rather than in
							// onCreate.
							if (SwiperManager.getInstance().isLegacyEnabled()) {
								sendStatus(1);
								statusRefreshed = true;
							}
						} else if (status == 1) {
							resumePinEntry();
						} else if (status == 3) {
							sendStatus(6);
						}
					}
						break;
					case 10: {
						if (status == 1) {
							this.plainAccount = plainAccount;
							resumePinEntry();
						} else if (status == 3) {
							sendStatus(6);
						}
					}
						break;
					case 15:
					case 16: {
						// Once the card is swiped, the fee is queried before any PIN entry. The
						// reply sets totalAmount and shows the confirm dialog.
						if (1 == status) {
							AppLog.info("VPOS", "super trans: stauts_swipe");
							this.plainAccount = plainAccount;
							Double latitude = (Double) SessionParams.getInstance()
									.get("latitude", 0.0);
							Double longtitude = (Double) SessionParams.getInstance()
									.get("longtitude", 0.0);
							String address = (String) SessionParams.getInstance().get("address");

							Hashtable<String, String> params = new Hashtable<String, String>();
							params.put("accountType", "K");
							params.put("amount", SecureManager.getInstance().crypt(transferAmount + "", 1, null));
							params.put("inCardNo", SecureManager.getInstance().crypt(plainAccount, 1, null));
							params.put("outCardNo", SecureManager.getInstance().crypt(transferToAccount.getAccountNo(), 1, null));
							String csn = DeviceInfo2.getCsn();
							params.put("csn", SecureManager.getInstance().crypt(csn, 1, null));
							params.put("channel", SessionParams.channel);
							params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
							params.put("location",latitude.toString() + "," + longtitude.toString());
							params.put("address", address);
							requestWithDialog(VPOS.this, "subatmQueryFee.do", params);

						} else if (4 == status) {
							resumePinEntry();
						}
					}
						break;
					case 17:
					case 18:
					case 19: {
						if (1 == status) {
							resumePinEntry();
						} else if (2 == status) {
							sendStatus(5);
						}
					}
						break;
					default:
						break;
				}
			}
		} else if (1 == detail) {
			Toast.makeText(this, StringRes.user_cancel, Toast.LENGTH_SHORT)
					.show();
			leaveTransaction();
		} else if (2 == detail || 3 == detail) {
			// Timeout and error tips appear only while the device is still plugged in and ready.
			// Status 1 means no card response, 4 a confirm timeout and 2 a password timeout; an
			// unplugged device is only logged.
			switch (lastSwiperType) {
				case 8:
				case 9:
				case 10:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19: {
					if (DeviceInfo2.isPlugged() && DeviceInfo2.isReady()) {
						if (status == 1) {
							showTip(VPOS.this, getString(StringRes.tip),
									getString(StringRes.card_no_response), false,
									new CardNoResponseConfirmListener(this),
									new CardNoResponseCancelListener(this));
						} else if (status == 4) {
							showTip(VPOS.this, getString(StringRes.tip),
									getString(StringRes.affirm_timeout_error), false,
									new AffirmTimeoutConfirmListener(this),
									new AffirmTimeoutCancelListener(this));
						} else if (status == 2) {
							showTip(VPOS.this, getString(StringRes.tip),
									getString(StringRes.input_password_timeout_error), false,
									new PasswordTimeoutConfirmListener(this),
									new PasswordTimeoutCancelListener(this));
						}
					} else {
						AppLog.info("VPOS", "unplug device");
					}
				}
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onSwiperStatusMap(int source, int status,
								  HashMap<String, String> data) {
		AppLog.verbose("VPOS", "onSwiperStatus hmData. status:" + source);
		// Source 2 with status 0 carries the final card data; source 1 with status 0 carries only
		// the plain account number.
		if (status == 0 && 2 == source) {
			String accountNo = data.get("account");
			String plainAccount = data.get("PlainAccountKey");
			// When the map lacks PlainAccountKey, the value cached from an earlier source-1 event
			// is used. Example: an empty key with a stored this.plainAccount passes the stored
			// value.
			plainAccount = TextUtils.isEmpty(plainAccount)
					&& !TextUtils.isEmpty(this.plainAccount) ? this.plainAccount
					: plainAccount;
			String pin = data.get("pin");
			String amount = data.get("amount");
			String track2 = data.get("track2");
			String track3 = data.get("track3");
			String dcData = data.get("dcdata");
			String icNumber = data.get("icnumber");
			String mac = data.get("mac");
			String dynamicKeyData = data.get("dynamicKeyData");
			// The address is checked here before doNext; the transfer branch inside doNext checks
			// it again.
			if (!TextUtils
					.isEmpty((String) SessionParams.getInstance().get("address"))) {
				doNext(accountNo, plainAccount, pin, track2, track3, amount,
						dynamicKeyData, dcData, icNumber, mac);
			} else {
				checkLocationThenAddress();
			}
		} else if (status == 0 && 1 == source) {
			String plainAccount = data.get("PlainAccountKey");
			AppLog.info("VPOS", "plainAccount received");
			this.plainAccount = plainAccount;
			// For super transfers the plain account starts the same fee query as in
			// onSwiperStatusChanged. Other listed actions continue to PIN entry.
			if ((15 == lastSwiperType || 16 == lastSwiperType)) {
				Double latitude = (Double) SessionParams.getInstance().get(
						"latitude", 0.0);
				Double longtitude = (Double) SessionParams.getInstance().get(
						"longtitude", 0.0);
				String address = (String) SessionParams.getInstance().get("address");

				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("accountType", "K");
				params.put("amount", SecureManager.getInstance().crypt(transferAmount + "", 1, null));
				params.put("inCardNo", SecureManager.getInstance().crypt(plainAccount, 1, null));
				params.put("outCardNo", SecureManager.getInstance().crypt(transferToAccount.getAccountNo(), 1, null));
				String csn = DeviceInfo2.getCsn();
				params.put("csn", SecureManager.getInstance().crypt(csn, 1, null));
				params.put("channel", SessionParams.channel);
				params.put("account",
						SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
				params.put("location", latitude.toString() + ","
						+ longtitude.toString());
				params.put("address", address);
				requestWithDialog(VPOS.this, "subatmQueryFee.do", params);
			} else if (8 == lastSwiperType
					|| 9 == lastSwiperType
					|| 13 == lastSwiperType
					|| 14 == lastSwiperType
					|| 10 == lastSwiperType) {
				resumePinEntry();
			}
		} else if (3 == status && 2 == source) {
			showTip(
					VPOS.this,
					getString(StringRes.tip),
					getString(StringRes.warning_ency_failed), false,
					new EncryptFailedListener(this));
		}
		super.onSwiperStatusMap(source, status, data);
	}

	@Override
	public void onSwiperReady(final Runnable tryAgainTask) {
		// The retry task goes to NoCardListener so the user can try the swipe again from the tip.
		showTip(VPOS.this, getString(StringRes.tip_title),
				getString(StringRes.no_available_card), false,
				new NoCardListener(this, tryAgainTask));
	}

	@Override
	public void onSwiperList(final ArrayList<String> appList,
							 final ApplicationSelectListener listener) {
		// Application selection is run through runOnUiThread, which executes it on the main
		// thread.
		runOnUiThread(new AppSelectTask(this, appList, listener));

	}

	@Override
	public boolean onNetResponse(String url,
							  Hashtable<String, Object> data, boolean bSaved) {
		// The base class handles error replies first; when it does, nothing below runs. Every
		// other path also returns true.
		if (super.handleResponseError(url, data, bSaved, new ResponseErrorCallback(this))) {
			return true;
		}
		byte[] respData = (byte[]) data.get("respData");
		RecordMap result = ResponseParser
				.parse(respData, encryptedResponse);
		if (url.equals("zztBalanceEnquiry.do")
				|| url.equals("zztBalanceEnquiry20.do")) {
			Intent intent = new Intent(this, BalanceEnquiry.class);

			Double balance = Double.parseDouble((String) result.get("balance"));
			intent.putExtra("balance", balance);
			intent.putExtra("cardNo", (String) result.get("cardNo"));
			intent.putExtra("bankName", (String) result.get("bankName"));
			intent.putExtra("bankType", (String) result.get("bankType"));
			startActivity(intent);
			onClick(null);
		} else if (url.equals(CupConfig.balanceAction)) {
			Intent intent = new Intent(this, BalanceEnquiry.class);

			Double balance = 0.0d;
			String cardNo = "";
			String bankName = "";
			String bankType = "";
			CupMessageParser parser = CupMessageParser.getInstance();
			Hashtable cupResponse = parser
					.parse((byte[]) data.get("respData"));
			// Only response code "00" yields a balance. Any other code shows a toast, yet
			// BalanceEnquiry still opens with balance 0 and empty texts; bankName and bankType are
			// always empty here.
			if (cupResponse != null
					&& "00".equals((String) cupResponse
							.get("cupMobile.transaction.responseCode"
									.toLowerCase(Locale.US)))) {
				balance = Double
						.parseDouble((String) cupResponse
								.get("cupMobile.transaction.accountBalance"
										.toLowerCase(Locale.US)));
				cardNo = plainAccount;
			} else {
				SessionParams
						.showToast(this,
								"查询手续费失败! reponseCode: "
										+ (cupResponse != null ? (String) cupResponse
												.get("cupMobile.transaction.responseCode"
														.toLowerCase(Locale.US)) : null));
			}
			intent.putExtra("balance", balance);
			intent.putExtra("cardNo", cardNo);
			intent.putExtra("bankName", bankName);
			intent.putExtra("bankType", bankType);

			startActivity(intent);
			onClick(null);
		} else if (url.equals("subatmQueryFee.do")) {
			Double fee = Double.parseDouble(String.valueOf(result.get("fee")));
			// Example: fee 200 and transfer 10000 give totalAmount 10200, which the confirm dialog
			// and the encryption chain then use.
			VPOS.totalAmount = fee + transferAmount;
			terminalId = (String) result.get("terminalId");
			if (!TextUtils.isEmpty(terminalId)) {
				terminalId = SecureManager.getInstance().crypt(
						terminalId, 0, null);
			} else {
				AppLog.debug("VPOS", "terminalId null");
			}

			showConfirmDialog();

		} else if (url.equals("queryHXFourElements.do")) {
			queryStatus = String.valueOf(result.get("status"));
			// Parsed as a double and compared as int. 0 hands all collected fields to
			// RealNameAuthentication and finishes this screen; 1 submits the super transfer; other
			// values do nothing.
			Double status = Double.parseDouble(queryStatus);
			idNumber = String.valueOf(result.get("idNum"));
			mobileNumber = String.valueOf(result.get("mobileNum"));
			userName = String.valueOf(result.get("userName"));
			if (status.intValue() == 0) {
				Intent intent = new Intent(this, RealNameAuthentication.class);
				intent.putExtra("terminalId", terminalId);
				intent.putExtra("tatal", new BigDecimal(totalAmount).toString());
				intent.putExtra("encryAmt", encryptedAmount);
				intent.putExtra("channelOrderCurrency", currencyCode);
				intent.putExtra("encryCurrency", VPOS.this.encryptedCurrency);
				intent.putExtra("accountNumber1", accountNumber1);
				intent.putExtra("pan", pan);
				intent.putExtra("track2Data", track2);
				intent.putExtra("dynamicKeyData", VPOS.this.dynamicKeyData);
				intent.putExtra("accountNumber2", targetAccountEncrypted);
				intent.putExtra("cardNum", this.plainAccount);
				intent.putExtra("amount", new BigDecimal(transferAmount)
						.toString());
				intent.putExtra("encData", encryptedPin);
				intent.putExtra("mTransferInAccount", transferToAccount.getAccountNo());
				intent.putExtra("dcdata", dcData);
				intent.putExtra("icnum", icNumber);
				intent.putExtra("card_in_name", transferToAccount.getName());
				intent.putExtra("action", lastSwiperType);
				startActivity(intent);
				finish();
			} else if (1 == status.intValue()) {
				if (!TextUtils.isEmpty((String) SessionParams.getInstance().get("address"))) {
					submitSuperTransfer(encryptedPin);
				} else {
					checkLocationThenAddress();
				}

			}
		} else if ("zztAccountTransfer.do".equals(url)
				|| url.equals("zztAccountTransfer20.do")
				|| "subatmTransfer.do".equals(url)) {
			// Normal transfers go to the success screen only when the bill status is 1, with a
			// missing csn filled from the swiper. Super transfers go to TradingResults and need
			// transferToAccount for the payee name; without it, the device-error tip is shown.
			boolean exceptionOccured = false;
			Intent intent = new Intent();
			TransType type;
			if ("zztAccountTransfer.do".equals(url)
					|| url.equals("zztAccountTransfer20.do")) {
				type = TransType.NORMAL_TRANS;
			} else {
				type = TransType.SUPER_TRANS;
			}
			TransResult bill = HexUtil.toTransResult(result, type);
			if (TransType.NORMAL_TRANS == type) {
				if (1 == bill.getStatus()) {
					intent.setClass(this, TransferSuccessed.class);
					if (TextUtils.isEmpty(bill.getCsn())) {
						bill.setCsn(getSwiperCsn());
					}

				} else {
					intent.setClass(this, TransferFailure.class);
				}
			} else {
				intent.setClass(this, TradingResults.class);
				if (transferToAccount != null) {
					String cardInName = this.transferToAccount.getName();
					intent.putExtra("card_in_name", cardInName);
				} else {
					exceptionOccured = true;
				}
			}
			if (exceptionOccured) {
				showDeviceError();
			} else {
				intent.putExtra("action", lastSwiperType);
				intent.putExtra("bill", bill);
				startActivity(intent);
				onClick(null);
			}

		}
		return true;
	}

	@Override
	protected void leaveTransaction() {
		// Once the activity is finishing, further calls are ignored, so the swiper disconnect and
		// version check run at most once per close.
		if (!isFinishing()) {
			disconnectSwiper();
			checkVersionAsync();
			super.leaveTransaction();
		} else {
			AppLog.info("VPOS", "ignore leaveTransaction");
		}
	}

	/**
	 * Screen status 2 is the password screen; hasKeyBoard tells the handler whether to show an
	 * on-screen keypad.
	 */
	protected void refreshPwdScreen(boolean keyboard) {
		AppLog.debug("refreshPwdScreen", keyboard + "");
		Bundle data = new Bundle();
		data.putInt("status", 2);
		data.putBoolean("hasKeyBoard", keyboard);
		Message msg = new Message();
		msg.setData(data);
		statusHandler.sendMessage(msg);
	}

	@Override
	public void onSwiperBattery() {
		// Opens the password screen with the keypad forced on.
		refreshPwdScreen(true);
	}

	@Override
	protected boolean isTabEnabled() {
		return false;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	public void showDeviceError() {
		showTip(VPOS.this, "温馨提示", "刷卡器异常，请重试", false,
				new DeviceErrorListener(this));
	}

	@Override
	public void onSwiperConnected() {
		runOnUiThread(new SwiperConnectedTask(this));
	}

	@Override
	public void onSwiperNotFound() {
		AppLog.info("onSwiperPlugOff", "Go back!");
		SessionParams.getInstance().put("transationType", null);
		disconnectSwiper();
		checkVersionAsync();
		if (15 != lastSwiperType
				&& 10 != lastSwiperType
				&& 16 != lastSwiperType) {
			onTransferTab((View) null);
		} else {
			onFunctionTab((View) null);
		}
		leaveTransaction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and any earlier swiper connection is dropped
		// before a new flow starts.
		setContentView(LayoutRes.vpos);
		super.onCreate(savedInstanceState);
		disconnectSwiper();
		contentLayout = (LinearLayout) findViewById(ViewIds.llContent);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras there is no action or amount, so the screen leaves immediately.
		if (extras == null) {
			leaveTransaction();
			return;
		}
		lastSwiperType = extras.getByte("action");
		if (lastSwiperType == 10 || lastSwiperType == 17 ||
				lastSwiperType == 18 || lastSwiperType == 19) {
			needsPassword = false;
		} else {
			needsPassword = true;
		}
		AppLog.info("VPOS", "action:" + (int) lastSwiperType);
		transferAmount = extras.getLong("Transfer_Amount_Key");
		isRateNull = extras.getBoolean("isRateNull");
		if (!isRateNull) {
			rateCode = extras.getInt("selectedRate");
			publicChargeFlag = extras.getInt("isPublicCharge");
			AppLog.debug("VPOS",
					"selectedRate----------------------------------:"
							+ rateCode);
		}
		// Reset because the field is static. Super transfers keep it at 0 until the fee reply, and
		// normal actions copy transferAmount below.
		totalAmount = 0;

		// Actions 10 and 15 to 19 go straight to screen status 1 and stop swiper polling. The
		// remaining actions first show the amount through refreshAmount.
		if (15 == lastSwiperType
				|| 16 == lastSwiperType) {
			transferToAccount = (TransferAccount) intent
					.getSerializableExtra("Transfer_To_Accounts_Key");
			sendStatus(1);
			statusRefreshed = true;
			stopSwiperPolling();
		} else if (lastSwiperType == 17 || lastSwiperType == 18 ||
				lastSwiperType == 19) {
			sendStatus(1);
			statusRefreshed = true;
			stopSwiperPolling();
		} else {
			boolean forResult = extras.getBoolean("forresult");
			// forresult from the launching intent is stored in keepAlive.
			keepAlive = forResult;

			totalAmount = transferAmount;
			if (10 == lastSwiperType) {
				sendStatus(1);
				statusRefreshed = true;
				stopSwiperPolling();
			} else {
				refreshAmount();
				// On legacy swipers, refreshAmount already posted status 4, and status 1 follows
				// later from onSwiperStatusChanged.
				if (!SwiperManager.getInstance().isLegacyEnabled()) {
					sendStatus(1);
					statusRefreshed = true;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The card view is stopped and released before the base teardown so it does not outlive
		// the activity.
		if (swiperCardView != null) {
			swiperCardView.stop();
			swiperCardView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
