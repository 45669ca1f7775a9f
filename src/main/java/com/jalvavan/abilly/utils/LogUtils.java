/*
 * Routes all five Android log levels through one static flag that starts false, so nothing is
 * logged until setLogEnable(true). Prefixing "" turns a null message into the text "null" instead
 * of passing null to Log.
 */
package com.jalvavan.abilly.utils;

import android.util.Log;

/**
 * Log 日志
 */

public class LogUtils {
    private static boolean isLogEnable = false;

    public static void setLogEnable(boolean enable) {
        isLogEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) {
            Log.i(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            Log.e(tag, "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLogEnable) {
            Log.w(tag, "" + msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isLogEnable) {
            Log.v(tag, "" + msg);
        }
    }
}
