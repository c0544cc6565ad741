package com.midario.zztong.hp.config;

/** CUP gateway settings (direct balance enquiry). */
public class CupConfig {
    public static String balanceAction = "cupBalanceEnquiry";
    /** The gateway: the stand-in server answers it under /cup/. */
    public static String cupUrl = "http://127.0.0.1:8080/cup/" + balanceAction;
}
