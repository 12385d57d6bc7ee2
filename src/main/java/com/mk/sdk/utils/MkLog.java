/*
 * Static logger with a single tag that drops messages below a global threshold; the default level
 * 2 hides debug output until setLogLevel(1) is called. String.valueOf turns a null message into
 * "null".
 */
package com.mk.sdk.utils;

import android.util.Log;

/**
 * SDK日志，setLogLevel之后只打印该级别及以上的日志（1 debug，2 info，3 warn，4 error）
 */
public class MkLog {
    private static final String TAG = "MkLog";
    /**
     * Example: at level 3, w and e print while d and i are dropped; level 5 or higher silences
     * every method.
     */
    private static int logLevel = 2;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String msg) {
        if (logLevel <= 1) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (logLevel <= 2) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (logLevel <= 3) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (logLevel <= 4) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        if (logLevel <= 4) Log.e(TAG, String.valueOf(msg), tr);
    }
}
