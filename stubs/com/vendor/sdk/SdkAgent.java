// Stand-in for the vendor statistics SDK's agent; does nothing.
package com.vendor.sdk;

import android.content.Context;

public class SdkAgent {
    public static void setAppKey(String appKey) {
    }

    public static void init(Context context) {
    }

    public static void setEnabled(boolean enabled) {
    }
}
