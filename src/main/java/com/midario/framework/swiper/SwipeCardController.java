/*
 * Drives a card reader through blocking calls. swipeCard starts a card check and returns a
 * magnetic-stripe or chip result, getCSN and encryptData send requests and return the reply text,
 * and startEmvTransaction runs the chip flow that isReadyForTransaction starts for chip cards.
 * Replies arrive in the listener callbacks, most of which only log; a few answer the reader at
 * once with fixed or computed values. transState carries one card's session from swipeCard into
 * startEmvTransaction, a(ArrayList) and the command chain in g(String) and d(String), so swipeCard
 * has to run before any of them. results collects the card fields that later stages read, and
 * closeDevice drops the reader, callback and session.
 */
package com.midario.framework.swiper;

import android.content.Context;
import android.text.TextUtils;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.listener.AppSelector;
import com.midario.framework.swiper.listener.ApplicationSelectListener;
import com.midario.ui.StringRes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * Every public call blocks on waiter with a numeric code. The device callbacks below fill
 * resultData, results and checkCardResult, then signal that code. Each callback must write its
 * fields before it signals, because the waiting thread reads them as soon as it wakes.
 */
class SwipeCardController extends BaseSwiper implements com.bbpos.b.g {

    static final String TAG = SwipeCardController.class.getSimpleName() ;


    /**
     * Outcome of the last card check. It is NONE before a result arrives or when a magnetic read
     * lacked a field, MCR or ICC as reported, and null once a(boolean) has run; swipeCard branches
     * on it after its wait on code 3.
     */
    com.bbpos.b.d checkCardResult ;


    /**
     * Set false only by closeDevice, and isSwiperReady reports it, so the controller counts as
     * ready from construction until it is closed.
     */
    private volatile boolean running = true;

    /**
     * Created anew by resetTransaction on each swipeCard and set to null by closeDevice;
     * a(ArrayList), d(String), g(String), startEmvTransaction and isReadyForTransaction
     * dereference it without a check.
     */
    SwipeSession transState ;

    /**
     * Sent one entry per reply by g(String) and d(String) through the reader's e(), followed by a
     * closing command.
     */
    protected static String[] initCommands = { "801a1301082012101111245180",
            "80fa000018363232383738303231323231393330373030000000000000" };


    /**
     * Registers this object as the reader's listener, so the reader's replies land in the callback
     * methods below; waiter has to exist before any public call blocks on it.
     */
    public SwipeCardController(Context context, AppSelector _callback) {
        this.context = context;
        bbposDevice = new com.bbpos.b.a_2(this.context, this);
        bbposDevice.j();
        waiter = new ResponseWaiter();
        this.callback = _callback;
        running = true;
    }

    protected com.bbpos.b.a_2 bbposDevice ;
    /**
     * Reply text for the current request. Each call that reads it clears it first, and a callback
     * fills it before signalling; g(String) also leaves the TLV here for startEmvTransaction.
     */
    private String resultData;
    private Context context;
    /**
     * closeDevice sets this to null; a(ArrayList) uses it unchecked, while startEmvTransaction
     * checks it first.
     */
    protected AppSelector callback ;

    /**
     * Clearing results stops a previous card's entries from passing the null checks in
     * swipeCard. startEmvTransaction later reads timeout and randomNumber from this session, and
     * d(String) counts commandIndex up from 0.
     */
    private void resetTransaction(String dynamicKey, int timeout) {

        results.clear();
        transState = new SwipeSession();
        transState.commandIndex = 0;
        transState.randomNumber = dynamicKey;
        transState.timeout = timeout;
    }

