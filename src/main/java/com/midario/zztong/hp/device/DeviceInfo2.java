package com.midario.zztong.hp.device;

import android.content.Context;
import android.text.TextUtils;

import com.midario.framework.swiper.SwiperManager;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.config.ZZTConfig;

/**
 * The card reader in use: its CSN, whether it is plugged in (audio jack) or connected (Bluetooth MAC), and the
 * server's answer to zztGetSwiperStatus.do for that CSN: status 1 = bound to this account, 2 = free to bind,
 * anything else (3) = not usable here (message says why).
 */
public class DeviceInfo2 {
    private static String csn;
    private static boolean plugged;
    private static String mac;
    private static String status;
    private static String message;
    private static String statusCsn;

    public static String getCsn() {
        return csn;
    }

    public static void setCsn(String value) {
        csn = value;
    }

    public static void setPlugged(boolean value) {
        plugged = value;
    }

    public static boolean isPlugged() {
        return plugged;
    }

    public static void setMac(String value) {
        mac = value;
    }

    /** A reader CSN is known. */
    public static boolean isRegistered() {
        return !TextUtils.isEmpty(csn);
    }

    /** A reader is there: plugged into the audio jack or connected over Bluetooth. */
    public static boolean isReady() {
        return plugged || !TextUtils.isEmpty(mac);
    }

    /** The server has not yet said whether this CSN is bound. */
    public static boolean needsBinding() {
        return TextUtils.isEmpty(status) || csn == null || !csn.equals(statusCsn);
    }

    public static void setSwiperInfo(String swiperStatus, String swiperMessage) {
        status = swiperStatus;
        message = swiperMessage;
        statusCsn = csn;
    }

    public static boolean isLinked() {
        return "1".equals(status);
    }

    public static boolean hasSwiperInfo() {
        return "2".equals(status);
    }

    public static String getInvalidMessage() {
        return message;
    }

    /** The reader has been bound to the logged-in account. */
    public static void markBound() {
        status = "1";
        statusCsn = csn;
        AccountInfo.setCsn(csn);
    }

    public static void clear() {
        csn = null;
        plugged = false;
        mac = null;
        status = null;
        message = null;
        statusCsn = null;
    }

    public static void disconnect() {
        SwiperManager.getInstance().disconnect();
        clear();
    }

    /** true: take the first configured reader model instead of letting the user choose one. */
    public static boolean useDefaultSwiper(Context context) {
        return ZZTConfig.swiperConfig.useDefaultSwiper;
    }

    public static boolean supportsPrint(Context context) {
        return SwiperManager.getInstance().supportsPrint();
    }
}
