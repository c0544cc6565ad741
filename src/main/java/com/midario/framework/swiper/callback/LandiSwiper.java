/*
 * Drives a Bluetooth card reader through a two-phase payment flow. First, swipeCard imports the
 * caller's random number as a diversify factor, fetches a reader random as dynamic key and waits
 * for a card. For a magnetic card it then reads the PAN and encrypted track 2, and for an IC card
 * it starts the EMV flow. Later, encryptAndSubmit reads a PIN block and encrypts the account, the
 * amount and, for purchase advice, the merchant values. Results build up in the fields table,
 * which drainResults hands out and clears. Every reader step blocks on a ResponseWaiter tag that a
 * listener class signals.
 */
package com.midario.framework.swiper.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.midario.framework.AppLog;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.ActionResult;
import com.midario.framework.swiper.DeviceType;
import com.midario.framework.swiper.ResponseWaiter;
import com.midario.framework.swiper.SwipeResult;
import com.midario.framework.swiper.SwipeStatus;
import com.midario.framework.swiper.Swiper;
import com.midario.framework.swiper.TransType;
import com.midario.framework.util.HexUtil;
import com.midario.ui.ShowHtml;
import com.midario.ui.StringRes;
import com.landicorp.a.a.a.a_2;
import com.landicorp.h.a.bt;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Blocking Swiper over an asynchronous reader. Each device call passes a listener and then waits
 * on ResponseWaiter with a tag, and the listener signals that same tag. Results come back through
 * shared fields such as success, mac and cardNumber, so calls must not overlap.
 */
public class LandiSwiper implements Swiper {
	/**
	 * Private monitor used only as a timed sleep. closeDevice and stopOperation wait on it for 500
	 * ms, and no code in this class notifies it, so each of those calls waits the full time unless
	 * interrupted.
	 */
	private Object lock = new Object();
	/**
	 * Listeners write this flag from reader callbacks. It starts true, so isSwiperReady reports
	 * ready before the open result arrives.
	 */
	volatile boolean deviceReady = true;
	/**
	 * Output of the current transaction, with keys such as PlainAccountKey, track2, pin, account,
	 * amount and dynamicKeyData. swipeCard clears it, and drainResults returns a copy and clears
	 * it.
	 */
	Hashtable<String, String> fields = new Hashtable<String, String>();

	ActionResult pinKeyResult;
	String pinKey;
	/**
	 * Result slot shared by encryptBlock and calculateMac; EncryptListener or MacListener fills
	 * it.
	 */
	String mac;
	String cardNumber;
	SwipeResult swipeResult;
	com.landicorp.h.a.k cardType;
	/**
	 * Filled by MagneticDataListener. Only encTrack2 goes into fields, as track2.
	 */
	String track1,track3,encTrack2;
	String extra;
	/**
	 * Shared outcome flag written by most listeners. Each call must read it right after its own
	 * wait, before another call overwrites it.
	 */
	boolean success;
	/**
	 * Starts as an empty string, so getRandomNumber can upper-case it even if no random has ever
	 * arrived.
	 */
	String randomNumber = "";

	String csn;
	String dcData;
	private String dynamicKey;
	private TransType transType;
	private String transactionInfo;
	DeviceInfo deviceInfo;
	com.landicorp.a.a.a.a_2 reader;
	/**
	 * Each blocking call waits on one numeric tag, and its listener signals the same tag.
	 */
	ResponseWaiter waiter;
	Context context;

	/**
	 * Opening is asynchronous: the constructor returns before OpenDeviceListener reports, so
	 * deviceReady keeps its initial true until a failure arrives.
	 */
	public LandiSwiper(Context context, String name) {
		deviceInfo = new DeviceInfo();
		deviceInfo.a(com.landicorp.robert.comm.api.j.BLUETOOTH);
		deviceInfo.b(name);
		reader = com.landicorp.a.a.a.a_2.a(context);
		waiter = new ResponseWaiter();
		this.context = context;
		reader.a(deviceInfo, new OpenDeviceListener(this));
	}

