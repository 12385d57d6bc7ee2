/*
 * Shows a short Toast; it must be called on a thread with a Looper, normally the UI thread.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
