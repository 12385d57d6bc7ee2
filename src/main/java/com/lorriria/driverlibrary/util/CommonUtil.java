/*
 * Two small device queries: notch detection from the window insets, and the system language tag.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 是否为刘海屏（Android 9及以上根据DisplayCutout判断）
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null until the decor view is attached, so calling this before the
            // window is shown returns false.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    /**
     * 系统语言，例如 zh-CN
     */
    public static String getSysLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }
}