	/**
	 * 刷卡
	 * 
	 * @return 刷卡结果
	 */
	private SwipeResult waitForSwipe(String info, String randomNumber,
			byte[] dynamicKeyData, long timeout, TimeUnit timeUnit) {
		// Blocks up to 30 s for card detection. On timeout swipeResult becomes SWIPE_TIMEOUT, and
		// the reader is then cancelled below.
		startSwipeListening();
		if (!swipeResult.status.equals(SwipeStatus.SWIPE_OK)) {
			if (SwipeStatus.SWIPE_TIMEOUT.equals(swipeResult.status)) {
				stopOperation();
			}
			return swipeResult;
		} else {
			// On the magnetic path the PAN and encrypted track 2 are read in two separate blocking
			// calls. The swipe counts as OK only if both are non-empty and dynamicKeyData has at
			// least 8 bytes (16 hex characters).
			if (cardType.equals(com.landicorp.h.a.k.MAGNETIC_CARD)) {
				String PAN = readCardNumber();
				swipeResult.pan = PAN;
				fields.put("PlainAccountKey", PAN);
				if (readTrackData())
					fields.put("track2", encTrack2.toUpperCase(Locale.US));
				if (TextUtils.isEmpty(PAN) || TextUtils.isEmpty(encTrack2) || dynamicKeyData.length < 8) {
					AppLog.warn("landiSwiperM35", "PAN or dynamicKeyData or encTrack2 empty! notify re-swipe");
					this.swipeResult.status = SwipeStatus.SWIPE_ERROR;
				} else {
					this.swipeResult.status = SwipeStatus.SWIPE_OK;
				}
			} else if (cardType.equals(com.landicorp.h.a.k.IC_CARD)) {
				// On the IC path the EMV start parameters are built and the flow is started. The
				// method then waits up to 60 s on tag 15.
				com.landicorp.a.a.a.a.e pbocArgs = new com.landicorp.a.a.a.a.e();

				byte type;
				// A zero amount selects type 49 and any other amount type 0. A non-numeric amount
				// makes parseLong throw, and swipeCard turns that into SWIPE_ERROR.
				if (Long.parseLong(amount.trim()) == 0)
					type = 49;
				else
					type = 0;
				String amt = null;
				// Example: the 10-digit "0000012345" becomes "000000012345"; amounts of other
				// lengths pass through unchanged.
				if (amount.length() == 10) {
					// 补足为12位金额
					amt = "00" + amount;
				} else {
					amt = amount;
				}
				pbocArgs.a(type);
				pbocArgs.a(amt);
				pbocArgs.b("000000000000");
				// These calls take characters 2–7 and 8–13 of the caller's random number, so it
				// must have at least 14 characters or substring throws.
				pbocArgs.c(randomNumber.substring(2, 8));
				pbocArgs.d(randomNumber.substring(8, 14));
				pbocArgs.b(false);
				pbocArgs.d(true);
				pbocArgs.a(false);
				pbocArgs.c(false);

				reader.a(pbocArgs, new EmvCallback(this), new PbocStartCallback(this));
				try {
					// On timeout the reader is cancelled and the status becomes SWIPE_ERROR.
					waiter.waitFor(60, 15);
				} catch (TimeoutException ex) {
					AppLog.error("landiSwiperM35", "", ex);
					stopOperation();
					swipeResult.status = SwipeStatus.SWIPE_ERROR;
				}
				return swipeResult;
			}
			return swipeResult;
		}
	}

	/**
	 * Applies the same code mapping SwipeListener does inline; any unlisted code falls back to
	 * SWIPE_ERROR.
	 */
	SwipeStatus mapErrorCode(int errorCode) {
		SwipeStatus code = SwipeStatus.SWIPE_ERROR;
		switch (errorCode) {
		case 36368:
			code = SwipeStatus.SWIPE_TIMEOUT;
			break;
		case 36369:
			code = SwipeStatus.SWIPE_CANCEL;
			break;
		}
		return code;
	}

