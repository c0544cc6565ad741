/*
 * Drives a card reader through a device manager loaded with an ME11 driver: it reads a magnetic
 * swipe or an IC card, runs EMV for chips, and uses the device's PIN module for MACs, data
 * encryption and PIN blocks. swipeCard is the entry point. It makes a random dynamic key, calls
 * readCard, and turns the outcome or any exception into a SwipeResult. Along the way it fills
 * resultData, which drainResults hands out and then empties. For a chip card, readCard starts EMV
 * with a callback and blocks in awaitSignal until signal is called. It then throws a marker
 * exception with the message IC, so swipeCard returns icResult, which packIcData builds. Each
 * crypto helper calls connect first and returns null on any failure.
 */
package com.midario.framework.swiper;

import android.content.Context;
import android.text.TextUtils;

import com.midario.framework.AppLog;
import com.midario.framework.util.HexUtil;
import com.midario.ui.StringRes;
import com.midario.zztong.hp.config.ZZTConfig;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.external.me11.ME11External;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class NewlandSwiperME11 implements BaseSwiper2 {
	private String swipePrompt;
	private DeviceManager deviceManager;
	private Context context;
	volatile boolean initialized;
	private DeviceConnParams connParams;
	/**
	 * Output map shared by swipeCard and packIcData; swipeCard clears it at the start of each
	 * swipe and drainResults empties it after copying.
	 */
	private Hashtable<String, String> resultData;
	private TransType transType;
	private String amount;
	private String dynamicKey;
	/**
	 * Static, so one flag and lock are shared by every instance; the flag stays set after signal
	 * until awaitSignal consumes it, so a signal sent before the wait starts is not lost.
	 */
	private static boolean signaled = false;
	PinInputEvent pinEvent;
	private TransactionHelper helper;
	/**
	 * Set by packIcData during EMV and reset to null just before EMV starts, so a null value after
	 * the wait means the chip data was never packed.
	 */
	private SwipeResult icResult;
	private static Object lock = new Object();

	/**
	 * initialized starts true and becomes false only if driver init throws here, or later when
	 * connect fails or closeDevice runs.
	 */
	public NewlandSwiperME11(Context context, String serialPort) {
		resultData = new Hashtable<String, String>();
		initialized = true;
		this.amount = null;
		pinEvent = null;
		helper = new TransactionHelper(this);
		deviceManager = ConnUtils.getDeviceManager();
		try {
			AudioPortV100ConnParams params = new AudioPortV100ConnParams();
			initDevice(context, params);
		} catch (Exception e) {
			AppLog.error("NewlandSwiperME11", "", e);
			initialized = false;
		}
	}

	/**
	 * macData must hold at least 14 characters, because characters 2 to 13 (twelve hex digits, six
	 * bytes) are cut out as the date, otherwise substring throws. Returns the swipe result, null
	 * when the reader reports no card type, or throws for IC cards and unsupported readers.
	 */
	private SwipResult readCard(final ModuleType[] cardTypes,
			final String swipePrompt, final BigDecimal amount,
			final String macData, final byte[] date, final long timeout,
			final TimeUnit timeUnit, final EmvCallback callback) {
		AppLog.debug("startTransfer", "Date:" + macData.substring(2, 14));
		final String dateString = macData.substring(2, 14);
		checkConnected();
		SwipResult swipResult = null;
		if ((CardReader) deviceManager.getDevice().getStandardModule(
				ModuleType.COMMON_CARDREADER) != null) {
			ME11SwipResult result = ((ME11External) deviceManager
					.getDevice().getExModule("ME11_EXTERNAL"))
					.openCardReader(
							new ModuleType[] { ModuleType.COMMON_SWIPER,
									ModuleType.COMMON_ICCARD },
							timeout,
							timeUnit,
							new SwiperReadModel[] {
									SwiperReadModel.READ_SECOND_TRACK,
									SwiperReadModel.READ_THIRD_TRACK },
							(byte) -1,
							"BY_MIDARIO_MODEL",
							new WorkingKey(4, HexUtil.hexToBytes(macData)),
							HexUtil.hexToBytes(dateString), date,
							new byte[0]);
			// A null reader result is mapped to SWIP_FAILED rather than null, so swipeCard treats
			// it as a read failure with no second track, not as a cancel.
			if (result == null) {
				AppLog.debug("startTransfer", "swipeResult null");
				return new SwipResult(SwipResultType.SWIP_FAILED);
			}
			final ModuleType[] tmpModuleTypes = result.getReadModuleType();
			if (tmpModuleTypes != null && tmpModuleTypes.length > 0) {
				// Code 1003 differs from Integer.MIN_VALUE, so swipeCard maps this and the other
				// 1003 throws to SWIPE_ERROR.
				if (tmpModuleTypes.length > 1) {
					AppLog.warn("startTransfer",
							"should return only one type of cardread action!but is "
									+ tmpModuleTypes.length);
					throw new DeviceRTException(
							1003,
							"should return only one type of cardread action!but is "
									+ tmpModuleTypes.length);
				}
				switch (tmpModuleTypes[0]) {
				case COMMON_ICCARD:
					EmvModule emvModule = ((EmvModule) deviceManager
							.getDevice().getStandardModule(
									ModuleType.COMMON_ME11EMV));
					final EmvTransController controller = emvModule
							.getEmvTransController(callback);
					AppLog.debug("NewlandSwiperME11", "controller.startEmv");

					icResult = null;
					// Cashback amount is passed as zero.
					controller.startEmv(amount, new BigDecimal("0"), true);
					AppLog.debug("NewlandSwiperME11",
							"end controller.startEmv");
					// wait until the EMV callback has filled in icResult
					awaitSignal();
					// Throwing a marker with code Integer.MIN_VALUE and message IC unwinds to
					// swipeCard, which returns icResult, or SWIPE_ERROR when it is still null.
					throw new DeviceRTException(Integer.MIN_VALUE, "IC");

				case COMMON_SWIPER:
					result.getSecondTrackData();
					result.getThirdTrackData();
					swipResult = result;
					break;

				default:
					throw new DeviceRTException(1003,
							"not support cardreader module:" + tmpModuleTypes[0]);
				}
			} else {
				AppLog.info("startTransfer",
						"start cardreader,but return is none!may user canceled?");
				swipResult = null;
			}
		} else {
			throw new DeviceRTException(1003, "not support read card!");
		}
		return swipResult;

	}

	/**
	 * Each char becomes Integer.toHexString of its code with no zero padding, so "AB" gives
	 * "4142"; an empty string gives "". Only codes 0x10 to 0xFF yield exactly two digits.
	 */
	private String toHex(final String src) {
		String result = "";
		final int len = src.length();
		int i = 0;
		do {
			if (i >= len) {
				return result;
			}
			final char item = src.charAt(i);
			result = result + Integer.toHexString(item);
			i++;
		} while (true);
	}

	/**
	 * Pads the hex input with zeros to whole 8-byte blocks via padBlock, encrypts it with the PIN
	 * module's DISPERSE_ECB using working key index 5, and returns upper-case hex; returns null if
	 * connect fails or anything throws.
	 */
	private String encryptData(String srcData, final String encryptionKey) {
		String resultStr = null;
		if (!connect()) {
			return null;
		}
		try {
			AppLog.debug("NewlandSwiperME11", "encData: before:" + srcData);
			WorkingKey workingKey = new WorkingKey(5, HexUtil.hexToBytes(encryptionKey));
			byte data[] = padBlock(HexUtil.hexToBytes(srcData), 0);
			AppLog.debug("NewlandSwiperME11", "encData: before:"
					+ HexUtil.bytesToHex(data));
			data = ((PinInput) deviceManager.getDevice().getStandardModule(
					ModuleType.COMMON_PININPUT)).encrypt(workingKey,
					EncryptType.DISPERSE_ECB, data, (new byte[] { 0, 0, 0, 0,
							0, 0, 0, 0 }));
			resultStr = HexUtil.bytesToHex(data);
			AppLog.debug("NewlandSwiperME11", "encData: after:" + resultStr);
			resultStr = resultStr.toUpperCase(Locale.US);
		} catch (Exception e) {
			resultStr = null;
			AppLog.debug("NewlandSwiperME11", "encData", e);
		}
		return resultStr;
	}

	/**
	 * The device's MAC result is cut to its first 4 bytes, giving 8 upper-case hex characters; a
	 * result shorter than 4 bytes makes arraycopy throw, which yields null.
	 */
	private String calcMac(final byte[] srcData, final String encryptionKey) {
		String resultStr = null;
		if (!connect()) {
			return null;
		}
		try {
			byte[] data = ((PinInput) deviceManager.getDevice()
					.getStandardModule(ModuleType.COMMON_PININPUT)).calcMac(
					MacAlgorithm.DISPERSE_MAC_X99, PinManageType.FIXED,
					new WorkingKey(3, HexUtil.hexToBytes(encryptionKey)), srcData);

			byte newMacData[] = new byte[4];
			System.arraycopy(data, 0, newMacData, 0, 4);
			resultStr = HexUtil.bytesToHex(newMacData);
			resultStr = resultStr.toUpperCase(Locale.US);
		} catch (Exception e) {
			AppLog.debug("NewlandSwiperME11", "calc mac failed", e);
			resultStr = null;
		}
		return resultStr;
	}

	private void initDevice(final Context context,
			final DeviceConnParams deviceConnParams) {
		// connParams is kept because connect attaches it to the device on every connection.
		connParams = deviceConnParams;
		this.context = context;
		deviceManager.init(context, "com.newland.me.ME11Driver",
				deviceConnParams, new InitCallback(this));
	}

	/**
	 * Builds the chip data as tag, one-byte length, value records in a fixed order. Each tag byte
	 * matches the label in the log line just before it, for example 130 is 0x82 and 159, 54 is
	 * 0x9F 0x36. Byte-array fields that are null are skipped.
	 */
	void packIcData(final EmvTransInfo result, final String amount) {
		try {
			boolean flag = false;
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			String hexTmpstr = "";
			AppLog.info("82",
					ISOUtils.hexString(result.getApplicationInterchangeProfile()));
			final byte apInterChageProfile[] = result
					.getApplicationInterchangeProfile();
			if (apInterChageProfile != null) {
				// write(int) keeps only the low 8 bits, so each length byte is exact only for
				// values under 256 bytes.
				bos.write(130);
				bos.write(apInterChageProfile.length);
				bos.write(apInterChageProfile);
			}
			AppLog.info("9F36",
					ISOUtils.hexString(result.getAppTransactionCounter()));
			final byte apptranscounter[] = result.getAppTransactionCounter();
			if (apptranscounter != null) {
				bos.write(159);
				bos.write(54);
				bos.write(apptranscounter.length);
				bos.write(apptranscounter);
			}
			AppLog.info("9F26", ISOUtils.hexString(result.getAppCryptogram()));
			final byte appcryptogram[] = result.getAppCryptogram();
			if (appcryptogram != null) {
				bos.write(159);
				bos.write(38);
				bos.write(appcryptogram.length);
				bos.write(appcryptogram);
			}
			final byte data_tmp[] = new byte[1];
			data_tmp[0] = result.getCryptogramInformationData();
			AppLog.info("9F27", HexUtil.bytesToHex(data_tmp));
			final byte cryptogrammtype[] = new byte[1];
			cryptogrammtype[0] = result.getCryptogramInformationData();
			if (cryptogrammtype != null) {
				bos.write(159);
				bos.write(39);
				bos.write(cryptogrammtype.length);
				bos.write(cryptogrammtype);
			}
			AppLog.info("9F33", ISOUtils.hexString(result.getTerminal_capabilities()));
			final byte tml_capabilities[] = result.getTerminal_capabilities();
			if (tml_capabilities != null) {
				bos.write(159);
				bos.write(51);
				bos.write(tml_capabilities.length);
				bos.write(tml_capabilities);
			}
			AppLog.info("95",
					ISOUtils.hexString(result.getTerminalVerificationResults()));
			final byte tml_verification[] = result
					.getTerminalVerificationResults();
			if (tml_verification != null) {
				bos.write(149);
				bos.write(tml_verification.length);
				bos.write(tml_verification);
			}
			AppLog.info("9F37",
					ISOUtils.hexString(result.getUnpredictableNumber()));
			final byte unpredicnumber[] = result.getUnpredictableNumber();
			if (unpredicnumber != null) {
				bos.write(159);
				bos.write(55);
				bos.write(unpredicnumber.length);
				bos.write(unpredicnumber);
			}
			AppLog.info("9F02", result.getAmountAuthorisedNumeric());
			// The amount string is padded to 12 characters by HexUtil.padLeft and converted by
			// hexToBytes, so twelve hex digits give a 6-byte value.
			final byte amount_auth_num[] = HexUtil.hexToBytes(
					HexUtil.padLeft(result.getAmountAuthorisedNumeric(), 12));
			if (amount_auth_num != null) {
				bos.write(159);
				bos.write(2);
				bos.write(amount_auth_num.length);
				bos.write(amount_auth_num);
			}
			AppLog.info("9F03", result.getAmountOtherNumeric());
			final byte amount_other_num[] = HexUtil.hexToBytes(
					HexUtil.padLeft(result.getAmountOtherNumeric(), 12));
			if (amount_other_num != null) {
				bos.write(159);
				bos.write(3);
				bos.write(amount_other_num.length);
				bos.write(amount_other_num);
			}
			AppLog.info("9F1A", result.getTerminalCountryCode());
			final byte countrycode[] = HexUtil.hexToBytes(result.getTerminalCountryCode());
			if (countrycode != null) {
				bos.write(159);
				bos.write(26);
				bos.write(countrycode.length);
				bos.write(countrycode);
			}
			AppLog.info("5F2A", result.getTransactionCurrencyCode());
			final byte currencycode[] = HexUtil.hexToBytes(result.getTransactionCurrencyCode());
			if (currencycode != null) {
				bos.write(95);
				bos.write(42);
				bos.write(currencycode.length);
				bos.write(currencycode);
			}
			AppLog.info("9A", result.getTransactionDate());
			final byte transactiondate[] = HexUtil.hexToBytes(result.getTransactionDate());
			if (transactiondate != null) {
				bos.write(154);
				bos.write(transactiondate.length);
				bos.write(transactiondate);
			}
			final byte nTempDate2[] = new byte[1];
			nTempDate2[0] = result.getTransactionType().byteValue();
			AppLog.info("9C", HexUtil.bytesToHex(nTempDate2));
			final byte nTempDate3[] = new byte[1];
			nTempDate3[0] = result.getTransactionType().byteValue();
			if (nTempDate3 != null) {
				bos.write(156);
				bos.write(nTempDate3.length);
				bos.write(nTempDate3);
			}
			AppLog.info("9F10",
					ISOUtils.hexString(result.getIssuerApplicationData()));
			final byte des_issuer_data[] = result.getIssuerApplicationData();
			if (des_issuer_data != null) {
				bos.write(159);
				bos.write(16);
				bos.write(des_issuer_data.length);
				bos.write(des_issuer_data);
			}
			final byte tlvdata[] = bos.toByteArray();
			bos.close();
			// The card sequence number is left-padded with zeros to at least three characters, for
			// example "1" becomes "001"; empty or null values are not stored.
			hexTmpstr = result.getCardSequenceNumber();
			if (!TextUtils.isEmpty(hexTmpstr)) {
				for (; hexTmpstr.length() < 3; hexTmpstr = "0" + hexTmpstr)
					;
				resultData.put("icnumber", hexTmpstr);
			}
			final String cardNo = result.getCardNo();
			byte pin[] = result.getOnLinePin();
			result.getCardNo();
			hexTmpstr = HexUtil.bytesToHex(result.getTrack_2_eqv_data());
			resultData.put("track2", hexTmpstr.toUpperCase(Locale.US));
			hexTmpstr = HexUtil.bytesToHex(tlvdata);
			resultData.put("dcdata", hexTmpstr.toUpperCase(Locale.US));
			resultData.put("PlainAccountKey", cardNo);
			// an all-zero PIN block means no online PIN was entered
			if (pin != null && "0000000000000000".equals(HexUtil.bytesToHex(pin))) {
				pin = null;
			}
			// flag is true when no PIN block is stored and is passed as the third SwipeResult
			// argument.
			if (pin != null) {
				resultData.put("pin", HexUtil.bytesToHex(pin));
			} else {
				flag = true;
			}
			icResult = new SwipeResult(SwipeStatus.SWIPE_OK, cardNo, flag);
		} catch (final IOException e) {
			AppLog.info("doICTransfer", e.toString());
		}
	}

	/**
	 * 生成指定个字节数的随机数
	 * 
	 * @param size 生成的数量
	 */
	public static byte[] randomBytes(final int size) {
		byte[] result = null;
		// Sizes below 1 return null instead of an empty array.
		if (size >= 1) {
			final SecureRandom random = new SecureRandom();
			result = new byte[size];
			random.nextBytes(result);
		}
		return result;
	}

	/**
	 * Input already a multiple of 8 bytes, including empty input, is returned unchanged. Otherwise
	 * one 0 byte is added and paddingData fills the rest: 5 bytes become 5, then 0, then two
	 * paddingData bytes, 8 in total. Only the low 8 bits of paddingData are written.
	 */
	public static byte[] padBlock(final byte srcData[], final int paddingData) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(srcData);
		} catch (final IOException e) {
			return null;
		}
		if (bos.size() % 8 != 0) {
			bos.write(0);
			for (; bos.size() % 8 != 0; bos.write(paddingData))
				;
		}
		return bos.toByteArray();
	}

	/**
	 * For alg "15", "80" is appended after the hex form. Zeros then pad the string to a multiple
	 * of 16 hex characters, which is 8 bytes. For example, "AB" becomes "4142800000000000".
	 */
	private String padHex(String mac, final String alg) {
		// Called from the "13" branch of encryptData, so there only zero padding applies: "AB"
		// becomes "4142000000000000".
		String hexMac = toHex(mac);
		if ("15".equals(alg)) {
			hexMac = hexMac + "80";
		}
		if ((hexMac.length() % 16) != 0) {
			final StringBuilder sb = new StringBuilder();
			sb.append(hexMac);
			for (; (sb.toString().length() % 16) != 0; sb.append("0"))
				;
			hexMac = sb.toString();
		}
		return hexMac;
	}

	/**
	 * The PIN digits are sent as bytes without using the keypad and encrypted under working key
	 * index 2; the resulting PIN block is returned as upper-case hex, or null on connect failure
	 * or any exception.
	 */
	private String calcPinBlock(final byte[] pinNumberdata,
			final String pinblockKey) {
		String resultData = null;
		if (!connect()) {
			return null;
		}
		try {
			WorkingKey workingKey = new WorkingKey(2, HexUtil
					.hexToBytes(pinblockKey));
			resultData = HexUtil.bytesToHex(((PinInput) deviceManager.getDevice()
					.getStandardModule(ModuleType.COMMON_PININPUT))
					.startPinInputWithoutKeyboard(workingKey,
							PinManageType.FIXED, AccountInputType.UNUSE_ACCOUNT,
							"", (new byte[] { 0, 0, 0, 0, 0, 0, 0, 00 }), 14,
							(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }),
							pinNumberdata).getPinblock());
		} catch (Exception e) {
			AppLog.debug("NewlandSwiperME11", "calc pin failed", e);
			resultData = null;
		}
		if (resultData != null) {
			resultData = resultData.toUpperCase(Locale.US);
		}
		return resultData;
	}

	/**
	 * Gives 8 random bytes, which swipeCard turns into the 16-hex-character dynamic key.
	 */
	public static byte[] newRandomKey() {
		byte[] data = null;
		try {
			data = randomBytes(8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static void awaitSignal() {
		synchronized (lock) {
			// An interrupt is logged and the wait resumes, so only signal ends this loop; clearing
			// the flag afterwards makes each signal release one wait.
			while (!signaled)
				try {
					AppLog.info("lock", "lock");
					lock.wait();
				} catch (InterruptedException e) {
					AppLog.info("unlock", e.toString());
				}
			signaled = false;
		}
	}

	public static void signal() {
		synchronized (lock) {
			AppLog.info("unlock", "unlock");
			signaled = true;
			// notify wakes a single waiting thread, which matches the one wait readCard performs
			// per chip read.
			lock.notify();
		}
	}

	private void resetAmount() {
		amount = null;
	}

	private void checkConnected() {
		synchronized ("com.newland.me.ME11Driver") {
			// deviceManager is null after closeDevice, so any read after closing fails here with
			// DeviceOutofLineException.
			if (deviceManager == null || deviceManager.getDevice() == null) {
				throw new DeviceOutofLineException("device not connect!");
			}
		}
	}

	@Override
	public SwipeResult swipeCard(final String macData, final int timeout) {
		SwipeResult result;
		// A fresh key is made for every swipe; its bytes go to the reader in the date argument of
		// openCardReader and its hex is returned as dynamicKeyData.
		dynamicKey = HexUtil.bytesToHex(newRandomKey());
		resultData.clear();
		try {
			swipePrompt = context.getString(StringRes.newland_swipe);
			// The amount is held in minor units and divided by 100 for display, for example "1234"
			// shows as 12.34; SUPER_TRANS keeps the plain prompt.
			if (!TextUtils.isEmpty(amount)
					&& transType != TransType.SUPER_TRANS) {
				final BigDecimal amt = new BigDecimal(amount);
				final BigDecimal divisor = new BigDecimal("100");
				swipePrompt = context.getString(StringRes.newland_amount)
						+ amt.divide(divisor).toString() + "\n" + swipePrompt;
			}
			SwipResult swipResult;
			try {
				final BigDecimal amt = new BigDecimal(0);
				BigDecimal readAmount;
				if (!TextUtils.isEmpty(amount)) {
					readAmount = new BigDecimal(amount);
				} else {
					readAmount = amt;
				}
				helper.setKeyData(macData);
				swipResult = readCard(
						new ModuleType[] { ModuleType.COMMON_SWIPER,
								ModuleType.COMMON_ICCARD }, swipePrompt,
						readAmount, macData, HexUtil.hexToBytes(dynamicKey), timeout,
						TimeUnit.SECONDS, helper);
			} catch (final DeviceRTException e) {
				// Codes other than the IC marker, such as the 1003 errors, become SWIPE_ERROR. A
				// Integer.MIN_VALUE code with a message other than IC falls through to the cancel
				// result below.
				if (e.code != Integer.MIN_VALUE) {
					AppLog.debug("NewlandSwiperME11", "", e);
					return new SwipeResult(SwipeStatus.SWIPE_ERROR);
				}
				if ("IC".equals(e.getMessage())) {
					AppLog.info("icSwipeResult", "icSwipeResult");
					if (icResult == null) {
						return new SwipeResult(SwipeStatus.SWIPE_ERROR);
					} else {
						resultData.put("dynamicKeyData",
								dynamicKey.toUpperCase(Locale.US));
						return icResult;
					}
				}
				swipResult = null;
			} catch (final Exception e) {
				AppLog.error("NewlandSwiperME11", "", e);
				return new SwipeResult(SwipeStatus.SWIPE_ERROR);
			}
			// readCard returns null when the reader reports no card type, which is shown as a
			// cancel.
			if (swipResult == null) {
				return new SwipeResult(SwipeStatus.SWIPE_CANCEL);
			}
			if (SwipResultType.READTRACK_TIMEOUT == swipResult.getRsltType()) {
				return new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
			}
			if (swipResult.getSecondTrackData() == null) {
				return new SwipeResult(SwipeStatus.SWIPE_ERROR);
			}
			resultData.put("track2", HexUtil.bytesToHex(
					swipResult.getSecondTrackData()).toUpperCase(Locale.US));
			resultData.put("dynamicKeyData", dynamicKey.toUpperCase(Locale.US));
			resultData
					.put("PlainAccountKey", swipResult.getAccount().getAcctNo());
			resultData.put("account_hash", swipResult.getAccount()
					.getAcctHashId());
			result = new SwipeResult(SwipeStatus.SWIPE_OK, swipResult
					.getAccount().getAcctNo());
			// cardType is the first character of the service code.
			result.cardType = swipResult.getServiceCode().substring(0, 1);
		} catch (final ProcessTimeoutException e) {
			AppLog.debug("NewlandSwiperME11", "", e);
			result = new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
		} catch (final DeviceRTException e) {
			AppLog.debug("NewlandSwiperME11", "", e);
			result = new SwipeResult(SwipeStatus.SWIPE_ERROR);
		}
		return result;
	}

	@Override
	public String getCSN() {
		if (connect()) {
			try {
				final Device device = deviceManager.getDevice();
				final DeviceInfo deviceInfo = device.getDeviceInfo();
				AppLog.dump("getCSN", deviceInfo);
				String CSN = deviceInfo.getCSN();
				if (deviceInfo != null) {
					if (!ZZTConfig.swiperConfig.useDeviceCsn) {
						CSN = ZZTConfig.swiperConfig.defaultCsn;
					}
				}
				if (!TextUtils.isEmpty(CSN)) {
					CSN = CSN.replace("=", "D");
				}
				AppLog.info("CSN", CSN);
				return CSN;
			} catch (final ProcessTimeoutException e) {
				AppLog.debug("NewlandSwiperME11", "", e);
			} catch (final Exception e) {
				AppLog.debug("NewlandSwiperME11", "", e);
			}
		}
		return null;
	}

	@Override
	public String encryptData(final String data, final String alg, final String key) {
		String resData = null;
		if ("15".equals(alg)) {
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				final char input[] = data.toCharArray();
				// The text is encoded with the platform default charset, then 128 (0x80) is
				// appended and zeros fill to a multiple of 8. A second block of 0x80 and seven
				// zeros follows, so "ABC" gives 3 + 1 + 4 + 8 = 16 bytes before calcMac.
				os.write(String.valueOf(input).getBytes());
				os.write(128);
				while (os.size() % 8 != 0) {
					os.write(0);
				}

				os.write(128);
				int i = 0;
				while (i < 7) {
					os.write(0);
					i++;
				}
				byte amountData[] = os.toByteArray();
				AppLog.debug("NewlandSwiperME11",
						"mac :" + HexUtil.bytesToHex(amountData));
				resData = calcMac(amountData, key);
			} catch (IOException e) {
				AppLog.debug("NewlandSwiperME11", "", e);
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					AppLog.debug("NewlandSwiperME11", "", e);
				}
			}

		} else if ("13".equals(alg)) {
			// For NORMAL_TRANS the data is taken as hex as given; other types first turn each
			// character into hex with zero padding through padHex.
			if (transType == TransType.NORMAL_TRANS) {
				resData = encryptData(data, key);
			} else {
				resData = encryptData(padHex(data, alg), key);
			}
		} else if ("14".equals(alg)) {
			// getBytes uses the platform default charset to turn the PIN digits into bytes.
			resData = calcPinBlock(data.getBytes(), key);
		}
		return resData;

	}

	@Override
	public boolean setTransType(final TransType trans) {
		transType = trans;
		// Each new transaction type clears the amount, so no earlier amount shows in the next
		// prompt.
		resetAmount();
		return true;
	}

	@Override
	public boolean closeDevice() {
		context = null;
		connParams = null;
		initialized = false;
		if (deviceManager != null) {
			// Once deviceManager is null, connect catches the resulting exception and returns
			// false, and readCard fails in checkConnected.
			deviceManager.destroy();
			deviceManager = null;
		}
		return true;
	}

	public boolean connect() {
		try {
			// connect never sets initialized back to true, so it returns false once any earlier
			// step cleared the flag, even if this connection succeeds.
			deviceManager.connect();
			Device device = deviceManager.getDevice();
			device.setBundle(connParams);
		} catch (Exception e) {
			AppLog.error("NewlandSwiperME11", "", e);
			initialized = false;
		}
		return initialized;

	}

	@Override
	public boolean isSwiperReady() {
		// Reports the stored flag only; no device call is made.
		return initialized;
	}

	@Override
	public boolean stopOperation() {
		// Acts only while connected: it cancels any card read, cancels the running command and
		// resets the device. Errors are logged, and the method returns false in every case.
		if (DeviceConnState.CONNECTED == deviceManager
				.getDeviceConnState()) {
			AppLog.info("NewlandSwiperME11", "stopOperation doInBackground execute");
			try {
				Device device = deviceManager.getDevice();
				if (null != device) {
					CardReader cardReader = (CardReader) device
							.getStandardModule(ModuleType.COMMON_CARDREADER);
					if (null != cardReader) {
						cardReader.cancelCardRead();
					}

					device.cancelCurrentExecute();
					device.reset();
				}
			} catch (Exception e) {
				AppLog.debug("NewlandSwiperME11", "撤消指令执行失败!", e);
			}
		}
		return false;
	}

	@Override
	public DeviceType getSwiperModel() {
		return DeviceType.NEWLAND_VOICE_IC;
	}

	@Override
	public Hashtable<String, String> drainResults() {
		// The copy is returned after the live map is cleared, so each result is handed out once
		// and the caller's map is not changed by later swipes.
		Hashtable<String, String> ret = (Hashtable<String, String>) resultData
				.clone();
		resultData.clear();
		return ret;
	}

}
