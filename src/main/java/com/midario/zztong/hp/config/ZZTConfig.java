package com.midario.zztong.hp.config;

/** Build-time settings of the client. */
public class ZZTConfig {
    /** "channel" of the version check. */
    public static String channel = "zzt";
    /** "clientChannel" request parameter. */
    public static String clientChannel = "zztAndroid";
    /** Set from the version check reply ("dgTrade" = "1"). */
    public static boolean dgTrade = false;
    /** Use the built-in sample area list instead of asking the server. */
    public static boolean canAll = false;
    /** Set when the app went to the background; the next onResume checks the version again. */
    public static boolean isActive = false;
    /** Allow a chip card to be read as a magnetic card when the chip fails. */
    public static boolean allowDowngrade = true;
    public static String tag = "";
    public static String phoneChargeHtmlPath = "file:///android_res/raw/phone_charge.html";
    public static String qbChargeHtmlPath = "file:///android_res/raw/qb_charge.html";
    public static String gameChargeHtmlPath = "file:///android_res/raw/game_charge.html";

    public static final Env env = new Env();
    public static final Profile profile = new Profile();
    public static final ServerConfig serverConfig = new ServerConfig();
    public static final SwiperConfig swiperConfig = new SwiperConfig();
    public static final Features features = new Features();
    public static final TransConfig transConfig = new TransConfig();

    public static class Env {
        /** Balance enquiry straight to the CUP gateway (CupRequest) instead of the server. */
        public boolean cupDirect = false;
        /** Host of the mall payment notify URL. */
        public String host = "127.0.0.1:8080";
    }

    public static class Profile {
        public String channel = "zzt";
        public boolean locationRequired = true;
    }

    public static class ServerConfig {
        public String appKey = "zzt-app-key";
        public String channel = "zzt";
        public String csn = "";
        public String host = "127.0.0.1";
        public int port = 8080;
        public boolean csnDisabled = true;
        /** Ask for the server settings on the start page. */
        public boolean showSettings = false;
        /** Key of the field cipher (SecureManager), shared with the server. */
        public String fieldKey = "5a7d9c3e1f2b4a6c";
    }

    public static class SwiperConfig {
        /** Use the CSN read from the reader; otherwise defaultCsn. */
        public boolean useDeviceCsn = true;
        public String defaultCsn = "";
        /** Take the first configured reader model instead of the reader list. */
        public boolean useDefaultSwiper = false;
        /** The swipe screen shows the card animation (SwiperCardView) instead of the plain swipe panel. */
        public boolean useCardView = true;
    }

    public static class Features {
        public boolean monitorConnectivity = true;
    }

    public static class TransConfig {
        public boolean superTransEnabled = true;
    }
}
