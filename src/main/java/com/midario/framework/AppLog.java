/*
 * Forwards log calls to android.util.Log only while the static enabled flag is true. The Object
 * overloads turn the message into text with String.valueOf, so a null message logs as "null", and
 * the Throwable overloads pass the stack trace on. d, log and dump end in debug, and i ends in
 * info, so each alias shares its level's switch check.
 */
package com.midario.framework;

import android.util.Log;

/** android.util.Log with an on/off switch. */
public class AppLog {
    /**
     * Checked on every call rather than once, so switching it off at run time silences every later
     * call of this class.
     */
    public static boolean enabled = true;

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void log(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void dump(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, Object msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, Object msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, Object msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.i(tag, msg, t);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.w(tag, msg, t);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, msg, t);
        }
    }
}
