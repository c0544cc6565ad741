package com.midario.zztong.hp.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.midario.ui.ZZTApplication;

/** The logged-in merchant account, kept in the app's SharedPreferences. */
public class AccountInfo {
    private static final String PREFS = "account_info";

    private static SharedPreferences prefs() {
        return ZZTApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAccount() {
        return prefs().getString("account", null);
    }

    public static String getPhone() {
        return prefs().getString("phone", null);
    }

    public static void setPhone(String phone) {
        prefs().edit().putString("phone", phone).apply();
    }

    public static String getShopName() {
        return prefs().getString("shopName", null);
    }

    public static void setShopName(String shopName) {
        prefs().edit().putString("shopName", shopName).apply();
    }

    /** CSN of the reader bound to this account. */
    public static String getCsn() {
        return prefs().getString("csn", null);
    }

    public static void setCsn(String csn) {
        prefs().edit().putString("csn", csn).apply();
    }

    public static AccountStatus getStatus() {
        return AccountStatus.valueOf(prefs().getString("status", AccountStatus.NOUPLOAD.name()));
    }

    public static void setStatus(AccountStatus status) {
        prefs().edit().putString("status", status.name()).apply();
    }

    /** Login reply "status": "1" under review, "2" approved, anything else not (or again to be) uploaded. */
    public static AccountStatus parseStatus(String code) {
        if ("1".equals(code)) {
            return AccountStatus.CHECKING;
        }
        if ("2".equals(code)) {
            return AccountStatus.SUCCESS;
        }
        return AccountStatus.NOUPLOAD;
    }

    public static void setLoginInfo(String account, String phone, AccountStatus status, String failDescription) {
        prefs().edit().putString("account", account).putString("phone", phone).putString("status", status.name())
                .putString("failDescription", failDescription).apply();
    }

    /** Remembers the account of the last login for the login box. */
    public static void saveLoginAccount(String account) {
        prefs().edit().putString("loginAccount", account).apply();
    }

    public static String getLoginAccount() {
        return prefs().getString("loginAccount", null);
    }

    /** 6 to 16 letters or digits. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[0-9A-Za-z]{6,16}");
    }

    /** Forgets the logged-in account (the last login account stays for the login box). */
    public static void logout() {
        prefs().edit().remove("account").remove("phone").remove("shopName").remove("status")
                .remove("failDescription").remove("csn").apply();
    }
}
