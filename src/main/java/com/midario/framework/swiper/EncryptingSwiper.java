/*
 * Wraps a BaseSwiper2 and passes device calls straight through. encryptAndSubmit turns the pin and
 * amount stored by setPin and setAmount, plus the plain card data drained from the delegate, into
 * ciphertexts produced by the delegate's encryptData. Those ciphertexts collect in a local results
 * table that callers take once with drainResults. setTransType chooses how the account is
 * formatted, and PurchaseAdvice sessions also encrypt order fields. The expected order is swipe,
 * then setPin and setAmount, then encryptAndSubmit, then drainResults.
 */
package com.midario.framework.swiper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.midario.framework.AppLog;
import com.midario.framework.SessionParams;
import com.midario.framework.util.HexUtil;
import com.midario.ui.ShowHtml;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * 存在加密操作的数据需要采取加密处理，加解密必须由当前进程进行加解密后，提交到服务器端。
 *
 */
class EncryptingSwiper implements Swiper {

    public static String padTo40(String track) {
        int trackLen = track.length();
        StringBuilder trackTemp = null;
        // A track of 40 or more characters comes back unchanged, not truncated.
        if (trackLen < 40) {
            trackTemp = new StringBuilder(40).append(track);
            char[] trackFill = new char[40 - trackLen];
            Arrays.fill(trackFill, 'F');
            trackTemp.append(trackFill);
            return trackTemp.toString();
        } else
            return track;
    }

    /**
     * Does all device work. closeDevice releases it and sets it to null.
     */
    private BaseSwiper2 delegate;

    /**
     * Kept until closeDevice. encryptAndSubmit returns CANCEL while it is empty.
     */
    private String pin;

    private String amount;

    /**
     * Under NORMAL_TRANS, the account goes through HexUtil.formatAccount before encryption.
     */
    private TransType transType;

    /**
     * Filled by encryptAndSubmit and emptied by drainResults.
     */
    private Hashtable<String, String> results = new Hashtable<String, String>();

