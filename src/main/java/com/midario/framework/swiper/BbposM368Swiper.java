/*
 * Drives a Bluetooth card reader through WisePadController and turns its asynchronous listener
 * callbacks into blocking calls. Each request to the reader is followed by a waiter wait on a
 * state number, and the callback that answers it signals that same number. Answers come back
 * through the single resultData slot and the inherited results map. swipeCard must run first: it
 * resets the per-card session and reads either magnetic-stripe data or an IC card number.
 * encryptAndSubmit and readIccData (the latter reached through isReadyForTransaction for IC cards)
 * then rely on checkCardResult and session. stopOperation, onError and the disconnect callbacks
 * clear this shared state, so a blocked caller sees a cancel or empty result.
 */
package com.midario.framework.swiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.EmvOption;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PrinterResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;
import com.midario.framework.AppLog;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.listener.AppSelector;
import com.midario.framework.util.HexUtil;
import com.midario.ui.ShowHtml;
import com.midario.ui.StringRes;
import com.midario.ui.ZZTApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/*
 * Swiper for the BBPOS M368 reader over Bluetooth, driven by WisePadController.
 * Waiter states: 1 device info, 3 check card, 4 pin entry, 6 MAC block,
 * 7 encrypt data, 8 EMV card number, 9 EMV transaction.
 */
class BbposM368Swiper extends BaseSwiper implements Swiper, WisePadControllerListener {

    static final String TAG = BbposM368Swiper.class.getSimpleName();
    protected WisePadController controller;
    /**
     * Single reply slot shared by every request and callback (CSN, card number, APDU replies, EMV
     * TLV). Each request clears or overwrites it before waiting, so two requests must never be in
     * flight at once.
     */
    private String resultData;
    private Context context;
    /**
     * APDUs sent in array order during the EMV online step. onRequestOnlineProcess sends the
     * first, and onReturnViposExchangeApduResult sends each following one until the array is used
     * up.
     */
    protected static String[] apduSequence = {"801a1301082012101111245180",
            "80fa000018363232383738303231323231393330373030000000000000"};
    /**
     * Set by onReturnPinEntryResult, and forced to CANCEL by onError. encryptAndSubmit and
     * readIccData check it after a PIN wait to tell a cancelled entry from an empty one.
     */
    private WisePadController.PinEntryResult pinResult = WisePadController.PinEntryResult.NO_PIN;
    /**
     * Per-card state (timeout, random number, APDU index, IC flag), replaced on every swipeCard.
     * It is null after closeDevice or a disconnect, so the methods that dereference it need a
     * fresh swipe first.
     */
    SwipeSession session;
    protected AppSelector callback;
    /**
     * Only closeDevice sets this to false. It is volatile so that isSwiperReady, called from
     * another thread, sees the change.
     */
    private volatile boolean running = true;
    /**
     * NONE means no usable card yet and null means cancelled or failed; MCR or ICC is the card
     * kind the reader reported. swipeCard and encryptAndSubmit branch on these values.
     */
    WisePadController.CheckCardResult checkCardResult;

    /**
     * Becomes true when the reader confirms the amount for a stripe card. encryptAndSubmit returns
     * CANCEL while it is false.
     */
    private Boolean isSetAmount = false;
    private String amount;

