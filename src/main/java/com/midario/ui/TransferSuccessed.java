/*
 * Shows the receipt screen after a card transfer and collects the cardholder's signature for it.
 * onCreate fills the detail views from the serialized "bill" extra and uses lastSwiperType to
 * choose between signing (8) and a server-supplied detail image (7). The signature activity
 * returns its image to onActivityResult, which shows a scaled copy and schedules a delayed
 * runnable. uploadSignature sends the hex-encoded signature and a compressed snapshot of the
 * details view to "uploadSign.do", each with a CRC check value. handleResponseError routes the
 * replies for that upload and for the follow-up purchase and fund-index requests;
 * handleAutoBuyResult shows the outcome of the purchase.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midario.framework.AppLog;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.framework.image.ImageLoader;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.device.DeviceInfo2;
import com.midario.zztong.hp.model.PurchaseStatus;
import com.midario.zztong.hp.model.TransResult;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.zip.CRC32;

import com.midario.framework.RecordMap;

public class TransferSuccessed extends ZZTong {

	private static final String TAG = TransferSuccessed.class.getSimpleName();

	/**
	 * Set once in onCreate from the "bill" extra; its amount, time and serial number are read
	 * later by signing and upload.
	 */
	TransResult bill;
	ScrollView scrollView;

	private ImageView signatureImage;
	/**
	 * Created once in onCreate and shared by every HexUtil.crcCheck call, for both the signature
	 * and the bill snapshot.
	 */
	private CRC32 crc;
	/**
	 * Taken from the signature activity's result and set to "" when that result carries no data;
	 * uploadSignature sends it only when non-empty.
	 */
	String phone;
	protected View printButton;
	/**
	 * Full-size decoded signature; the previous bitmap is recycled before a new one replaces it.
	 */
	protected Bitmap signatureBitmap;
	private ImageView unionPayImage;
	private ImageView visaImage;
	private ImageView alipayImage;
	private ImageView wechatImage;
	private View transactionDetailsView;

	/**
	 * Highlights one of the four payment-brand images with the select_pay background; any value
	 * other than 1 to 4 changes nothing.
	 */
	private void selectPayOption(int payType) {
		if (1 == payType) {
			unionPayImage.setBackgroundResource(DrawableRes.select_pay);
		} else if (2 == payType) {
			visaImage.setBackgroundResource(DrawableRes.select_pay);
		} else if (3 == payType) {
			alipayImage.setBackgroundResource(DrawableRes.select_pay);
		} else if (4 == payType) {
			wechatImage.setBackgroundResource(DrawableRes.select_pay);
		}

	}

	/**
	 * Locks the signature area and hides the resign button before building the request, so the
	 * user cannot start a second signature while this one uploads. Parameters are the channel, the
	 * encrypted phone (optional) and account, the signature hex with its CRC, the bill snapshot
	 * hex with its CRC, and the transaction time and serial number.
	 */
	void uploadSignature(Bitmap bitmap, String phone) {
		findViewById(ViewIds.signature_container).setClickable(false);
		findViewById(ViewIds.resignButton).setVisibility(View.GONE);
		showProgressDialog(this, getResources().getString(StringRes.pleasewait));
		Hashtable<String, String> paramsPlain = new Hashtable<String, String>();
		paramsPlain.put("channel", SessionParams.channel);

		byte[] sign = null;
		if (null == bitmap) {
			// no signature given: upload a blank white image of the signature area's size
			Bitmap signBmp = Bitmap.createBitmap(signatureImage.getWidth(), signatureImage.getHeight(), Config.RGB_565);
			Canvas canvas = new Canvas(signBmp);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.drawColor(Color.WHITE);
			canvas.restore();
			sign = HexUtil.bitmapToBytes(signBmp);
			// The blank bitmap is needed only for encoding, so it is recycled as soon as its bytes
			// exist.
			signBmp.recycle();
		} else {
			sign = HexUtil.bitmapToBytes(bitmap);
		}
		// If encoding produced no bytes, the method stops before any request is sent.
		if (null == sign || 0 == sign.length) {
			AppLog.debug(TAG, "Cannot get signature bitmap!");
			return;
		}

		// Phone and account both go through crypt with mode 1 rather than being sent as plain
		// text.
		if (!TextUtils.isEmpty(phone)) {
			paramsPlain.put("phone", SecureManager.getInstance().crypt(phone, 1, null));
		}

		final String signatureData = HexUtil.bytesToHex(sign);
		// The check value is computed over the raw bytes, not over the hex string that is actually
		// sent.
		String signatureCheckData = HexUtil.crcCheck(crc, sign);
		paramsPlain.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
		paramsPlain.put("sign", signatureData);
		paramsPlain.put("signCheck", signatureCheckData);

		byte[] billData = null;
		// The drawing-cache bitmap is owned by the view, so it is compressed but not recycled
		// here.
		Bitmap bmp = transactionDetailsView.getDrawingCache();
		if (null == bmp) {
			AppLog.warn(TAG, "getDrawingCache not work!");
			View v = transactionDetailsView;
			// Fallback renders the view into a new ARGB_8888 bitmap at its current size,
			// compresses it with the same 400 argument as the cached path, then recycles it.
			bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			v.draw(canvas);
			billData = HexUtil.compressBitmap(bmp, 400);
			bmp.recycle();
		} else {
			billData = HexUtil.compressBitmap(bmp, 400);
		}
		// A snapshot that compresses to nothing stops the upload without a request.
		if (null == billData || 0 == billData.length) {
			AppLog.debug(TAG, "Cannot get bill bitmap!");
			return;
		}

		paramsPlain.put("bill", HexUtil.bytesToHex(billData));
		paramsPlain.put("billCheck", HexUtil.crcCheck(crc, billData));
		paramsPlain.put("transTime", bill.getTransTime());
		paramsPlain.put("transSN", bill.getTransSn());

		// When requestWithDialog returns false, the page goes back and the signature area becomes
		// clickable again; the reply otherwise arrives in handleResponseError.
		boolean result = requestWithDialog(this, "uploadSign.do", paramsPlain);
		if (!result) {
			this.goBack();
			findViewById(ViewIds.signature_container).setClickable(true);
		}
	}

	/**
	 * Rounds the stored amount to a whole number before encrypting it, e.g. 1999.6 becomes "2000";
	 * the reply is handled in the "zztGFPayment.do" branch of handleResponseError.
	 */
	private void startGuangfaPayment(Double transferAmountExclusiveFee) {

		Hashtable<String, String> paramsPlain = new Hashtable<String, String>();
		paramsPlain.put("channel", SessionParams.channel);
		paramsPlain.put("clientChannel", ZZTConfig.clientChannel);
		paramsPlain.put("productCode", "HLC");
		String amountString = amountString = Math.round(transferAmountExclusiveFee) + "";
		String amount = SecureManager.getInstance().crypt(amountString, 1, null);
		paramsPlain.put("amount", amount);
		requestWithDialog(this, "zztGFPayment.do", paramsPlain);
	}

	/**
	 * Clears the purchase flags first, so a later upload reply cannot start the purchase again. A
	 * null status shows the server's errMessage or a default text; "WW" or "00" shows a success
	 * dialog; "W1", "01" or "02" shows a failure dialog with the reason; any other code shows
	 * nothing.
	 */
	private void handleAutoBuyResult(byte[] respData) {

		SessionParams.getInstance().put("guangfa_user_can_buy", false);
		SessionParams.getInstance().put("guangfa_firstAmount", 0.00);
		RecordMap result = ResponseParser.parse(respData, encryptedResponse);
		PurchaseStatus purchaseStatus = PurchaseStatus.from((RecordMap) result.get("purchaseStatus"));

		if (null == purchaseStatus) {// systemError
			String message = (String) result.get("errMessage");
			showTip(this, getResources().getString(StringRes.tip_title), (message != null) ? message : getString(StringRes.guangfa_system_error), false, new TransferCloseListener(this));

		} else if ("WW".equals(purchaseStatus.getStatusCode()) || "00".equals(purchaseStatus.getStatusCode())) {// success
			// The amount is held in cents: 12345 becomes "12345", then 123.45 before formatting.
			String newAmount = "" + purchaseStatus.getAmount();
			String amount = (HexUtil.formatAmount(Double.parseDouble(newAmount) / 100.00));
			showAlertDialog(this, getString(StringRes.guangfa_auto_buy_success), "金额:" + amount + "元", false, "好的知道了", new TransferDismissListener(this), getString(StringRes.guagnfa_goto_detail_now), new TransferDetailListener(this), null, null);

		} else if ("W1".equals(purchaseStatus.getStatusCode()) || "01".equals(purchaseStatus.getStatusCode()) || "02".equals(purchaseStatus.getStatusCode())) {// fail

			String newAmount = "" + purchaseStatus.getAmount();
			String amount = (HexUtil.formatAmount(Double.parseDouble(newAmount) / 100.00));
			String msgRetCode = purchaseStatus.getFailReason();

			showAlertDialog(this, getString(StringRes.guangfa_auto_buy_fail), "金额:" + amount + "元" + "\n" + "失败原因:" + msgRetCode, false, "好的知道了", new TransferDismissListener(this), getString(StringRes.guagnfa_goto_detail_now), new TransferNextListener(this), null, null);
		}
	}

	/**
	 * Request code 1 is what onActivityResult matches; the bill amount is passed on for display.
	 */
	private void openSignature() {
		Intent intent = new Intent(TransferSuccessed.this, SignatureActivity.class);
		intent.putExtra("amount", bill.getAmount());
		startActivityForResult(intent, 1);
	}

	/**
	 * Scales to a fixed 250 by 150 whatever the source aspect ratio, e.g. a 500 by 300 bitmap uses
	 * factors 0.5 and 0.5, with filtering on.
	 */
	public Bitmap scaleBitmap(Bitmap signBitmap) {
		int width = signBitmap.getWidth();
		int height = signBitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) 250) / width;
		float scaleHeight = ((float) 150) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(signBitmap, 0, 0, width, height, matrix, true);
		return resizeBitmap;
	}

	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> paramsCiphered, boolean checkError, DialogInterface.OnClickListener clickListener) {

		// For the upload, the base handler gets a TransferResponseListener that carries the
		// request parameters.
		if ("uploadSign.do".equals(action)) {
			boolean errorHandled = super.handleResponseError(action, paramsCiphered, checkError, new TransferResponseListener(this, paramsCiphered));
			if (errorHandled) {
				findViewById(ViewIds.signature_container).setClickable(true);
			} else {
				byte[] respData = (byte[]) paramsCiphered.get("respData");
				RecordMap result = ResponseParser.parse(respData, encryptedResponse);
				Object responseCodeObject = result.get("responseCode");
				// Only a Double response code exactly equal to 0 counts as success, which locks
				// signing and shows the next button; any other value or type re-enables signing
				// and offers a retry.
				if (responseCodeObject instanceof Double && Double.compare((Double) responseCodeObject, 0.00) == 0) {
					findViewById(ViewIds.signature_container).setClickable(false);
					findViewById(ViewIds.nextButton).setVisibility(View.VISIBLE);
				} else {
					findViewById(ViewIds.signature_container).setClickable(true);
					showTip(this, getString(StringRes.tip), getString(StringRes.save_fail), true, new TransferRetryClickListener(this), null);
				}
				// The follow-up purchase runs only when the session flag is a Boolean true.
				if ((null != SessionParams.getInstance().get("guangfa_user_can_buy")) && SessionParams.getInstance().get("guangfa_user_can_buy") instanceof Boolean) {
					if (((Boolean) SessionParams.getInstance().get("guangfa_user_can_buy"))) {// 可以购买广发
						// The divided value only decides whether the amount is positive; the
						// undivided session value is what goes to startGuangfaPayment.
						Double firstAmount = (Double) SessionParams.getInstance().get("guangfa_firstAmount") / 100.00;
						if (firstAmount > 0.00) {
							startGuangfaPayment((Double) SessionParams.getInstance().get("guangfa_firstAmount"));
						}
					}
				}
			}
			// The upload branch always reports the response as handled.
			return true;
		} else if ("zztGFPayment.do".equals(action)) {

			// On an error the result is set to cancelled; otherwise the payment reply is shown and
			// false is returned.
			boolean errorHandled = super.handleResponseError(action, paramsCiphered, checkError, clickListener);
			if (errorHandled) {
				setResult(RESULT_CANCELED);
				return true;
			} else {
				byte[] respPayment = (byte[]) paramsCiphered.get("respData");
				handleAutoBuyResult(respPayment);
			}
			return false;
		}

		else if ("zztGFFundIndex.do".equals(action)) {

			boolean errorHandled = super.handleResponseError(action, paramsCiphered, checkError, clickListener);
			if (errorHandled) {
				setResult(RESULT_CANCELED);
				return true;
			} else if (openFundIndex((byte[]) paramsCiphered.get("respData"))) {
				TransferSuccessed.this.finish();
			}
			return false;
		} else {
			// Any other action goes to the base handler with no click listener.
			return super.handleResponseError(action, paramsCiphered, checkError, null);
		}

	}

	/**
	 * Does nothing unless checkSwiperReady passes. A swiper without printing gets a dialog
	 * offering another swiper or cancel; the cancel listener receives the runnable. The print
	 * button passes null.
	 */
	void checkSwiperAndPrint(final Runnable openSignatureRunnable) {
		if (checkSwiperReady(this, true)) {
			if (!SwiperManager.getInstance().supportsPrint()) {
				showAlertDialog(this, getString(StringRes.tip), getString(StringRes.not_support_print_swiper), true, getString(StringRes.dialog_choose_swiper), new SwiperSelectClickListener(this), getString(StringRes.cancel_printed), new SwiperCancelListener(this, openSignatureRunnable), null, null);
			} else {
				runInBackground(openSignatureRunnable);
			}
		}
	}

	/**
	 * The runnable goes to PrintVoucherTask, which is executed right away.
	 */
	void runInBackground(Runnable runnable) {
		new PrintVoucherTask(this, runnable).execute();
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected boolean isTabEnabled() {
		// Tabs are shown only when the page was opened with type 7.
		boolean isTransferSuccessedFromChooseSwiper = lastSwiperType == 7;
		if (isTransferSuccessedFromChooseSwiper)
			return true;
		return false;
	}

	/**
	 * Type 7 simply finishes; any other type moves to the transfer tab instead.
	 */
	void exitPage() {
		boolean isTransferSuccessedFromChooseSwiper = lastSwiperType == 7;
		if (isTransferSuccessedFromChooseSwiper) {
			finish();
		} else {
			onTransferTab(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and ignored only for type 8; every other key or type reaches the
			// base handler.
			boolean isTransferSuccessedFromChooseSwiper = lastSwiperType == 8;
			if (isTransferSuccessedFromChooseSwiper) {
				handled = true;
			}
			break;
		}
		if (!handled)
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// On success the old bitmap is recycled before the returned bytes are decoded into a
			// new one.
			if (RESULT_OK == resultCode) {
				if (null != signatureBitmap) {
					signatureBitmap.recycle();
					signatureBitmap = null;
				}
				byte[] imageBytes = data.getByteArrayExtra("signature");
				ByteArrayInputStream bais = new ByteArrayInputStream(imageBytes);
				signatureBitmap = BitmapFactory.decodeStream(bais);
				if (null == signatureBitmap) {
					AppLog.debug(TAG, "signatureBitmap null");
				} else {
					int realWidth = signatureImage.getWidth();
					int realHeight = signatureImage.getHeight();
					// Falls back from the view size to half the screen width and a quarter of the
					// screen height, then to 700 by 200; e.g. an unmeasured view on a 1080-wide
					// screen gets width 540.
					realWidth = realWidth > 0 ? realWidth : screenWidth > 0 ? screenWidth / 2 : 700;
					realHeight = realHeight > 0 ? realHeight : screenHeight > 0 ? screenHeight / 4 : 200;
					AppLog.debug("TAG", "TAG :width = " + realWidth + "and height = " + realHeight);
					// Only the scaled copy is displayed; signatureBitmap keeps the full decoded
					// image.
					Bitmap bitmap = Bitmap.createScaledBitmap(signatureBitmap, realWidth, realHeight, false);
					signatureImage.setImageBitmap(bitmap);
				}
				findViewById(ViewIds.tv_signature_hints).setVisibility(View.GONE);
			} else {
				// A cancelled signing brings the hint back only if no signature exists yet.
				if (signatureBitmap == null) {
					findViewById(ViewIds.tv_signature_hints).setVisibility(View.VISIBLE);
				}
			}

			// These run for both outcomes, so resign and the stamp are hidden after every return
			// from signing.
			findViewById(ViewIds.resignButton).setVisibility(View.GONE);
			findViewById(ViewIds.success_stmap).setVisibility(View.GONE);
			if (data != null) {
				phone = data.getStringExtra("phone");
			} else {
				phone = "";
			}
			// The delay lets the visibility changes above be laid out before scrolling to the
			// bottom and uploading the signature.
			scrollView.postDelayed(new TransferScrollRunnable(this), 200);

			break;
		}
		// The base class sees the result after this page has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		if (id == ViewIds.signature_container) {
			AppLog.debug("tmoss", "没有拿到签购单图片");
			// For type 7 without a signature, a tap reloads the detail image when a URI exists
			// instead of opening signing.
			if (lastSwiperType == 7 && (null == signatureBitmap)) {
				String detailUri = bill.getDetailUri();
				AppLog.debug("detailUri", "detailUri：" + detailUri);

				if (!TextUtils.isEmpty(detailUri)) {
					ImageView ivDetail = (ImageView) findViewById(ViewIds.iv_detail);
					ivDetail.setVisibility(View.VISIBLE);
					ImageLoader.getInstance(this).load(detailUri, detailUri, new WeakImageLoadCallback(ivDetail, this), false);
					findViewById(ViewIds.transactiondetails).setVisibility(View.GONE);
				}
			} else {
				openSignature();
			}
		} else if (id == ViewIds.resignButton) {
			openSignature();
		} else if (id == ViewIds.printButton) {
			checkSwiperAndPrint(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.trans_successed_bill_up);
		scrollView = (ScrollView) findViewById(ViewIds.transferScrollView);
		// The type is read before super.onCreate, with 7 as the default when the extra is missing.
		lastSwiperType = getIntent().getByteExtra("action", (byte) 7);
		super.onCreate(savedInstanceState);

		TextView titleTv = (TextView) findViewById(ViewIds.title);
		titleTv.setText(StringRes.trans_details);
		bill = (TransResult) getIntent().getSerializableExtra("bill");
		((TextView) findViewById(ViewIds.businessInformation)).setText(bill.getMerchantName());
		((TextView) findViewById(ViewIds.business_no)).setText(bill.getMerchantNo());
		String cardNo = bill.getCardNo();
		if (!TextUtils.isEmpty(bill.getCardName())) {
			// A card name, when present, is appended as "number /name".
			cardNo = cardNo + " /" + bill.getCardName();// 卡名称
		}
		((TextView) findViewById(ViewIds.transfer_card_no)).setText(cardNo);
		((TextView) findViewById(ViewIds.txn_type)).setText(StringRes.account_transfer);
		((TextView) findViewById(ViewIds.batch_no)).setText(bill.getTransSn());
		String time = bill.getTransTime();
		// The server time is parsed as yyyyMMddHHmmss and shown with dashes and colons.
		Date date = DateUtil.parse(time, "yyyyMMddHHmmss");
		time = DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
		((TextView) findViewById(ViewIds.date_time)).setText(time);
		((TextView) findViewById(ViewIds.amount_no)).setText(HexUtil.formatMoney(bill.getAmount() / (double) 100));
		signatureImage = (ImageView) findViewById(ViewIds.iv_signature);
		View nextButton = findViewById(ViewIds.nextButton);
		// Clicks are debounced by 1000 ms; the button stays hidden until an upload succeeds.
		nextButton.setOnClickListener(HexUtil.debounceClick(1000, new TransferPrintClickListener(this)));
		nextButton.setVisibility(View.GONE);
		transactionDetailsView = findViewById(ViewIds.transactiondetails);
		findViewById(ViewIds.resignButton).setVisibility(View.GONE);
		crc = new CRC32();

		printButton = findViewById(ViewIds.printButton);
		printButton.setVisibility(View.GONE);
		// Type 8 signs through a tap on the signature area; the stamp becomes INVISIBLE so it
		// keeps its layout space.
		if (8 == lastSwiperType) {
			findViewById(ViewIds.signature_container).setOnClickListener(this);
			findViewById(ViewIds.success_stmap).setVisibility(View.INVISIBLE);
		} else if (7 == lastSwiperType) {
			String detailUri = bill.getDetailUri();
			AppLog.debug("detailUri", "detailUri：" + detailUri);
			AppLog.debug("tmoss", bill.getPrintImageUri());
			if (!TextUtils.isEmpty(detailUri)) {
				ImageView ivDetail = (ImageView) findViewById(ViewIds.iv_detail);
				ivDetail.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(this).load(detailUri, detailUri, new WeakImageLoadCallback(ivDetail, this), false);
				findViewById(ViewIds.transactiondetails).setVisibility(View.GONE);
				findViewById(ViewIds.success_stmap).setVisibility(View.INVISIBLE);
			} else {
				findViewById(ViewIds.resignButton).setVisibility(View.VISIBLE);
				findViewById(ViewIds.resignButton).setOnClickListener(this);
			}

			// The print image loads into the same iv_detail view, and the print button gets its
			// listener but starts disabled.
			if (!TextUtils.isEmpty(bill.getPrintImageUri()) && DeviceInfo2.supportsPrint(this)) {
				ImageView ivPrint = (ImageView) findViewById(ViewIds.iv_detail);
				ImageLoader.getInstance(this).load(bill.getPrintImageUri(), bill.getPrintImageUri(), new WeakImageLoadCallback(ivPrint, this), false);
				printButton.setOnClickListener(this);
				printButton.setEnabled(false);
			}
			findViewById(ViewIds.tv_signature_hints).setVisibility(View.INVISIBLE);
		}

		unionPayImage = (ImageView) findViewById(ViewIds.img_unionpay);
		visaImage = (ImageView) findViewById(ViewIds.img_visa);
		alipayImage = (ImageView) findViewById(ViewIds.img_alipay);
		wechatImage = (ImageView) findViewById(ViewIds.img_wechat);

		// The first brand is highlighted by default.
		selectPayOption(1);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The 200 ms delay lets layout finish before the scroll to the bottom.
		scrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		}, 200);

	}
}