    public EncryptingSwiper(BaseSwiper2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public SwipeResult swipeCard(String factor, int timeoutSec) {
        return delegate.swipeCard(factor, timeoutSec);
    }

    @Override
    public boolean closeDevice() {
        // Clearing the pin and amount keeps them from carrying into a later transaction.
        amount = null;
        pin = null;
        if (delegate != null) {
            delegate.closeDevice();
            delegate = null;
        }
        return true;
    }

    @Override
    public String getCSN() {
        return delegate.getCSN();
    }

    @Override
    public SwipeResult swipeAlt(String factor, int timeoutSec) {
        return null;
    }

    @Override
    public boolean isSwiperReady() {
        return delegate.isSwiperReady();
    }

    @Override
    public boolean stopOperation() {
        return delegate.stopOperation();
    }

    @Override
    public String encryptData(String data, String alg, String factor) {
        return delegate.encryptData(data, alg, factor);
    }

    @Override
    public boolean printBitmap(int index, Bitmap bitmap) {
        return false;
    }

    @Override
    public boolean setTransType(TransType transType) {
        this.transType = transType;

        // The local copy chooses account formatting in encryptAndSubmit, and the delegate receives
        // the same value.
        return delegate.setTransType(transType);
    }

    @Override
    public boolean printString(String text) {
        return false;
    }

    @Override
    public ActionResult setAmount(String amount, int currency) {
        // Only stored here; encryption waits for encryptAndSubmit. currency is not used.
        this.amount = amount;
        return ActionResult.OK;
    }

    @Override
    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public ActionResult encryptAndSubmit(String factor, int timeout) {
        if (TextUtils.isEmpty(pin)) {
            // 没有密码默认为取消
            return ActionResult.CANCEL;
        }

        // Starts from an empty table and copies in the delegate's plain results, so values from an
        // earlier call cannot leak into this one.
        results.clear();
        Hashtable<String, String> plainResults = delegate.drainResults();
        if (plainResults == null) {
            // 没有结果默认为取消
            return ActionResult.CANCEL;
        }
        results.putAll(plainResults);

        // The amount is encrypted with "13" only when one was set. An empty amount is skipped, but
        // a failed encryption returns ERROR.
        if (!TextUtils.isEmpty(amount)) {
            AppLog.debug("BusinessSwiper", "enc amount");
            String encAmount = delegate.encryptData(amount, "13", factor);
            AppLog.debug("BusinessSwiper", "enc amount result:" + encAmount);
            if (TextUtils.isEmpty(encAmount)) {
                AppLog.debug("BusinessSwiper", "enc amount error!");
                return ActionResult.ERROR;
            }
            results.put("amount", encAmount);
        }

        // 加密卡号

        if (null == results.get("account")) {
            // An "account" already present in the delegate's results is kept as is. Otherwise the
            // plain PAN must exist, or the call fails.
            String plainAccount = results.get("PlainAccountKey");
            if (plainAccount == null) {
                AppLog.info("BusinessSwiper", "no enc account and no plain account! error");
                return ActionResult.ERROR;//既无加密卡号，也无明卡号
            }

            AppLog.debug("BusinessSwiper", "enc account");
            String encAccount = null;
            if (transType == TransType.NORMAL_TRANS) {
                encAccount = delegate.encryptData(HexUtil.formatAccount(plainAccount), "13", factor);
            } else {
                encAccount = delegate.encryptData(plainAccount, "13", factor);
            }
            AppLog.debug("BusinessSwiper", "enc account result:" + encAccount);
            if (TextUtils.isEmpty(encAccount)) {
                AppLog.debug("BusinessSwiper", "enc account error!");
                return ActionResult.ERROR;
            }
            results.put("account", encAccount);
        }

        // 加密密码
        AppLog.debug("BusinessSwiper", "enc pin");
        // The pin uses "14". An ERROR return at any step leaves the fields gathered so far in
        // results until the next call clears them.
        String encPwd = delegate.encryptData(pin, "14", factor);
        AppLog.debug("BusinessSwiper", "enc pin result:" + encPwd);
        if (TextUtils.isEmpty(encPwd)) {
            AppLog.debug("BusinessSwiper", "enc pin error!");
            return ActionResult.ERROR;
        }
        results.put("pin", encPwd);


        // For PurchaseAdvice, the order fields from ShowHtml.params are also encrypted and
        // written both to SessionParams and to the results.
        if (SessionParams.getInstance().get("transationType") != null && SessionParams.getInstance().get("transationType").equals("PurchaseAdvice")) {

            AppLog.info("devtrace", "新增内容");

            AppLog.info("devtrace", "加密之前merchantId");
            AppLog.info("devtrace", "加密之前的orderId");
            AppLog.info("devtrace", "加密之前的terminalId");
            AppLog.info("devtrace", "加密之前的amount");

            // 加密
            String encMerchantId = delegate.encryptData(ShowHtml.params.get("merchantId"), "13", factor);
            String encOrderId = delegate.encryptData(ShowHtml.params.get("orderId"), "13", factor);
            String encTerminalId = delegate.encryptData(ShowHtml.params.get("terminalId"), "13", factor);
            String encTransAmount = delegate.encryptData(HexUtil.formatAmount(ShowHtml.params.get("transAmount")), "13", factor);

            AppLog.info("merchantId", encMerchantId);
            AppLog.info("orderId", encOrderId);
            AppLog.info("terminalId", encTerminalId);
            AppLog.info("transAmount", encTransAmount);
            // All four ciphertexts are checked before anything is written, so on failure
            // SessionParams keeps its previous values.
            if (TextUtils.isEmpty(encMerchantId) || TextUtils.isEmpty(encOrderId)
                    || TextUtils.isEmpty(encTerminalId) || TextUtils.isEmpty(encTransAmount)) {
                return ActionResult.ERROR;
            }
            // 加密完成后，更新sessionParams数据中的merchantId,orderId
            SessionParams.getInstance().put("merchantId", encMerchantId);
            SessionParams.getInstance().put("orderId", encOrderId);
            SessionParams.getInstance().put("terminalId", encTerminalId);
            SessionParams.getInstance().put("transAmount", encTransAmount);

            results.put("merchantId", encMerchantId);
            results.put("orderId", encOrderId);
            results.put("terminalId", encTerminalId);
            results.put("transAmount", encTransAmount);

        }

        return ActionResult.OK;
    }

    @Override
    public DeviceType getSwiperModel() {
        return delegate != null ? delegate.getSwiperModel() : null;
    }

    @Override
    public Hashtable<String, String> drainResults() {
        // Cloning then clearing hands the caller a snapshot and empties the table for the next
        // call.
        Hashtable<String, String> clone = (Hashtable<String, String>) results.clone();
        results.clear();
        return clone;
    }

}
