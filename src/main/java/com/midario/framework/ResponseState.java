package com.midario.framework;

/** Outcome of the last reply that BaseActivity.handleResponseError checked. */
public class ResponseState {
    private static volatile boolean success;

    public static boolean isSuccess() {
        return success;
    }

    static void setSuccess(boolean ok) {
        success = ok;
    }
}