    /**
     * Chip cards take two stages. After code 3 reports ICC, it calls the reader's g() and waits
     * for code 8, which e(String) signals with the card number. A timeout at either stage returns
     * SWIPE_TIMEOUT instead of throwing.
     */
    @Override
    public SwipeResult swipeCard(String dynamicKey, int timeout) {

        AppLog.debug(TAG, "swipeCard:等待刷卡。。。。");

        Hashtable<String, Object> validFormat = new Hashtable<String, Object>();
        // Only the timeout, random number and mode go to the reader here; startEmvTransaction
        // later sends the full set of stage timeouts.
        validFormat.put("checkCardTimeout", "" + timeout);
        validFormat.put("randomNumber", dynamicKey);
        validFormat.put("checkCardMode", com.bbpos.b.c_2.SWIPE_OR_INSERT);

        resetTransaction(dynamicKey, timeout);
        // Reset before the reader is started, because the callback can run on another thread as
        // soon as the check begins; if it stays NONE the result is SWIPE_ERROR.
        checkCardResult = com.bbpos.b.d.NONE;

        bbposDevice.a(validFormat);

        try {
            // Both a(d, Hashtable) and a(boolean) signal code 3, so this wait ends for a card
            // result and for a cancelled check alike.
            waiter.waitFor(timeout, 3);
        } catch (TimeoutException e) {
            AppLog.error(TAG, "", e);
            return new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
        }

        AppLog.debug(TAG, "swipeCard:解锁。。。");

        SwipeResult sr = null;
        if (com.bbpos.b.d.MCR == checkCardResult) {
            // results was cleared by resetTransaction, so these entries can only come from this
            // swipe's callback.
            if (null == results.get("dynamicKeyData")) {
                AppLog.warn(TAG, "no dynamic key");
                sr = new SwipeResult(SwipeStatus.SWIPE_ERROR);
            } else if (null == results.get("track2")) {
                AppLog.warn(TAG, "no track2");
                sr = new SwipeResult(SwipeStatus.SWIPE_ERROR);
            } else if (null == results.get("PlainAccountKey")) {
                AppLog.warn(TAG, "no plain account");
                sr = new SwipeResult(SwipeStatus.SWIPE_ERROR);
            } else {
                SwipeResult r = new SwipeResult(SwipeStatus.SWIPE_OK,
                        results.get("PlainAccountKey"));
                // The callback stores cardType only when the card has a service code, so
                // r.cardType can be null.
                r.cardType = results.get("cardType");
                sr = r;
            }
        } else if (com.bbpos.b.d.ICC == checkCardResult) {
            // isIcCard makes isReadyForTransaction run startEmvTransaction later; resultData is
            // cleared so that only the number e(String) delivers counts.
            transState.isIcCard = true;
            this.resultData = null;
            bbposDevice.g();
            try {
                waiter.waitFor(30, 8);
            } catch (TimeoutException e) {
                AppLog.error(TAG, "", e);
                return new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
            }
            // An empty or missing card number gives SWIPE_ERROR; otherwise the number is also
            // stored as PlainAccountKey for later stages.
            if (TextUtils.isEmpty(this.resultData)) {
                sr = new SwipeResult(SwipeStatus.SWIPE_ERROR);
            } else {
                results.put("PlainAccountKey", this.resultData);
                sr = new SwipeResult(SwipeStatus.SWIPE_OK, this.resultData);
            }
        } else if (checkCardResult == null) {
            AppLog.debug(TAG, "bbpos cancel card");
            sr = new SwipeResult(SwipeStatus.SWIPE_CANCEL);
        } else {
            sr = new SwipeResult(SwipeStatus.SWIPE_ERROR);
        }

        return sr;
    }

    /**
     * Calls the reader's h() and waits for code 1, which c(Hashtable) signals after copying the
     * csn entry. A timeout is only logged, so the result is null unless a reply arrived.
     * Upper-casing with Locale.US keeps the result independent of the device locale.
     */
    @Override
    public String getCSN() {

        resultData = null;
        bbposDevice.h();
        try {
            waiter.waitFor(30, 1);
        } catch (TimeoutException e) {
            AppLog.error(TAG, "", e);
        }
        return resultData != null ? resultData.toUpperCase(Locale.US) : null;
    }

