/*
 * Thin wrappers that pass a tag and a message straight to android.util.Log.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