	/**
	 * 转为十六进制后进行填充 如果有需要，填充一个80 如果有需要，后面填充0
	 */
	private String padHexData(String hexData, String funCode) {
		// Example: "AB" hex-encodes to "4142". With funCode "15" it becomes "414280" and is then
		// zero-filled to "4142800000000000" (16 hex chars, 8 bytes). encryptData passes "13",
		// which gives "4142000000000000".
		String data = toHex(hexData);
		if ("15".equals(funCode)) {
			data = data + "80";
		}
		if ((data.length() % 16) != 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(data);
			while ((builder.toString().length() % 16) != 0) {
				builder.append("0");
			}
			data = builder.toString();
		}

		return data;
	}

	/**
	 * Encrypts one block under map key 0. mac is reset to "" first so that a result from an
	 * earlier call is never returned.
	 */
	private boolean encryptBlock(byte[] encData) {
		mac = "";
		boolean ret = false;
		if (isConnected()) {
			Map<Byte, byte[]> encBlock = new HashMap<Byte, byte[]>();
			encBlock.put((byte) 0, encData);
			reader.a(encBlock, new EncryptListener(this));
			try {
				waiter.waitFor(30, 7);
			} catch (TimeoutException e) {
				AppLog.error("landiSwiperM35", "", e);
			}
			// If the wait timed out, success still holds the connection state that isConnected
			// stored, not an encryption result.
			ret = success;
		}

		return ret;
	}

	/**
	 * The bytes go through hex and back before sending. Clearing success first makes a timeout
	 * return false.
	 */
	private boolean calculateMac(byte[] data) {
		String dataStr = HexUtil.bytesToHex(data);
		success = false;
		reader.a(HexUtil.hexToBytes(dataStr), new MacListener(this));

		try {
			waiter.waitFor(30, 6);
		} catch (TimeoutException e) {
			AppLog.error("landiSwiperM35", "", e);
		}
		return success;
	}

	/**
	 * Without a reader the tag is signalled so the wait below can end; success stays false, as it
	 * does when the import times out.
	 */
	private boolean importDiversifyKey(String keyIndex) {
		success = false;
		if (reader != null) {
			reader.a(Byte.valueOf((byte) 0), HexUtil.hexToBytes(keyIndex),
					new DiversifyListener(this));
		} else
			waiter.signal(13);
		try {
			waiter.waitFor(30, 13);
		} catch (TimeoutException e) {
			AppLog.error("landiSwiperM35", "", e);
		}
		return success;
	}

	/**
	 * Each char's hex code is appended without zero-padding, so chars below 0x10 give one digit;
	 * for example "12" becomes "3132".
	 */
	private String toHex(String arg) {
		String str = "";
		for (int i = 0, len = arg.length(); i < len; i++) {
			str = str + Integer.toHexString(arg.charAt(i));
		}
		return str;
	}

	private void init() {
	}

	/**
	 * cardNumber is reset first, so a timeout returns an empty PAN, which waitForSwipe treats as
	 * SWIPE_ERROR.
	 */
	private String readCardNumber() {
		cardNumber = "";
		reader.a(new PanReadCallback(this));
		try {
			waiter.waitFor(30, 14);
		} catch (TimeoutException e) {
			AppLog.error("landiSwiperM35", "", e);
		}
		return cardNumber;
	}

	/**
	 * Synchronous connection check. It also overwrites the shared success flag, which encryptBlock
	 * relies on.
	 */
	private boolean isConnected() {
		success = reader.a();
		AppLog.debug("LandiSwiperBT", Boolean.toString(success));
		return success;
	}

	/**
	 * Resets cardType and presets SWIPE_ERROR, so a failure code that SwipeListener does not map
	 * still ends as an error. The reader is asked for a magnetic or IC card with a 30 s limit.
	 */
	private void startSwipeListening() {
		cardType = null;
		swipeResult = new SwipeResult(SwipeStatus.SWIPE_ERROR);
		isConnected();
		reader.a(bt.MAGNETIC_IC_CARD, "0", 30, new SwipeListener(this));
		try {
			waiter.waitFor(30, 3);
		} catch (TimeoutException e) {
			swipeResult = new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
			AppLog.error("landiSwiperM35", "", e);
		}
	}