    /**
     * alg selects one of three request shapes. "15" sends the padded input block by block and
     * waits for code 6 each time, and "13" and "14" send one request and wait for code 7. Any
     * other alg sends nothing and returns null. A timeout is logged, not thrown, and resultData is
     * returned as it stands.
     */
    @Override
    public String encryptData(String input, String alg, String factor) {

        AppLog.debug(TAG, "index:" + alg);

        // Cleared first so that a reply from an earlier request is not returned; the "13" and "14"
        // branches depend on this.
        this.resultData = null;
        // Drops the last two characters, so "ABCD12" becomes "ABCD". factor must have at least two
        // characters or substring throws.
        factor = factor.substring(0, factor.length() - 2);
        Hashtable<Integer, String[]> data = new Hashtable<Integer, String[]>();
        try {
            if ("15".equals(alg)) {
                char[] text = input.toCharArray();

                // 8 zero bytes, the data, then 0x80 and zero padding up to a multiple of 8 bytes
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                try {
                    bout.write(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00,
                            0x00, 0x00, 0x00 });
                    // text holds the same characters as input. getBytes() uses the platform
                    // default charset, which is UTF-8 on Android.
                    bout.write(String.valueOf(text).getBytes());
                    bout.write(0x80);
                    // For a 3-byte input this gives 8 + 3 + 1 = 12 bytes, and four zero bytes
                    // bring it to 16.
                    while (bout.size() % 8 != 0) {
                        bout.write(0x00);
                    }

                    byte[] source = bout.toByteArray();
                    bout.close();
                    // Each piece from splitIntoBlocks goes out as its own request under key 255,
                    // and its reply must arrive before the next piece is sent. Each reply replaces
                    // the previous one, so only the last block's reply is returned.
                    for (String o : splitIntoBlocks(source)) {
                        data = new Hashtable<Integer, String[]>(1);
                        data.put(255, new String[] { "15", factor,
                                o });
                        resultData = null;
                        bbposDevice.c(data);
                        this.waiter.waitFor(30,
                                6);
                        AppLog.debug(TAG, "macResult received: " + (resultData != null));
                        // A reply ending in 9000 is kept without those four characters, so
                        // "A1B29000" becomes "A1B2". Any other reply, or none, stops the loop, and
                        // the method returns null.
                        if ((resultData != null) && resultData.endsWith("9000")) {
                            resultData = resultData.substring(0, resultData.length() - 4).toUpperCase();
                        } else {
                            resultData = null;
                            break;
                        }
                    }
                } catch (IOException e) {
                    AppLog.debug(TAG, "", e);
                }
            } else if("13".equals(alg))
            {
                String temp = encodeCommand(input);
                AppLog.debug(TAG, "13 cmd");
                // Key 0 matters: b(Hashtable) answers key 0 by storing the reply without its last
                // four characters and signalling 7.
                data.put(0, new String[] { "13", factor, temp });
                bbposDevice.c(data);
                this.waiter.waitFor(30, 7);
            }
            else if ("14".equals(alg)) {
                // input is concatenated as hex text with no length check.
                data.put(0, new String[] { "14", factor, "80fa0000" + "0806" +  input + "ffffffff" });
                bbposDevice.c(data);
                this.waiter.waitFor(30, 7);
            }
        } catch (TimeoutException e1) {
            AppLog.error(TAG, "", e1);
        }
        return resultData;
    }

    @Override
    public void a(com.bbpos.b.b_2 batteryStatus) {
        AppLog.debug(TAG, "onBatteryLow:" + batteryStatus);
        // Only a callback that also implements BatteryLowListener hears about low battery; for any
        // other callback the event is only logged.
        if (callback instanceof BatteryLowListener) {
            ((BatteryLowListener) callback).onBatteryLow();
        }
    }

    @Override
    public void a(com.bbpos.b.c_2 checkCardMode) {
        AppLog.debug(TAG, "onWaitingForCard:");
    }

    /**
     * Every branch ends at the signal on code 3, so swipeCard wakes for ICC, MCR and any other
     * mode alike.
     */
    @Override
    public void a(com.bbpos.b.d checkCardMode, Hashtable<String, String> cardInfo) {
        AppLog.debug(TAG, "onReturnCheckCardResult:" + checkCardMode);
        this.checkCardResult = checkCardMode;
        if (checkCardMode == com.bbpos.b.d.ICC) {
            AppLog.warn(TAG, "startEmv");
        } else if (com.bbpos.b.d.MCR == checkCardMode) {
            String pan = cardInfo.get("PAN");
            String track2 = cardInfo.get("encTrack2");
            AppLog.warn(TAG, "bbpos-encTrack2 received");
            String dynamic = cardInfo.get("randomNumber");
            // The three fields are stored together or not at all. The random number and track are
            // upper-cased with Locale.US and the track also goes through EncryptingSwiper.padTo40,
            // while the PAN is kept as received.
            if (pan != null && track2 != null && dynamic != null) {
                this.results.put("dynamicKeyData", dynamic.toUpperCase(Locale.US));
                this.results.put("track2", EncryptingSwiper.padTo40(track2.toUpperCase(Locale.US)));
                this.results.put("PlainAccountKey", pan);
            }
            String serviceCode = cardInfo.get("serviceCode");
            // The first character of the service code becomes cardType: "201" gives "2". A card
            // without a service code has no cardType.
            String cardType = TextUtils.isEmpty(serviceCode) ? "" : serviceCode.substring(0, 1);
            if (!TextUtils.isEmpty(cardType)) {
                this.results.put("cardType", cardType);
            }
            // An empty string passes the null test above but fails here, so such a card's fields
            // are stored, yet checkCardResult becomes NONE and swipeCard returns SWIPE_ERROR.
            if ((TextUtils.isEmpty(pan))
                    || (TextUtils.isEmpty(dynamic))
                    || (TextUtils.isEmpty(track2))) {
                AppLog.warn(TAG, "PAN or dynamicKeyData or encTrack2 empty! notify re-swipe");
                checkCardResult = com.bbpos.b.d.NONE;
            }
        }
        waiter.signal(3);
    }

    @Override
    public void a(com.bbpos.b.e displayText) {
        AppLog.debug(TAG, "onRequestDisplayText:" + displayText);
    }

    @Override
    public void a(com.bbpos.b.h error) {
        AppLog.debug(TAG, "onError:" + error);
        // Wakes waiter with code -1, the same code the unplug callback i() uses.
        waiter.signal(-1);
    }

    @Override
    public void a(com.bbpos.b.i nfcDataResult, String data, int length) {
        AppLog.debug(TAG, "onReturnNfcDataResult:");
    }

    @Override
    public void a(com.bbpos.b.j startEmvResult, String ksn) {
        AppLog.debug(TAG, "onReturnStartEmvResult:" + startEmvResult + " " + ksn);
    }

    @Override
    public void a(com.bbpos.b.k settingResult) {
        AppLog.debug(TAG, "onReturnUpdateTerminalSettingResult:" + settingResult);
    }

    @Override
    public void a(com.bbpos.b.k settingResult, String setting) {
        AppLog.debug(TAG, "onReturnReadTerminalSettingResult:" + settingResult);
    }

    @Override
    public void a(
            com.bbpos.b.l transactionResult,
            Hashtable<String, String> transactionInfo) {
        AppLog.debug(TAG, "onReturnTransactionResult:" + transactionResult);
        if (com.bbpos.b.l.APPROVED == transactionResult) {
        }
        // Signals 9 for every result, so startEmvTransaction wakes the same way whether or not the
        // transaction was approved.
        waiter.signal(9);
    }

    @Override
    public void a(String batchData) {
        AppLog.debug(TAG, "onReturnBatchData:");
    }

    @Override
    public void a(String epb, String ksn) {
        AppLog.debug(TAG, "onReturnEncryptPinResult: " + ksn);
    }

    /**
     * Linear search with equals that returns the list size, not -1, when str is absent: for ["A",
     * "B"] and "C" the loop ends with i = 2. str must not be null, because equals is called on it.
     */
    static int indexOfString(ArrayList<String> l, String str) {
        int i = 0;
        for (i = 0; i < l.size(); i++) {
            if (str.equals(l.get(i))) {
                break;
            }
        }
        return i;
    }

    /**
     * If the session already holds a chosen name, its position in list goes straight to the
     * reader's a(int), or the reader's d() is called when the name is absent. Otherwise the CREDIT
     * and DEBIT entries are offered to the user through callback.
     */
    @Override
    public void a(ArrayList<String> list) {
        AppLog.debug(TAG, "onRequestSelectApplication:");

        // AppSelectCallback sets this after the user's first pick, so a later request in the same
        // swipe is answered without asking again.
        final String selectedByUser = transState.selectedApplication;

        if (!TextUtils.isEmpty(selectedByUser)) {
            int userSelectIndex = list.indexOf(selectedByUser);
            AppLog.debug(TAG, "user already select " + selectedByUser + " and index is " + userSelectIndex);
            if (-1 != userSelectIndex) {
                bbposDevice.a(userSelectIndex);
            } else {
                bbposDevice.d();
                AppLog.warn(TAG, "error!");
            }
        } else {

            // sl holds the raw names and l the display labels at matching positions, and
            // AppSelectCallback maps the chosen label index back through sl. Entries naming
            // neither CREDIT nor DEBIT are left out, and a name containing both counts as credit.
            final ArrayList sl = new ArrayList(2) ;
            ArrayList<String> l = new ArrayList<String>(2) ;
            for(int pos = 0;pos < list.size();pos ++){

                String app = list.get(pos) ;
                if (app.contains("CREDIT")) {
                    l.add(context.getString(StringRes.card_credit));
                    sl.add(app);
                } else if (app.contains("DEBIT")) {
                    l.add(context.getString(StringRes.card_debit));
                    sl.add(app);
                }
            }


            if (0 == sl.size()) {
                AppLog.warn(TAG, "No available application to select. cancel it");
                // With nothing to offer, a CancelSelectionRunnable run through callback.post calls
                // the reader's d().
                callback.post(new CancelSelectionRunnable(this));
            } else {
                // list, not sl, is the index list, so the position sent to the reader counts from
                // the reader's full list.
                ApplicationSelectListener listener = new AppSelectCallback(
                        this, sl, list);
                callback.selectApplication(l, listener);
            }
        }
    }

    @Override
    public void a(Hashtable<String, String> info) {
        AppLog.debug(TAG, "onReturnDeviceInfo:");
    }

    @Override
    public void a(boolean isSuccess) {
        AppLog.debug(TAG, "onReturnCancelCheckCardResult:" + isSuccess);
        // null is what swipeCard maps to SWIPE_CANCEL; the signal uses code 3, the same code as a
        // card result.
        checkCardResult = null;
        waiter.signal(3);
    }

    @Override
    public void a(boolean isSuccess, String apdu) {
        AppLog.debug(TAG, "onReturnApduResultWithPkcs7Padding:");
    }

    @Override
    public void a(boolean isSuccess, String apdu, int apduLength) {
        AppLog.debug(TAG, "onReturnApduResult:" + isSuccess + " " + apduLength);
    }

    @Override
    public void a(boolean isSuccess, String ksn,
            String atr, int atrLen) {
        AppLog.debug(TAG, "onReturnPowerOnIccResult:" + isSuccess + " " + ksn + " " + atr + " " + atrLen);
    }

    @Override
    public void b() {
        AppLog.debug(TAG, "onRequestPinEntry:");
        // Answers at once with a fixed value through the reader's b(String); nothing comes from
        // the caller.
        bbposDevice.b("111111");
    }

    @Override
    public void b(String transactionLog) {
        AppLog.debug(TAG, "onReturnTransactionLog:");
    }

    @Override
    public void b(String encryptedData, String ksn) {
        AppLog.debug(TAG, "onReturnEncryptDataResult: " + ksn);
    }

    /**
     * Key 0 answers the "13" and "14" requests and key 255 answers the "15" blocks, matching the
     * keys encryptData sends. For key 0 the last four characters are dropped here, so "C0FF9000"
     * is stored as "C0FF", and a reply shorter than four characters makes substring throw. Key 255
     * is stored whole and encryptData trims it. A map with neither key signals nothing, so the
     * waiting call runs to its timeout.
     */
    @Override
    public void b(Hashtable<Integer, String> data) {
        AppLog.debug(TAG, "onReturnViposBatchExchangeApduResult:");
        if (data.get(0) != null) {
            AppLog.debug(TAG, "enc data result received");

            this.resultData = data.get(0).substring(0, data.get(0).length() - 4).toUpperCase(Locale.US);

            waiter.signal(7);
        } else if (data.get(255) != null) {
            AppLog.debug(TAG, "onBatchApduResponseReceived--------------");

            this.resultData = data.get(255);

            waiter.signal(6);
        }
    }

    @Override
    public void b(boolean isSuccess) {
        AppLog.debug(TAG, "onReturnPowerOffIccResult: " + isSuccess);
    }

    @Override
    public void b(boolean isSuccess, String cardData) {
        AppLog.debug(TAG, "onReturnEmvCardDataResult:" + isSuccess);
    }

    @Override
    public void b(boolean isSuccess, String ksn, int length) {
        AppLog.debug(TAG, "onReturnPowerOnNfcResult:");
    }

    @Override
    public void c(String reversalData) {
        AppLog.debug(TAG, "onReturnReversalData:");
    }

    @Override
    public void c(Hashtable<String, String> ksn) {
        AppLog.debug(TAG, "onReturnKsn:");
        // The csn entry may be null, in which case getCSN returns null.
        this.resultData = ksn.get("csn");
        this.waiter.signal(1);
    }

    @Override
    public void c(boolean isSuccess) {
        AppLog.debug(TAG, "onReturnPowerOffNfcResult:");
    }

    /**
     * After this the controller cannot be used again: swipeCard, getCSN, stopOperation and the
     * "13", "14" and "15" paths of encryptData reach bbposDevice without a null check. It returns
     * true in every case.
     */
    @Override
    public boolean closeDevice() {
        AppLog.debug(TAG, "close");
        this.callback = null ;
        this.context = null ;
        this.transState = null;
        this.running = false ;
        if (bbposDevice != null) {
            bbposDevice.i();
            bbposDevice.k();
            bbposDevice = null;
        }

        return true;
    }

    @Override
    public void d() {
        AppLog.debug(TAG, "onRequestTerminalTime:");

        // The format gives 12 digits, two each for year, month, day, hour, minute and second;
        // SimpleDateFormat uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String terminalTime = sdf.format(Calendar.getInstance().getTime());

        bbposDevice.d(terminalTime);
    }

    @Override
    public void d(String hexPayload) {

        AppLog.debug(TAG, "onReturnViposExchangeApduResult:" + hexPayload);
        // Each reply moves to the next entry. With two entries, a chain that g(String) starts at 0
        // sends entry 1 on the first reply and the closing command through the reader's c(String)
        // on the second, and each further reply sends the closing command again.
        transState.commandIndex += 1;
        if (transState.commandIndex < initCommands.length) {
            bbposDevice.e(initCommands[transState.commandIndex]);
        } else {
            bbposDevice.c("8A023030");
        }
    }

    @Override
    public void d(boolean isHere) {
        AppLog.debug(TAG, "onDeviceHere:");
    }

    @Override
    public void e(String pan) {
        AppLog.debug(TAG, "onReturnEmvCardNumber:");
        // Stores the card number for swipeCard's chip branch, then wakes it on code 8.
        this.resultData = pan;
        this.waiter.signal(8);
    }

    @Override
    public DeviceType getSwiperModel() {
        return DeviceType.BBPOS_VOICE;
    }

    @Override
    public boolean stopOperation() {
        // Returns true without waiting for any reply from the reader.
        bbposDevice.c();
        return true;
    }

    @Override
    public boolean isSwiperReady() {
        return running;
    }

    @Override
    public void f(String idData) {
        AppLog.debug(TAG, "onRequestVerifyID:");
    }

    @Override
    public void f_() {
        AppLog.debug(TAG, "onRequestSetAmount:");
        // Answers with fixed values that do not depend on the card or the caller.
        bbposDevice.a("1", "", "156",
                com.bbpos.b.m.GOODS);
    }

    @Override
    public void g() {
        AppLog.debug(TAG, "onNoDeviceDetected:");
    }

    @Override
    public void g(String tlv) {
        AppLog.debug(TAG, "onRequestOnlineProcess:");
        // Kept for startEmvTransaction. The chain starts again at entry 0, so each online request
        // sends every entry before the closing command.
        this.resultData = tlv;
        transState.commandIndex = 0;
        bbposDevice.e(initCommands[0]);
    }

    @Override
    public void g_() {
        AppLog.debug(TAG, "onRequestCheckServerConnectivity:");
    }

    @Override
    public void h() {
        AppLog.debug(TAG, "onDevicePlugged:");
    }

    @Override
    public void h(String tlv) {
        AppLog.debug(TAG, "onRequestReferProcess:");
    }

    @Override
    public void h_() {
        AppLog.debug(TAG, "onRequestClearDisplay:");
    }

    @Override
    public void i() {
        AppLog.debug(TAG, "onDeviceUnplugged:");
        // Wakes any blocked call with code -1, the same code a(h) uses.
        waiter.signal(-1);

    }

    @Override
    public void i(String tlv) {
        AppLog.debug(TAG, "onRequestAdviceProcess:");
    }

    @Override
    public void i_() {
        AppLog.debug(TAG, "onRequestFinalConfirm:");
        // Answers with true without asking the user.
        bbposDevice.b(true);
    }

    @Override
    public void j() {
        AppLog.debug(TAG, "onPowerDown:");
    }

    /**
     * Reuses the timeout and random number that swipeCard stored in the session. Every stage
     * timeout sent to the reader has the same value, and the wait allows five times that: a
     * timeout of 60 sends "60" for each stage and waits 300.
     */
    public SwipeResult startEmvTransaction() {

        int timeout = transState.timeout;
        String dynamicKey = transState.randomNumber;

        String strTimeout = timeout + "";

        Hashtable<String, Object> validFormat = new Hashtable<String, Object>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String terminalTime = sdf.format(Calendar.getInstance().getTime());
        validFormat.put("terminalTime", terminalTime);
        validFormat.put("checkCardTimeout", strTimeout);
        validFormat.put("setAmountTimeout", strTimeout);
        validFormat.put("selectApplicationTimeout", strTimeout);
        validFormat.put("finalConfirmTimeout", strTimeout);
        validFormat.put("onlineProcessTimeout", strTimeout);
        validFormat.put("randomNumber", dynamicKey);
        validFormat.put("pinEntryTimeout", strTimeout);
        validFormat.put("emvOption", "START");
        validFormat.put("checkCardMode", com.bbpos.b.c_2.SWIPE_OR_INSERT);

        resultData = null;
        bbposDevice.b(validFormat);
        AppLog.debug(TAG, "iccStartEmv:  读取ICC的信息");
        try {
            // A timeout is only logged, and the method goes on with whatever g(String) left in
            // resultData; an empty value gives SWIPE_ERROR.
            waiter.waitFor(5 * timeout,
                    9);
        } catch (TimeoutException e) {
            AppLog.debug(TAG, "", e);
        }

        if (callback != null) {
            // Checked because closeDevice sets callback to null.
            callback.dismiss();
        }
        AppLog.debug(TAG, "iccStartEmv:ICC的信息返回");

        String ret = null;
        String emvCfg = resultData;
        // Cleared after copying, so the TLV is not left behind for the next call that reads
        // resultData.
        resultData = null;
        SwipeResult sr = null;
        if (TextUtils.isEmpty(emvCfg)) {
            sr = new SwipeResult(SwipeStatus.SWIPE_ERROR);
        } else {
            Hashtable<String, String> cardData = com.bbpos.b.a_2.f(emvCfg);
            Object[] infos = cardData.keySet().toArray();
            ret = "";
            for (Object symbol : infos) {
                ret += symbol + "\n";
            }
            AppLog.warn(TAG, ret);

            // Each field below is stored only when present, and a missing one is logged and
            // skipped; only dcdata decides the returned status.
            String plain = cardData.get("maskedPAN");
            if (!TextUtils.isEmpty(plain)) {
                results.put("PlainAccountKey",
                        plain.toUpperCase(Locale.US));
            } else {
                AppLog.debug(TAG, "IC card but no PAN");
            }

            String isoTrack2 = cardData.get("encTrack2Eq");
            if (!TextUtils.isEmpty(isoTrack2)) {
                results.put("track2",
                        EncryptingSwiper.padTo40(isoTrack2.toUpperCase(Locale.US)));
            } else {
                AppLog.debug(TAG, "IC card but no BANK_TRACK2");
            }

            String dynamicKeyData = cardData.get("encTrack2EqRandomNumber");
            if (!TextUtils.isEmpty(dynamicKeyData)) {
                results.put("dynamicKeyData",
                        dynamicKeyData.toUpperCase(Locale.US));
            } else {
                AppLog.debug(TAG, "IC card but no BANK_DYNAMIC");
            }
            String icnumber = cardData.get("5F34");
            if (!TextUtils.isEmpty(icnumber)) {
                // A leading zero is added, so "01" is stored as "001".
                icnumber = "0" + icnumber;
                results.put("icnumber", icnumber);
            } else {
                AppLog.debug(TAG, "IC card but no icNumber");
            }

            String DCData = com.bbpos.b.a_2.g(emvCfg);

            if (!TextUtils.isEmpty(DCData)) {
                results.put("dcdata",
                        DCData.toUpperCase(Locale.US));
                // SWIPE_OK carries plain as read, not the upper-cased copy in results, and plain
                // can be null.
                sr = new SwipeResult(SwipeStatus.SWIPE_OK, plain);
            } else {
                AppLog.warn(TAG, "IC card but no dcData");
                sr = new SwipeResult(SwipeStatus.SWIPE_ERROR);
            }
        }
        return sr;
    }

    /**
     * For a chip card the EMV step runs here even when the base check has already failed, and any
     * status other than SWIPE_OK makes the result false. A magnetic card gets the base result
     * unchanged. transState must be set, so a swipe has to come first.
     */
    @Override
    protected boolean isReadyForTransaction() {
        boolean ret = super.isReadyForTransaction();
        if (transState.isIcCard) {
            AppLog.debug(TAG, "ic trans. startEmv to get DCData");
            SwipeResult r = startEmvTransaction();
            if (r.status != SwipeStatus.SWIPE_OK) {
                ret = false;
            }
        }
        return ret;
    }
}
