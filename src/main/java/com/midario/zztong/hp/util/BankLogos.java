package com.midario.zztong.hp.util;

import com.midario.ui.DrawableRes;

/**
 * The logo of a bank, found by its name; unknown banks get a plain logo.
 */
public class BankLogos {
    private static final String[] NAMES = {"工商", "农业", "建设", "招商"};
    private static final int[] LOGOS = {DrawableRes.bank_icbc, DrawableRes.bank_abc, DrawableRes.bank_ccb,
            DrawableRes.bank_cmb};

    public static int getLogoRes(String bankName) {
        for (int i = 0; bankName != null && i < NAMES.length; i++) {
            if (bankName.contains(NAMES[i])) {
                return LOGOS[i];
            }
        }
        return DrawableRes.bank_default;
    }
}
