/*
 * Static helpers for permission checks through MkPermissionHandler, looking up the app name,
 * reading and writing UTF-8 text files, showing toasts, exiting the process and reading the
 * current time. The file helpers log failures through MkLog instead of throwing.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.mk.sdk.utils.ui.MkActivityCollector;
import com.welbelix.permission.MkPermissionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SDK通用工具类
 */
public class MkUtil {

    public static boolean checkWriteStoragePermission(Context context) {
        return MkPermissionHandler.getInstance().checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkReadStoragePermission(Context context) {
        return MkPermissionHandler.getInstance().checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkReadPhoneStatePermission(Context context) {
        return MkPermissionHandler.getInstance().checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 6.0及以上需要动态申请权限
     */
    public static boolean needRequestPermission(Context context) {
        // Only checks the OS version; true means runtime permissions apply on this device, not
        // that any permission is missing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 读取文本文件，文件不存在或读取失败时返回""
     */
    public static String readerFile(String path) {
        try {
            File file = new File(path);
            // Content is trimmed, so leading and trailing whitespace and newlines are lost; a
            // directory path returns "" just like a missing file.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public static void writeTxtFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // mkdirs also creates missing parents; the exists check is needed because mkdirs returns
        // false when the directory is already there.
        if (!dir.exists() && !dir.mkdirs()) {
            MkLog.e("创建目录失败：" + dirPath);
            return;
        }
        // Opens without append, so an existing file is overwritten; try-with-resources closes the
        // stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * @param duration 1为长提示，其余为短提示
     */
    public static void showTip(Context context, String msg, int duration) {
        // Example: duration 1 gives LENGTH_LONG, while 0 or 2 gives LENGTH_SHORT.
        Toast.makeText(context, msg, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭所有界面并结束进程
     */
    public static void exitApp(Activity activity) {
        // Collected activities are finished first, then the given one; System.exit ends the
        // process, so code after a call to this method never runs.
        MkActivityCollector.finishAll();
        activity.finish();
        System.exit(0);
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