    /**
     * Registers this object as the controller's listener and starts the Bluetooth connection to
     * the device the application stored. Once connected, onBTv2Connected asks for device info,
     * whose callback fills resultData with the CSN.
     */
    public BbposM368Swiper(Context context, String name,
                           AppSelector callback) {
        AppLog.debug(TAG, "BBposM368--------初始化：" + ZZTApplication.getInstance().bluetoothDevice.getName());
        controller = WisePadController.getInstance(context, this);
        controller.startBTv2(ZZTApplication.getInstance().bluetoothDevice);
        waiter = new ResponseWaiter();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Linear search returning the first position equal to app, or list.size() when none matches.
     * For example, a two-item list with no match yields 2, not -1.
     */
    private static int indexOfApplication(ArrayList<String> list, String app) {
        int index = 0;
        for (; index < list.size(); index++) {
            if (app.equals(list.get(index)))
                return index;
        }
        return index;
    }

    /**
     * Clearing results matters because encryptAndSubmit skips account encryption when an "account"
     * key already exists, so a stale entry would carry the previous card over. commandIndex must
     * start at 0 for the APDU replay in the EMV online step.
     */
    private void resetSession(String tid, int timeout) {
        results.clear();
        session = new SwipeSession();
        session.commandIndex = 0;
        session.randomNumber = tid;
        session.timeout = timeout;
    }

    /**
     * Asks the reader for a swipe or insert, then blocks until onReturnCheckCardResult signals
     * state 3. A stripe card succeeds only when the callback stored key data, track 2 and the PAN.
     * An IC card gets a second request for its card number, answered in state 8. A null result
     * from a cancel or error gives SWIPE_CANCEL, and any other result gives SWIPE_ERROR.
     */
    @Override
    public SwipeResult swipeCard(String tid, int timeout) {
        if (controller == null) {
            AppLog.debug(TAG, "swipeCard" + ":wisePadController is null");
            return new SwipeResult(SwipeStatus.SWIPE_CANCEL);
        }
        AppLog.debug(TAG, "swipeCard" + ":等待刷卡。。。。");
        // The timeout is passed to the reader as a string, together with the caller's tid used as
        // the random number.
        final Hashtable<String, Object> updateParam = new Hashtable<String, Object>();
        updateParam.put("checkCardTimeout", timeout + "");
        updateParam.put("randomNumber", tid);
        updateParam.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
        resetSession(tid, timeout);

        // Cleared before the request so that a result left from an earlier swipe can't count as
        // this card.
        checkCardResult = CheckCardResult.NONE;
        controller.checkCard(updateParam);
        try {
            waiter.waitFor(timeout, 3);
        } catch (TimeoutException e) {
            AppLog.error(TAG, "", e);
            return new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
        }
        /*
            回调onReturnCheckCardResult
         */
        AppLog.debug(TAG, "swipeCard" + ":解锁。。。" + checkCardResult);
        SwipeResult result;
        // onReturnCheckCardResult downgrades an incomplete stripe read to NONE, so such a read
        // ends up in the final SWIPE_ERROR branch rather than here.
        if (CheckCardResult.MCR == checkCardResult) {
            if (results.get("dynamicKeyData") == null) {
                AppLog.info(TAG, "no dynamic key");
                return new SwipeResult(SwipeStatus.SWIPE_ERROR);
            }
            if (results.get("track2") == null) {
                AppLog.info(TAG, "no track2");
                return new SwipeResult(SwipeStatus.SWIPE_ERROR);
            }
            if (results.get("PlainAccountKey") == null) {
                AppLog.info(TAG, "no plain account");
                return new SwipeResult(SwipeStatus.SWIPE_ERROR);
            }
            result = new SwipeResult(SwipeStatus.SWIPE_OK,
                    results.get("PlainAccountKey"));
            result.cardType = results.get("cardType");
        } else if (CheckCardResult.ICC == checkCardResult) {
            // The IC flag is what makes isReadyForTransaction run readIccData later.
            session.isIcCard = true;
            // Cleared so that a CSN or other earlier reply left in the shared slot can't be taken
            // as the card number.
            resultData = null;
            controller.getEmvCardNumber();
            try {
                waiter.waitFor(30L, 8);
            } catch (TimeoutException e) {
                AppLog.error(TAG, "", e);
                return new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
            }
            // stopOperation or onError may have nulled the result while this wait was pending;
            // that counts as a cancel, not an error.
            if (checkCardResult == null) {
                AppLog.debug(TAG, "bbpos cancel card");
                return new SwipeResult(SwipeStatus.SWIPE_CANCEL);
            }
            if (TextUtils.isEmpty(resultData)) {
                return new SwipeResult(SwipeStatus.SWIPE_ERROR);
            } else {
                // The card number is stored as the plain account so encryptAndSubmit can encrypt
                // it later.
                results.put("PlainAccountKey", resultData);
                return new SwipeResult(SwipeStatus.SWIPE_OK, resultData);
            }
        } else {
            if (checkCardResult == null) {
                AppLog.debug(TAG, "bbpos cancel card");
                return new SwipeResult(SwipeStatus.SWIPE_CANCEL);
            } else {
                return new SwipeResult(SwipeStatus.SWIPE_ERROR);
            }

        }
        return result;
    }

    @Override
    public String getCSN() {
        AppLog.debug(TAG, "getCSN........");
        String csn = null;
        // The CSN read on connecting (onBTv2Connected) stands until this call's answer replaces it.
        if (controller != null) {
            // The reply arrives in onReturnDeviceInfo, which stores the csn in resultData and
            // signals state 1. A timeout is only logged, and whatever resultData then holds is
            // returned upper-cased.
            controller.getDeviceInfo();
            try {
                waiter.waitFor(30L, 1);
            } catch (TimeoutException e) {
                AppLog.error(TAG, "", e);
            }
            AppLog.debug(TAG, "getCSN........csn = " + resultData);
        }
        return resultData != null ? resultData.toUpperCase(Locale.US) : csn;
    }

    /**
     * Encrypts or MACs data on the reader through batch APDU exchanges selected by alg: "15" MACs
     * padded data block by block (state 6), while "13" and "14" send one command (state 7). The
     * result is returned from resultData. An alg other than these three, or a timeout, returns
     * null, because resultData is cleared first.
     */
    @Override
    public String encryptData(String data, String alg, String factor) {
        AppLog.debug(TAG, "index:" + alg + " " + "factor:"
                + factor);

        resultData = null;
        // Drops the last two characters of factor; for example, "12345678" gives "123456". Callers
        // in this class pass the transaction tid as factor.
        String kcv = factor.substring(0, factor.length() - 2);

        Hashtable<Integer, String[]> commands = new Hashtable<Integer, String[]>();
        try {
            if ("15".equals(alg)) {
                char[] dataBytes = data.toCharArray();
                ByteArrayOutputStream bops = new ByteArrayOutputStream();
                try {
                    // The data is framed as eight zero bytes, then the data bytes, then 0x80, then
                    // zeros up to a multiple of 8. For example, "ABC" gives 8 + 3 + 1 = 12 bytes,
                    // padded to 16.
                    bops.write(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
                    bops.write(String.valueOf(dataBytes).getBytes());
                    bops.write((byte) 0x80);
                    while (bops.size() % 8 != 0)
                        bops.write(0);
                    byte[] tokenData = bops.toByteArray();
                    bops.close();
                    // Each block is exchanged separately under batch key 255, which
                    // onReturnViposBatchExchangeApduResult answers with the raw response and state
                    // 6.
                    List<String> macDataArray = splitIntoBlocks(tokenData);
                    for (String macData : macDataArray) {
                        Hashtable<Integer, String[]> dataChunk = new Hashtable<Integer, String[]>(1);
                        dataChunk.put(255, new String[]{"15", kcv, macData});
                        // Cleared per block so a timed-out block can't reuse the previous block's
                        // reply. After the loop, resultData holds the last block's reply, or null
                        // if any block's reply did not end in the success status.
                        resultData = null;
                        controller.viposBatchExchangeApdu(dataChunk);
                        waiter.waitFor(30L, 6);
                        AppLog.debug(TAG, macData + " macResult: " + resultData);
                        // The trailing four hex characters are the status word, and only 9000 is
                        // accepted. For example, "1A2B9000" becomes "1A2B".
                        if (resultData != null && resultData.endsWith("9000")) {
                            resultData = resultData.substring(0, resultData.length() - 4).toUpperCase();
                        } else {
                            resultData = null;
                            break;
                        }
                    }
                } catch (IOException e) {
                    AppLog.debug(TAG, "", e);
                }

            } else if ("13".equals(alg)) {
                // Under batch key 0, the callback strips the status word itself before signalling
                // state 7, so no 9000 check is made here.
                String command = encodeCommand(data);
                AppLog.debug(TAG, "13 cmd");
                commands.put(0, new String[]{"13", kcv, command});
                controller.viposBatchExchangeApdu(commands);
                waiter.waitFor(30L, 7);
            } else if ("14".equals(alg)) {
                // The command is built by plain concatenation around data, so data must already be
                // the hex the command expects.
                commands.put(0, new String[]{"14", kcv, "80fa00000806" + data + "ffffffff"});
                controller.viposBatchExchangeApdu(commands);
                waiter.waitFor(30L, 7);
            }

        } catch (TimeoutException e) {
            AppLog.error(TAG, "", e);
        }

        return resultData;
    }

    /**
     * Printing is not supported on this reader; the call always reports failure.
     */
    @Override
    public boolean printBitmap(int index, Bitmap bitmap) {
        AppLog.debug(TAG, "printBitMap");
        return false;
    }


    @Override
    public boolean printString(String text) {
        AppLog.debug(TAG, "printString");
        return false;
    }

    /**
     * Only remembers the amount. The reader is asked to confirm it later, in encryptAndSubmit or
     * onRequestSetAmount.
     */
    @Override
    public ActionResult setAmount(String amount, int currency) {
        AppLog.debug(TAG, "affirmAmount");
        this.amount = amount;
        return ActionResult.OK;
    }

    /**
     * Does nothing, because PINs for this reader come from its own keypad through
     * onReturnPinEntryResult.
     */
    @Override
    public void setPin(String pin) {
        AppLog.debug(TAG, "setPlainPwd");
    }

    /**
     * Finishes a card read by collecting the PIN and encrypting the amount and account with alg
     * "13" and tid as the factor. A stripe card first shows the amount on the reader and waits in
     * state 4. Confirmation leads onReturnAmountConfirmResult to start PIN entry, and the PIN
     * callback signals 4. IC cards skip this step and rely on results already filled by
     * readIccData. Encrypted values are stored back into results, and any empty encryption gives
     * ERROR.
     */
    @Override
    public ActionResult encryptAndSubmit(String tid, int timeout) {
        AppLog.debug(TAG, "inputPwd");
        // NONE means swipeCard never got a usable card.
        if (checkCardResult == CheckCardResult.NONE) {
            return ActionResult.ERROR;
        }
        String dynamicKey, track2, accountEnc, cardType, pin;
        if (checkCardResult == CheckCardResult.MCR) {
            final String serviceCode = results.get("serviceCode");
            CurrencyCharacter[] currencyCharacters = new CurrencyCharacter[]{CurrencyCharacter.YUAN};
            String mount;
            // For a purchase advice, the amount comes from the page parameters rather than from
            // setAmount. The same choice is made in onRequestSetAmount for the EMV flow.
            if (SessionParams.getInstance().get("transationType") != null && SessionParams.getInstance().get("transationType").equals("PurchaseAdvice")) {
                controller.setAmount(ShowHtml.params.get("transAmount"), "", "156", TransactionType.GOODS, currencyCharacters);
            } else {
                mount = HexUtil.formatAmount(amount);
                AppLog.debug(TAG, "onRequestSetAmount:" + "mount=" + mount);
                controller.setAmount(mount, "", "156", TransactionType.GOODS, currencyCharacters);
            }
            try {
                // A declined amount also signals state 4, through onReturnAmountConfirmResult, so
                // this wait ends without a PIN and the isSetAmount check below returns CANCEL.
                waiter.waitFor(timeout, 4);
            } catch (TimeoutException e) {
                AppLog.error(TAG, "", e);
                return ActionResult.ERROR;
            }
        }
        dynamicKey = results.get("dynamicKeyData");
        track2 = results.get("track2");
        accountEnc = results.get("PlainAccountKey");
        cardType = results.get("cardType");
        pin = results.get("pin");

        if (checkCardResult == CheckCardResult.MCR) {
            if (!isSetAmount) {
                AppLog.debug(TAG, "m368 isSetAmount:" + isSetAmount);
                return ActionResult.CANCEL;
            }
            if (pinResult == PinEntryResult.CANCEL) {
                AppLog.debug(TAG, "m368 PinEntryResult.CANCEL");
                return ActionResult.CANCEL;
            }

            // A PIN entry that returned no data leaves "pin" empty, which counts as an error
            // rather than a cancel.
            if (TextUtils.isEmpty(pin)) {
                AppLog.debug(TAG, "enc pin error!");
                return ActionResult.ERROR;
            }
            results.put("pin", pin);
        }

        if (!TextUtils.isEmpty(amount)) {
            AppLog.debug(TAG, "enc amount:" + amount);
            String amountEnc = encryptData(amount, "13", tid);
            AppLog.debug(TAG, "enc amount result:" + amountEnc);
            if (TextUtils.isEmpty(amountEnc)) {
                AppLog.debug(TAG, "enc amount error!");
                return ActionResult.ERROR;
            }
            results.put("amount", amountEnc);
        }

        // The account is encrypted only once per session; a second call finds "account" already
        // set and skips this block.
        if (results.get("account") == null) {
            String plainAccount = results.get("PlainAccountKey");
            if (plainAccount == null) {
                AppLog.info(TAG, "no enc account and no plain account! error");
                return ActionResult.ERROR;
            }
            AppLog.debug(TAG, "enc account");
            // Only normal transactions pass the account through HexUtil.formatAccount before
            // encryption.
            if (transType == TransType.NORMAL_TRANS) {
                accountEnc = encryptData(HexUtil.formatAccount(plainAccount), "13", tid);
            } else {
                accountEnc = encryptData(plainAccount, "13", tid);
            }
            AppLog.debug(TAG, "enc account result:" + accountEnc);
            if (TextUtils.isEmpty(accountEnc)) {
                AppLog.debug(TAG, "enc account error!");
                return ActionResult.ERROR;
            }
            results.put("account", accountEnc);
            // For a purchase advice, four page parameters are encrypted one after another, each
            // with its own reader exchange. They are stored both in SessionParams and in results;
            // their empty results are not checked.
            if (SessionParams.getInstance().get("transationType") != null && SessionParams.getInstance().get("transationType").equals("PurchaseAdvice")) {
                String merchantId = encryptData(ShowHtml.params.get("merchantId"), "13", tid);
                String orderId = encryptData(ShowHtml.params.get("orderId"), "13", tid);
                String terminalId = encryptData(ShowHtml.params.get("terminalId"), "13", tid);
                String transAmount = encryptData(HexUtil.formatAmount(ShowHtml.params.get("transAmount")), "13", tid);
                AppLog.info("merchantId", merchantId);
                AppLog.info("orderId", orderId);
                AppLog.info("terminalId", terminalId);
                AppLog.info("transAmount", transAmount);
                SessionParams.getInstance().put("merchantId", merchantId);
                SessionParams.getInstance().put("orderId", orderId);
                SessionParams.getInstance().put("terminalId", terminalId);
                SessionParams.getInstance().put("transAmount", transAmount);
                results.put("merchantId", merchantId);
                results.put("orderId", orderId);
                results.put("terminalId", terminalId);
                results.put("transAmount", transAmount);
            }
        }

        return ActionResult.OK;
    }

    /**
     * After this call, controller is null, so swipeCard returns SWIPE_CANCEL and getCSN skips the
     * reader. session and waiter are also null, so the methods that use them can't be called again
     * on this instance.
     */
    @Override
    public boolean closeDevice() {

        AppLog.debug(TAG, "close.....");
        running = false;
        callback = null;
        context = null;
        session = null;
        waiter = null;
        if (controller != null) {
            controller.stopScanBTv2();
            controller.stopBTv2();
            controller = null;
        }
        return true;
    }

    /**
     * Runs an EMV transaction for the inserted card, using the timeout and random number saved by
     * swipeCard, and waits up to five times that timeout for state 9. During the wait the reader
     * calls back for application choice, amount, time and final confirmation.
     * onRequestOnlineProcess stores the TLV and replays apduSequence, and the two-argument
     * onReturnTransactionResult signals 9. The TLV is then decoded into results; any stored keys
     * missing from it are only logged.
     */
    public SwipeResult readIccData() {
        SwipeResult result;
        int timeout = session.timeout;
        String tid = session.randomNumber;
        Hashtable<String, Object> updateParam = new Hashtable<String, Object>();
        updateParam.put("emvOption", EmvOption.START);
        updateParam.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
        updateParam.put("randomNumber", tid);

        // Cleared so that only the TLV stored by onRequestOnlineProcess in this run can be read
        // below. If the reader never reaches the online step, the slot stays empty and the method
        // returns SWIPE_ERROR.
        this.resultData = null;
        controller.startEmv(updateParam);
        AppLog.debug(TAG, "iccStartEmv:  读取ICC的信息");
        try {
            // A timeout is only logged; processing continues with whatever TLV has arrived.
            waiter.waitFor(timeout * 5, 9);
        } catch (TimeoutException e) {
            AppLog.debug(TAG, "", e);
        }
        if (callback != null) {
            callback.dismiss();
        }

        AppLog.debug(TAG, "iccStartEmv:" + "ICC的信息返回");
        String tlvData = this.resultData;
        this.resultData = null;
        // The slot was cleared above so that a later request won't see this TLV.
        if (TextUtils.isEmpty(tlvData)) {
            return new SwipeResult(SwipeStatus.SWIPE_ERROR);
        }
        final Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlvData);

        Object[] ks = decodeData.keySet().toArray();
        String t = "";
        for (Object k : ks) {
            String v = decodeData.get(k);
            t += k + ": " + v + "\n";
            AppLog.info(TAG, "key:" + k + "   value:" + v);
        }

        AppLog.info(TAG, t);

        String accountEnc = decodeData.get("maskedPAN");
        if (!TextUtils.isEmpty(accountEnc)) {
            results.put("PlainAccountKey", accountEnc.toUpperCase(Locale.US));
        } else {
            AppLog.debug(TAG, "IC card but no PAN");
        }

        String track2enc = decodeData.get("encTrack2Eq");
        if (!TextUtils.isEmpty(track2enc)) {
            // The encrypted track 2 is padded to 40 characters with EncryptingSwiper.padTo40, as
            // for stripe cards in onReturnCheckCardResult.
            String newTrack2enc = EncryptingSwiper.padTo40(track2enc
                    .toUpperCase(Locale.US));
            results.put("track2", newTrack2enc);
        } else {
            AppLog.debug(TAG, "IC card but no BANK_TRACK2");
        }

        String dynamicKey = decodeData.get("encTrack2EqRandomNumber");
        if (!TextUtils.isEmpty(dynamicKey)) {
            results.put("dynamicKeyData", dynamicKey.toUpperCase(Locale.US));
        } else {
            AppLog.debug(TAG, "IC card but no BANK_DYNAMIC");
        }
        String cardiccnumber = decodeData.get("5f34");
        if (!TextUtils.isEmpty(cardiccnumber)) {
            // The tag value gets a leading zero; for example, "01" is stored as "001".
            String newiccnumber = "0" + cardiccnumber;
            results.put("icnumber", newiccnumber);
        } else {
            AppLog.debug(TAG, "IC card but no icNumber");
        }

        // Success depends on this value: when it is non-empty it is stored upper-cased as
        // "dcdata"; when it is empty the method returns SWIPE_ERROR, whatever else was decoded.
        String dcData = com.bbpos.b.a_2.g(tlvData);
        if (!TextUtils.isEmpty(dcData)) {
            results.put("dcdata", dcData.toUpperCase(Locale.US));

            String pin = decodeData.get("99");
            AppLog.info(TAG, "IC card pin present:" + !TextUtils.isEmpty(pin));
            AppLog.info(TAG, "手动加密的密码 pin present:" + (results.get("pin") != null));
            // When the TLV carries no PIN under tag 99, a separate PIN entry is started on the
            // reader and waited for in state 4. A cancelled entry gives SWIPE_CANCEL, and an empty
            // one gives SWIPE_ERROR.
            if (TextUtils.isEmpty(pin)) {
                AppLog.info(TAG, "IC card pin is null:");
                Hashtable<String, Object> updateParams = new Hashtable<String, Object>();
                updateParams.put("pinEntryTimeout", session.timeout);
                updateParams.put("randomNumber", session.randomNumber);
                controller.startPinEntry(updateParams);
                try {
                    waiter.waitFor(timeout, 4);
                } catch (TimeoutException e) {
                    AppLog.error(TAG, "", e);
                    return new SwipeResult(SwipeStatus.SWIPE_ERROR);
                }
                if (pinResult == PinEntryResult.CANCEL) {
                    AppLog.info(TAG, "startPinEntry IC card pin is PinEntryResult.CANCEL:");
                    return new SwipeResult(SwipeStatus.SWIPE_CANCEL);
                }
                if (results.get("pin") == null || "".equals(results.get("pin"))) {
                    AppLog.info(TAG, "startPinEntry IC card pin is null:");
                    return new SwipeResult(SwipeStatus.SWIPE_ERROR);
                }
            } else {
                results.put("pin", pin);
            }

            // Returns the masked PAN as decoded, not upper-cased, though the copy in results is
            // upper-cased.
            result = new SwipeResult(SwipeStatus.SWIPE_OK, accountEnc);
        } else {
            AppLog.info(TAG, "IC card but no dcData");
            result = new SwipeResult(SwipeStatus.SWIPE_ERROR);
        }
        return result;
    }


    /**
     * Not supported here; it always returns null.
     */
    @Override
    public SwipeResult swipeAlt(String tid, int timeout) {

        AppLog.debug(TAG, "registerPwd");

        return null;
    }

    @Override
    public boolean isSwiperReady() {
        return running;
    }

    /**
     * Nulls checkCardResult first so a blocked swipeCard reports a cancel. It then cancels
     * whichever reader operation matches the waiter's current state: PIN entry in state 4, amount
     * entry in state 9, and card checking otherwise.
     */
    @Override
    public boolean stopOperation() {
        AppLog.debug(TAG, "stopOperation........");
        checkCardResult=null;
        if (controller == null) {
            // disconnected: there is nothing to cancel on the reader
        } else if (waiter.currentState() == 4) {
            AppLog.debug(TAG, "stopOperation........NEW_INPUT_PWD");
            controller.cancelPinEntry();
        } else if (waiter.currentState() == 9) {
            AppLog.debug(TAG, "stopOperation........OLD_INPUT_PWD");
            controller.cancelSetAmount();
        } else {
            AppLog.debug(TAG, "stopOperation........cancelCheckCard");
            controller.cancelCheckCard();
        }

        // Signalled even when no controller remains, so a caller blocked on the waiter isn't left
        // waiting for a reply that can't come.
        waiter.signal(-1);
        return true;
    }

    @Override
    public DeviceType getSwiperModel() {
        return DeviceType.ME368_BLUETOOTH;
    }

    /**
     * For IC sessions, readiness also requires a successful readIccData, so the EMV read and PIN
     * entry happen here.
     */
    @Override
    protected boolean isReadyForTransaction() {
        boolean ready = super.isReadyForTransaction();
        if (session != null && session.isIcCard) {
            AppLog.debug(TAG, "ic trans. startEmv to get DCData");
            SwipeResult rc = readIccData();
            if (rc.status != SwipeStatus.SWIPE_OK) {
                ready = false;
            }
        }
        return ready;
    }

    @Override
    public void onAudioDeviceNotFound() {
        AppLog.debug(TAG, "onAudioDeviceNotFound");

    }

    /**
     * Requests device info right after the connection opens, so onReturnDeviceInfo fills
     * resultData with the CSN before any getCSN call.
     */
    @Override
    public void onBTv2Connected(BluetoothDevice device) {
        AppLog.debug(TAG, "onBTv2Connected.." + "BluetoothDevice" + device);
        controller.getDeviceInfo();

    }

    @Deprecated
    @Override
    public void onBTv2Detected() {
        AppLog.debug(TAG, "onBTv2Detected");

    }

    @Override
    public void onBTv2DeviceListRefresh(List<BluetoothDevice> devices) {
        AppLog.debug(TAG, "onBTv2DeviceListRefresh..." + "List<BluetoothDevice>"
                + devices);

    }

    @Deprecated
    @Override
    public void onBTv2DeviceNotFound() {
        AppLog.debug(TAG, "onBTv2DeviceNotFound");

    }

    /**
     * Drops the controller and session, so swipeCard returns SWIPE_CANCEL and stopOperation skips
     * cancelling on the reader.
     */
    @Override
    public void onBTv2Disconnected() {
        AppLog.debug(TAG, "onBTv2Disconnected");
        resultData = null;
        controller = null;
        context = null;
        callback = null;
        session = null;
    }

    @Override
    public void onBTv2ScanStopped() {
        AppLog.debug(TAG, "onBTv2Detected");

    }

    @Override
    public void onBTv2ScanTimeout() {
        AppLog.debug(TAG, "onBTv2ScanTimeout");

    }

    @Override
    public void onBTv4Connected() {
        AppLog.debug(TAG, "onBTv4Connected");

    }

    @Override
    public void onBTv4DeviceListRefresh(List<BluetoothDevice> devices) {
        AppLog.debug(TAG, "onBTv4DeviceListRefresh...");

    }

    @Override
    public void onBTv4Disconnected() {
        AppLog.debug(TAG, "onBTv4Disconnected");

    }

    @Override
    public void onBTv4ScanStopped() {
        AppLog.debug(TAG, "onBTv4ScanStopped");

    }

    @Override
    public void onBTv4ScanTimeout() {
        AppLog.debug(TAG, "onBTv4ScanTimeout");

    }

    /**
     * Forwards the warning only when the UI callback also implements BatteryLowListener.
     */
    @Override
    public void onBatteryLow(BatteryStatus status) {
        AppLog.debug(TAG, "onBatteryLow:" + status);
        if (callback != null && callback instanceof BatteryLowListener) {
            ((BatteryLowListener) callback).onBatteryLow();
        }
    }

    @Override
    public void onDevicePlugged() {
        AppLog.debug(TAG, "onDevicePlugged:");

    }

    /**
     * Signals -1 so a caller blocked on the waiter isn't left waiting on an unplugged reader.
     */
    @Override
    public void onDeviceUnplugged() {
        AppLog.debug(TAG, "onDeviceUnplugged:");
        waiter.signal(-1);

    }

    /**
     * Any reader error marks the PIN as cancelled and clears the card result and reply slot.
     * Whichever method is waiting then returns a cancel or an empty result.
     */
    @Override
    public void onError(Error error) {
        AppLog.debug(TAG, "onError ..." + "Error" + error);
        pinResult = PinEntryResult.CANCEL;
        resultData = null;
        checkCardResult = null;
        if (waiter != null) {
            waiter.signal(-1);
        }
    }

    @Override
    public void onPrinterOperationEnd() {
        AppLog.debug(TAG, "onPrinterOperationEnd");

    }

    @Override
    public void onRequestAdviceProcess(String tlv) {
        AppLog.debug(TAG, "onRequestAdviceProcess:" + tlv);

    }

    @Override
    public void onRequestCheckServerConnectivity() {
        AppLog.debug(TAG, "onRequestCheckServerConnectivity:");

    }

    @Override
    public void onRequestClearDisplay() {
        AppLog.debug(TAG, "onRequestClearDisplay:");

    }

    @Override
    public void onRequestDisplayText(DisplayText text) {
        AppLog.debug(TAG, "onRequestDisplayText:" + text);

    }

    /**
     * Always confirms, so the EMV flow continues without asking the user.
     */
    @Override
    public void onRequestFinalConfirm() {
        AppLog.debug(TAG, "onRequestFinalConfirm:");
        controller.sendFinalConfirmResult(true);
    }

    @Deprecated
    @Override
    public void onRequestInsertCard() {
        AppLog.debug(TAG, "onRequestInsertCard");

    }

    /**
     * Keeps the TLV for readIccData and starts replaying apduSequence; each reply continues the
     * replay in onReturnViposExchangeApduResult.
     */
    @Override
    public void onRequestOnlineProcess(String tlv) {
        AppLog.debug(TAG, "onRequestOnlineProcess:" + tlv);
        resultData = tlv;
        controller.viposExchangeApdu(apduSequence[0]);
    }

    @Override
    public void onRequestPinEntry() {
        AppLog.debug(TAG, "onRequestPinEntry:");

    }

    @Override
    public void onRequestPrinterData(int index, boolean flag) {
        AppLog.debug(TAG, "onRequestPrinterData  ..." + "int ..." + "boolean " + index + ".." + flag);

    }

    @Override
    public void onRequestReferProcess(String data) {
        AppLog.debug(TAG, "onRequestReferProcess:" + data);

    }

    /**
     * If the session already holds an application name, its position in the reader's list is sent,
     * or the selection is cancelled when the name isn't listed. Otherwise only applications whose
     * names contain "CREDIT" or "DEBIT" are offered to the user, with translated labels.
     */
    @Override
    public void onRequestSelectApplication(ArrayList<String> apps) {
        AppLog.debug(TAG, "onRequestSelectApplication:");

        String selectedApp = session.selectedApplication;
        if (!TextUtils.isEmpty(selectedApp)) {
            int selected = apps.indexOf(selectedApp);
            AppLog.debug(TAG, "user already select " + selectedApp + " and index is " + selected);
            if (-1 != selected) {
                controller.selectApplication(selected);
            } else {
                controller.cancelSelectApplication();
                AppLog.info(TAG, "error!");
            }

        } else {
            // appName and appTranslate stay parallel: index i of one matches index i of the other.
            // For example, ["A CREDIT", "B", "C DEBIT"] gives names ["A CREDIT", "C DEBIT"] and
            // the credit and debit labels in that order.
            ArrayList<String> appName = new ArrayList<String>(2);
            ArrayList<String> appTranslate = new ArrayList<String>(2);

            for (int i = 0; i < apps.size(); i++) {
                String app = apps.get(i);
                if (app.contains("CREDIT")) {
                    appTranslate.add(context.getString(StringRes.card_credit));
                    appName.add(app);
                } else if (app.contains("DEBIT")) {
                    appTranslate.add(context.getString(StringRes.card_debit));
                    appName.add(app);
                }
            }
            // With nothing to offer, a NoApplicationCallback is posted to the UI instead of a
            // selection prompt.
            if (appName.size() == 0) {
                AppLog.info(TAG, "No available application to select. cancel it");
                callback.post(new NoApplicationCallback(this));
            } else {
                ApplicationSelectCallback selectCallback = new ApplicationSelectCallback(this, appName, apps);
                callback.selectApplication(appTranslate, selectCallback);
            }
        }
    }

    /**
     * The reader asks for the amount during the EMV flow. The same amount logic as in
     * encryptAndSubmit applies: the page amount for a purchase advice, otherwise the amount from
     * setAmount.
     */
    @Override
    public void onRequestSetAmount() {
        AppLog.debug(TAG, "onRequestSetAmount:");
        CurrencyCharacter[] currencyCharacters = new CurrencyCharacter[]{CurrencyCharacter.YUAN};
        String mount;
        if (SessionParams.getInstance().get("transationType") != null && SessionParams.getInstance().get("transationType").equals("PurchaseAdvice")) {
            controller.setAmount(ShowHtml.params.get("transAmount"), "", "156", TransactionType.GOODS, currencyCharacters);
        } else {
            mount = HexUtil.formatAmount(amount);
            AppLog.debug(TAG, "onRequestSetAmount:" + "mount=" + mount);
            controller.setAmount(mount, "", "156", TransactionType.GOODS, currencyCharacters);
        }

    }

    /**
     * Sends local time as twelve digits, year first; for example, "250101093000".
     */
    @Override
    public void onRequestTerminalTime() {
        AppLog.debug(TAG, "onRequestTerminalTime:");
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        Date date = Calendar.getInstance().getTime();
        String timestamp = sdf.format(date);
        controller.sendTerminalTime(timestamp);
    }

    @Override
    public void onRequestVerifyID(String data) {
        AppLog.debug(TAG, "onRequestVerifyID:");
    }

    @Override
    @Deprecated
    public void onReturnAmount(String amount, String cashback) {
        AppLog.debug(TAG, "onReturnAmount..." + "String ..." + "String" + amount
                + "----" + cashback);
    }

    @Override
    public void onReturnAmount(Hashtable<String, String> data) {
        AppLog.debug(TAG, "onReturnAmount...." + "Hashtable<String, String>" + data);

    }

    /**
     * For stripe cards only, a confirmed amount sets isSetAmount and starts PIN entry, whose
     * callback then signals state 4. For IC cards the reader carries on its own EMV flow.
     */
    @Override
    public void onReturnAmountConfirmResult(boolean confirmed) {
        AppLog.debug(TAG, "onReturnAmountConfirmResult.." + "boolean " + confirmed);
        if (confirmed) {
            if (checkCardResult == CheckCardResult.MCR) {
                isSetAmount = confirmed;
                Hashtable<String, Object> updateParams = new Hashtable<String, Object>();
                updateParams.put("pinEntryTimeout", session.timeout);
                updateParams.put("randomNumber", session.randomNumber);
                controller.startPinEntry(updateParams);
                AppLog.info(TAG, "startPinEntry--");
            }
        } else {
            // A declined amount signals state 4 directly, since no PIN entry follows;
            // encryptAndSubmit then returns CANCEL.
            controller.cancelSetAmount();
            waiter.signal(4);
        }
    }


    @Override
    public void onReturnBatchData(String tlv) {
        AppLog.debug(TAG, "onReturnBatchData:" + tlv);
    }

    /**
     * Nulls the card result so a blocked swipeCard reports SWIPE_CANCEL.
     */
    @Override
    public void onReturnCancelCheckCardResult(boolean cancelled) {
        AppLog.debug(TAG, "onReturnCancelCheckCardResult:" + cancelled);
        checkCardResult = null;
        waiter.signal(-1);
    }

    /**
     * Stores the card kind and, for stripe reads, the key data, padded track 2 and PAN that
     * swipeCard and encryptAndSubmit need. State 3 is always signalled, whatever the card kind.
     */
    @Override
    public void onReturnCheckCardResult(CheckCardResult cardResult,
                                        Hashtable<String, String> decodeData) {
        AppLog.debug(TAG, "onReturnCheckCardResult:" + cardResult);
        checkCardResult = cardResult;
        if (cardResult == CheckCardResult.MCR) {
            final String formatID = decodeData.get("formatID");
            final String maskedPAN = decodeData.get("maskedPAN");
            final String PAN = decodeData.get("PAN");
            final String expiryDate = decodeData.get("expiryDate");
            final String cardholderName = decodeData.get("cardholderName");
            final String ksn = decodeData.get("ksn");
            final String serviceCode = decodeData.get("serviceCode");
            final String track1Length = decodeData.get("track1Length");
            final String track2Length = decodeData.get("track2Length");
            final String track3Length = decodeData.get("track3Length");
            final String encTracks = decodeData.get("encTracks");
            final String encTrack1 = decodeData.get("encTrack1");
            final String encTrack2 = decodeData.get("encTrack2");
            final String encTrack3 = decodeData.get("encTrack3");
            final String track1Status = decodeData.get("track1Status");
            final String track2Status = decodeData.get("track2Status");
            final String track3Status = decodeData.get("track3Status");
            final String partialTrack = decodeData.get("partialTrack");
            final String productType = decodeData.get("productType");
            final String finalMessage = decodeData.get("finalMessage");
            final String randomNumber = decodeData.get("randomNumber");
            final String encWorkingKey = decodeData.get("encWorkingKey");
            if (PAN != null && encTrack2 != null && randomNumber != null) {
                results.put("dynamicKeyData", randomNumber.toUpperCase(Locale.US));
                results.put("track2", EncryptingSwiper.padTo40(encTrack2.toUpperCase(Locale.US)));
                results.put("PlainAccountKey", PAN);
            }

            // The card type is the first character of the service code; for example, "201" gives
            // "2".
            String cardType = TextUtils.isEmpty(serviceCode) ? "" : serviceCode.substring(0, 1);

            if (!TextUtils.isEmpty(cardType)) {
                results.put("cardType", cardType);
                results.put("serviceCode", serviceCode);
            }
            // A stripe read missing the PAN, random number or encrypted track 2 is downgraded to
            // NONE, so swipeCard returns SWIPE_ERROR.
            if (TextUtils.isEmpty(PAN) || TextUtils.isEmpty(randomNumber)
                    || TextUtils.isEmpty(encTrack2)) {
                AppLog.info(TAG, "PAN or dynamicKeyData or encTrack2 empty! notify re-swipe");
                checkCardResult = CheckCardResult.NONE;
            }
        }
        waiter.signal(3);
    }


    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
        AppLog.debug(TAG, "onReturnDeviceInfo:");
        {
            final String isSupportedTrack1 = deviceInfo.get("isSupportedTrack1");
            final String isSupportedTrack2 = deviceInfo.get("isSupportedTrack2");
            final String isSupportedTrack3 = deviceInfo.get("isSupportedTrack3");
            final String bootloaderVersion = deviceInfo.get("bootloaderVersion");
            final String firmwareVersion = deviceInfo.get("firmwareVersion");
            final String isUsbConnected = deviceInfo.get("isUsbConnected");
            final String isCharging = deviceInfo.get("isCharging");
            final String batteryLevel = deviceInfo.get("batteryLevel");
            final String batteryPercentage = deviceInfo.get("batteryPercentage");
            final String hardwareVersion = deviceInfo.get("hardwareVersion");
            final String productId = deviceInfo.get("productId");
            final String pinKsn = deviceInfo.get("pinKsn");
            final String emvKsn = deviceInfo.get("emvKsn");
            final String trackKsn = deviceInfo.get("trackKsn");
            final String csn = deviceInfo.get("csn");
            final String vendorID = deviceInfo.get("vendorID");
            final String terminalSettingVersion = deviceInfo
                    .get("terminalSettingVersion");
            final String deviceSettingVersion = deviceInfo.get("deviceSettingVersion");
            final String formatID = deviceInfo.get("formatID");
            // Of the device info, only the csn is used; it replaces whatever resultData held
            // before.
            resultData = csn;
            AppLog.debug(TAG, "onReturnDeviceInfo csn:" + resultData);
        }
        waiter.signal(1);
    }