	/**
	 * Without a reader, tag 1 is signalled first so the wait can end, and the last csn is
	 * returned, which may be null.
	 */
	@Override
	public String getCSN() {
		AppLog.debug("landiSwiperM35", "READER: " + reader);
		if (reader != null) {
			reader.a(3, new CsnListener(this), 30);
		} else
			waiter.signal(1);
		try {
			waiter.waitFor(30, 1);
		} catch (TimeoutException e) {
			AppLog.error("landiSwiperM35", "", e);
		}
		return csn;
	}

	@Override
	public String encryptData(String inputText, String encryptionIndex,
			String keyIndex) {
		String result = "";
		AppLog.debug("landiSwiperM35", "data:");

		// Every call re-imports keyIndex as the diversify factor; encryptAndSubmit passes its
		// random number here.
		boolean imported = importDiversifyKey(keyIndex);

		if (!imported) {
			return result;
		} else if ("15".equals(encryptionIndex)) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				output.write(String.valueOf(inputText.toCharArray()).getBytes());
				// The bytes are padded with 0x80 and then zeros up to an 8-byte boundary, followed
				// by one more block of 0x80 and seven zeros. Example: 5 input bytes grow to 8,
				// then 16; 8 input bytes grow to 16, then 24.
				output.write(0x80);

				while ((output.size() % 8) != 0)
					output.write(0x0);

				output.write(0x80);
				for (int j = 0; j < 7; j++)
					output.write(0x0);

				byte[] data = output.toByteArray();
				AppLog.debug("landiSwiperM35", "mac data length:" + data.length);
				imported = calculateMac(data);
			} catch (IOException e) {
				AppLog.debug("landiSwiperM35", "", e);
				try {
					output.close();
				} catch (IOException e1) {
					AppLog.debug("landiSwiperM35", "", e1);
				}
			}
		} else if ("13".equals(encryptionIndex)) {
			// For normal transactions inputText must already be hex. Other types hex-encode its
			// characters and zero-pad them through padHexData.
			if (transType == TransType.NORMAL_TRANS){
				imported = encryptBlock(HexUtil.hexToBytes(inputText));
			} else {
				String data = padHexData(inputText, encryptionIndex);
				imported = encryptBlock(HexUtil.hexToBytes(data));
			}
		}else if ("14".equals(encryptionIndex)) {
			AppLog.warn("landiSwiperM35", "never should running here.");
			imported = false;
		}

		AppLog.warn("landiSwiperM35",String.valueOf(imported));
		// For "13", mac holds EncryptListener's result; for "15", it holds MacListener's 8-char
		// value.
		result = imported ? mac.toUpperCase(Locale.US) : "";
		return result;
	}

	@Override
	public boolean printBitmap(int index, Bitmap bitmap) {

		return false;
	}

	@Override
	public boolean setTransType(TransType transType) {
		this.transType = transType;
		// 切换交易类型，清空金额数据
		clearAmount();
		return true;
	}

	@Override
	public boolean printString(String text) {

		return false;
	}

	/**
	 * A digit string in minor units, which swipeCard divides by 100 for display. It is null until
	 * setAmount, and swipeCard substitutes ten zeros when it is empty.
	 */
	private String amount = null;

	@Override
	public ActionResult setAmount(String amount, int currency) {
		this.amount = amount;
		return ActionResult.OK;
	}

	private void clearAmount() {
		amount = null;
	}

	@Override
	public void setPin(String pin) {

	}

	/**
	 * Second phase after a successful swipeCard. Unless fields already holds a pin,
	 * PlainAccountKey must be present and a PIN block is read from the reader. The PAN and a
	 * non-zero amount are then encrypted, and pin, account and amount are stored in fields.
	 * readPinKey's TIMEOUT or CANCEL is returned unchanged.
	 */
	@Override
	public ActionResult encryptAndSubmit(String randomNumber, int timeout) {
		ActionResult finalResult = ActionResult.ERROR;
		if (isConnected()) {
			boolean success = false;
			String account = null;
			String pin = null;

			String PAN = fields.get("PlainAccountKey");
			String dcData = fields.get("dcdata");
			pin = fields.get("pin");

			if (TextUtils.isEmpty(pin)){
				if (TextUtils.isEmpty(PAN)) {
					AppLog.warn("landiSwiperM35", "no card relative info.");
					return ActionResult.ERROR;
				}

				ActionResult result = readPinKey();
				if (result != ActionResult.OK) {
					return result;
				} else {
					// get pinKey sucess
					pin = pinKey;
					// An all-F block means no PIN. pin then becomes null, the check below fails,
					// and the call returns ERROR.
					if(pin != null && "FFFFFFFFFFFFFFFF".equalsIgnoreCase(pin)){
						pin = null;
					}
				}
			}

			// Both transaction types encrypt the PAN the same way. When transType is unset,
			// account stays null and the call ends in ERROR.
			if (transType == TransType.NORMAL_TRANS) {
				account = encryptAccount(PAN);
			} else if (transType == TransType.SUPER_TRANS) {
				account = encryptAccount(PAN);
			}

			if (!TextUtils.isEmpty(pin) && !TextUtils.isEmpty(account)) {
				fields.put("pin", pin.toUpperCase(Locale.US));
				fields.put("account", account);

				String encTransAmount = "";
				String merchantId = "";
				String orderId = "";
				String terminalId = "";

				// Purchase-advice sessions also encrypt merchant, order, terminal and amount
				// values from the page parameters; transAmount is hex-encoded first. Results go
				// into both SessionParams and fields.
				if ("PurchaseAdvice".equals(SessionParams.getInstance().get("transationType"))) {
					merchantId = ShowHtml.params.get("merchantId");
					orderId = ShowHtml.params.get("orderId");
					terminalId = ShowHtml.params.get("terminalId");
					String transAmount = ShowHtml.params.get("transAmount");
					transAmount = HexUtil.stringToHex(transAmount);
					merchantId = encryptData(merchantId, "13", randomNumber);
					orderId = encryptData(orderId, "13", randomNumber);
					terminalId = encryptData(terminalId, "13", randomNumber);
					transAmount = encryptData(transAmount, "13", randomNumber);
					AppLog.warn("merchantId", merchantId);
					AppLog.warn("orderId", orderId);
					AppLog.warn("terminalId", terminalId);
					AppLog.warn("transAmount", transAmount);
					SessionParams.getInstance().put("merchantId", merchantId);
					SessionParams.getInstance().put("orderId", orderId);
					SessionParams.getInstance().put("terminalId", terminalId);
					SessionParams.getInstance().put("transAmount", transAmount);
					fields.put("merchantId", merchantId);
					fields.put("orderId", orderId);
					fields.put("terminalId", terminalId);
					fields.put("transAmount", transAmount);
				}

				// Integer.parseInt throws NumberFormatException for values above 2147483647. A
				// zero or empty amount skips encryption and counts as success.
				if (!TextUtils.isEmpty(amount) && Integer.parseInt(amount) > 0) {
					if (amount.length() == 10) {
						// A 10-digit amount is padded to 12 digits, as on the IC path.
						// Example: "0000012345" becomes "000000012345".
						encTransAmount = encryptData("00" + amount, "13", randomNumber);
					} else {
						encTransAmount = encryptData(amount, "13", randomNumber);
					}

					if (!TextUtils.isEmpty(encTransAmount)) {
						fields.put("amount", encTransAmount);
						success = true;
					} else {
						success = false;
						AppLog.debug("landiSwiperM35", "enc amount error!");
					}
				} else
					success = true;
			} else {
				AppLog.warn("landiSwiperM35", "encData error!");
			}
			finalResult = success ? ActionResult.OK : ActionResult.ERROR;
			return finalResult;
		} else
			return finalResult;
	}

	/**
	 * Encrypts the PAN's bytes in the default charset as one block, and returns "" when the
	 * encryption fails.
	 */
	public String encryptAccount(String PAN) {
		String accountKey = "";
		if (encryptBlock(PAN.getBytes())) {// 对主帐号做加密运算
			accountKey = mac.toUpperCase(Locale.US);
		}
		return accountKey;
	}

	@Override
	public boolean closeDevice() {
		// 关闭读卡器
		success = false;
		if (reader != null) {
			reader.a(new CloseListener(this));
		}
		synchronized (lock) {
			try {
				lock.wait(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	@Override
	public SwipeResult swipeAlt(String randomNumber, int timeout) {
		return null;
	}

	@Override
	public SwipeResult swipeCard(String randomNumber, int timeout) {
		swipeResult = null;
		dynamicKey = getRandomNumber();
		// Discards anything not yet taken by drainResults.
		fields.clear();
		fields.put("checkCardTimeout", timeout + "");
		fields.put("randomNumber", randomNumber);
		boolean imported = importDiversifyKey(randomNumber);
		if(!imported){
			return new SwipeResult(SwipeStatus.SWIPE_ERROR);
		}else {
			try {
				String showSwipeTip = context.getString(StringRes.landi_swipe);
				if(!TextUtils.isEmpty(amount) && transType != TransType.SUPER_TRANS){
					// Example: amount "1234" is shown as 12.34.
					BigDecimal amr = new BigDecimal(amount).divide(new BigDecimal("100"));
					transactionInfo = context.getString(StringRes.newland_amount) + amr.toString() + "\n" + showSwipeTip;
				}else {
					transactionInfo = showSwipeTip;
				}
				init();
				if(TextUtils.isEmpty(amount)){
					// Ten zeros make the IC path choose type 49 and pad the amount to twelve
					// digits.
					amount = "0000000000";
				}
				swipeResult = waitForSwipe(transactionInfo, randomNumber, HexUtil.hexToBytes(dynamicKey), timeout, TimeUnit.SECONDS);

				if(swipeResult.status == SwipeStatus.SWIPE_OK){
					// dynamicKeyData is recorded only for a successful swipe.
					fields.put("dynamicKeyData",dynamicKey.toUpperCase(Locale.US));
				}
			} catch (Exception e) {
				// Any exception makes the swipe an error, so the caller asks for a re-swipe.
				AppLog.warn("landiSwiperM35", e.toString());
				swipeResult = new SwipeResult(SwipeStatus.SWIPE_ERROR);
			}
		}
		return swipeResult;
	}

	/**
	 * Waits on tag 5. On failure or timeout the previous randomNumber is returned upper-cased, and
	 * it starts as "".
	 */
	public String getRandomNumber() {
		reader.a(4, new RandomListener(this), 30);
		try {
			waiter.waitFor(30, 5);
		} catch (TimeoutException e) {
			AppLog.error("landiSwiperM35", "", e);
		}

		return randomNumber.toUpperCase(Locale.US);
	}

	@Override
	public boolean isSwiperReady() {
		return deviceReady;
	}

	@Override
	public boolean stopOperation() {
		success = true;
		amount = "";
		encTrack2 = "";
		reader.a(new CancelListener(this));
		synchronized (lock) {
			try {
				lock.wait(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	@Override
	public DeviceType getSwiperModel() {
		return DeviceType.M35_BLUETOOTH;
	}

	/**
	 * Shares tag 7 with encryptBlock, so only one of the two may be waiting at a time.
	 */
	public boolean readTrackData() {
		success = false;
		reader.a(new MagneticDataListener(this));
		try {
			waiter.waitFor(30, 7);
		} catch (TimeoutException e) {
			AppLog.error("landiSwiperM35", "", e);
		}
		return success;
	}

	/**
	 * pinKeyResult is preset to ERROR, so a timeout or an unmapped failure code returns ERROR. The
	 * request carries a 30 s limit.
	 */
	public ActionResult readPinKey() {
		com.landicorp.a.a.a.a.a_2 pinParam = new com.landicorp.a.a.a.a.a_2();
		pinKeyResult = ActionResult.ERROR;
		pinParam.a(30L);
		pinParam.a("");
		reader.a(pinParam, new PinKeyListener(this));
		try {
			waiter.waitFor(30, 4);
		} catch (TimeoutException e) {
			AppLog.error("landiSwiperM35", "", e);
		}

		return pinKeyResult;
	}

	@Override
	public Hashtable<String, String> drainResults() {
		Hashtable<String, String> result = (Hashtable<String, String>) fields.clone();
		fields.clear();
		return result;
	}
}
