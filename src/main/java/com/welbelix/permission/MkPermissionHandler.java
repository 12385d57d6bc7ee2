/*
 * Checks and requests runtime permissions. requestSelfPermission first drops the permissions
 * already held. If none are missing, it answers at once; otherwise it stores the callback and
 * opens MkPermissionActivity with the missing ones, and that screen's answer returns through
 * onRequestResult. onResult sorts the permissions into granted and refused lists, calls onGranted,
 * then calls either onRefused or onAllGranted.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：由透明的MkPermissionActivity向系统申请，系统的回答交给回调
 */
public class MkPermissionHandler {
    private static MkPermissionHandler instance;
    /**
     * Only one pending callback is kept, so starting another request before the answer arrives
     * replaces it.
     */
    private IMkPermissionCallback pendingCallback;

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        // Below Android 6.0, permissions are granted at install, so every check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param tip          申请前的说明，本SDK的调用方自己处理说明和设置页引导
     * @param showTip      是否显示说明
     * @param gotoSettings 拒绝后是否引导去设置页
     */
    public void requestSelfPermission(Activity activity, String[] permissions, String tip, boolean showTip,
                                      boolean gotoSettings, IMkPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkSelfPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, the empty results array makes onResult count every requested
            // permission as granted.
            onResult(permissions, new int[0], callback);
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(activity, MkPermissionActivity.class);
        // Only the missing permissions go to the screen, so the later answer and its callback
        // lists cover only those.
        intent.putExtra(MkPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        activity.startActivity(intent);
    }

    /**
     * MkPermissionActivity收到系统回答后调用
     */
    void onRequestResult(String[] permissions, int[] grantResults) {
        IMkPermissionCallback callback = pendingCallback;
        // The field is cleared before the callback runs, so a repeated or late answer finds no
        // callback and is dropped.
        pendingCallback = null;
        if (callback != null) {
            onResult(permissions, grantResults, callback);
        }
    }

    private void onResult(String[] permissions, int[] grantResults, IMkPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // An entry past the end of the results array counts as granted: 3 permissions with an
            // empty array give 3 granted and 0 refused.
            boolean ok = i < grantResults.length ? grantResults[i] == PackageManager.PERMISSION_GRANTED : true;
            (ok ? granted : refused).add(permissions[i]);
        }
        // onGranted runs first. onAllGranted runs only when nothing was refused, and a mixed
        // answer gets onGranted and then onRefused.
        if (!granted.isEmpty()) {
            callback.onGranted(granted);
        }
        if (!refused.isEmpty()) {
            callback.onRefused(refused);
        } else {
            callback.onAllGranted();
        }
    }
}