    @Override
    public void onReturnDisableInputAmountResult(boolean success) {
        AppLog.debug(TAG, "onReturnDisableInputAmountResult.." + "boolean " + success);

    }

    @Override
    public void onReturnEmvCardBalance(boolean success, String balance) {
        AppLog.debug(TAG, "onReturnEmvCardBalance..." + "boolean " + success
                + "String.." + balance);

    }

    @Override
    public void onReturnEmvCardDataResult(boolean success, String tlv) {
        AppLog.debug(TAG, "onReturnEmvCardDataResult:" + success + " " + tlv);

    }

    /**
     * Answers swipeCard's IC branch; a null cardNumber leads swipeCard to return SWIPE_ERROR.
     */
    @Override
    public void onReturnEmvCardNumber(String cardNumber) {
        AppLog.debug(TAG, "onReturnEmvCardNumber");
        this.resultData = cardNumber;
        waiter.signal(8);


    }

    @Override
    public void onReturnEmvLoadLog(String[] logs) {
        AppLog.debug(TAG, "onReturnEmvLoadLog");

    }

    @Override
    public void onReturnEmvTransactionLog(String[] logs) {
        AppLog.debug(TAG, "onReturnEmvTransactionLog..." + "String[]" + logs);

    }

    @Override
    public void onReturnEnableInputAmountResult(boolean success) {
        AppLog.debug(TAG, "onReturnEnableInputAmountResult.." + "boolean" + success);

    }

