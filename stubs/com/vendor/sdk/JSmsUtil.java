// Stand-in for the vendor SMS SDK's settings; does nothing.
package com.vendor.sdk;

public class JSmsUtil {
    public static void setChannel(String channel) {
    }

    public static void setEnabled(boolean enabled) {
    }
}