    @Override
    public void onReturnEncryptDataResult(String encData, String ksn) {
        AppLog.debug(TAG, "onReturnEncryptDataResult: " + encData + " " + ksn);
    }

    @Override
    public void onReturnInjectSessionKeyResult(boolean success) {
        AppLog.debug(TAG, "onReturnInjectSessionKeyResult.." + "boolean" + success);

    }

    @Override
    public void onReturnMagStripeCardNumber(CheckCardResult cardResult, String cardNumber) {
        AppLog.debug(TAG, "onReturnMagStripeCardNumber.." + "CheckCardResult"
                + cardResult + "String.." + cardNumber);

    }

    @Override
    public void onReturnPhoneNumber(PhoneEntryResult phoneResult, String phoneNumber) {
        AppLog.debug(TAG, "onReturnPhoneNumber.." + "PhoneEntryResult" + phoneResult + "String--" + phoneNumber);

    }

    /**
     * Stores the encrypted PIN block as "pin", with its ksn, when the reader returns data. State 4
     * is signalled either way, so a cancel without data still ends the wait.
     */
    @Override
    public void onReturnPinEntryResult(PinEntryResult entryResult,
                                       Hashtable<String, String> data) {
        pinResult = entryResult;
        if (data != null) {

            AppLog.debug(TAG, "onReturnPinEntryResult..PinEntryResult" + entryResult);
            final String ksn = data.get("ksn");
            final String epb = data.get("epb");
            final String randomNumber = data.get("randomNumber");
            final String encWorkingKey = data.get("encWorkingKey");
            results.put("pin", epb);
            results.put("ksn", ksn);
        }
        waiter.signal(4);

    }

    @Override
    public void onReturnPrinterResult(PrinterResult printerResult) {
        AppLog.debug(TAG, "onReturnPrinterResult..PrinterResult" + printerResult);
    }

    @Override
    public void onReturnReadTerminalSettingResult(
            TerminalSettingStatus status, String value) {
        AppLog.debug(TAG, "onReturnReadTerminalSettingResult..TerminalSettingStatus" + status);

    }

    @Override
    public void onReturnReversalData(String tlv) {
        AppLog.debug(TAG, "onReturnReversalData:" + tlv);
    }

    @Override
    public void onReturnStartEmvResult(StartEmvResult emvResult, String ksn) {
        AppLog.debug(TAG, "onReturnStartEmvResult:" + emvResult + " " + ksn);
    }

    @Override
    public void onReturnTransactionLog(String log) {
        AppLog.debug(TAG, "onReturnTransactionLog:" + log);

    }

    @Override
    public void onReturnTransactionResult(TransactionResult transactionResult) {
        AppLog.debug(TAG, "onReturnTransactionResult:" + transactionResult);

    }

    /**
     * Ends readIccData's state 9 wait whatever the outcome; readIccData decides success from the
     * stored TLV, not from this result. The one-argument overload signals nothing.
     */
    @Override
    public void onReturnTransactionResult(TransactionResult transactionResult,
                                          Hashtable<String, String> data) {
        AppLog.debug(TAG, "onReturnTransactionResult:" + transactionResult);
        if (TransactionResult.APPROVED == transactionResult) {

        }
        waiter.signal(9);
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(
            TerminalSettingStatus status) {
        AppLog.debug(TAG, "onReturnUpdateTerminalSettingResult..TerminalSettingStatus" + status);

    }

    /**
     * Batch key 0 answers the "13" and "14" commands with the status word stripped and state 7.
     * Key 255 answers "15" blocks with the raw reply and state 6. A reply under neither key
     * signals nothing, so the caller waits out its timeout.
     */
    @Override
    public void onReturnViposBatchExchangeApduResult(
            Hashtable<Integer, String> responses) {
        AppLog.debug(TAG, "onReturnViposBatchExchangeApduResult:");
        if (responses.get(0) != null) {
            AppLog.debug(TAG, "enc data result:" + responses.get(0));
            // Removes the last four characters, the status word. For example, "A1B29000" becomes
            // "A1B2", and a success check is not made here.
            resultData = responses.get(0).substring(0, responses.get(0).length() - 4).toUpperCase(Locale.US);
            waiter.signal(7);
        } else if (responses.get(255) != null) {
            AppLog.debug(TAG, "onBatchApduResponseReceived--------------" + responses.get(255));
            resultData = responses.get(255);
            waiter.signal(6);
        }

    }

    @Override
    public void onReturnViposExchangeApduResult(String response) {
        AppLog.debug(TAG, "onReturnViposExchangeApduResult:" + response);
        // Steps through apduSequence: with two entries, the first reply raises the index to 1 and
        // sends the second, and the second reply raises it to 2. The online result is then sent to
        // the reader. This relies on resetSession having set the index to 0.
        session.commandIndex++;
        if (session.commandIndex < apduSequence.length) {
            controller.viposExchangeApdu(apduSequence[session.commandIndex]);
        } else {
            controller.sendOnlineProcessResult("8A023030");
        }
    }

    @Override
    public void onWaitingForCard(CheckCardMode mode) {
        AppLog.debug(TAG, "onWaitingForCard:");
    }

}
