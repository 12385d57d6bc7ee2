/*
 * Drives one request for external-storage write access and reports the result through a single
 * IPermissionRequestCallback. handleStoragePermission stores the callback, then either reports
 * granted at once or asks through MkPermissionHandler. A refusal opens a tip dialog: confirm
 * either asks again or opens this app's settings page, and cancel reports refused. After the
 * settings page, the host must pass its result to onActivityResult so the grant is checked again.
 * A grant that is still missing reopens the dialog, so the loop ends only on a grant or a cancel.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.mk.sdk.ui.views.CommonTipDialog;

import java.util.List;

public class SdkPermissionHandler {
    /**
     * Created lazily and not synchronized; the one instance shares requestCallback, so a second
     * handleStoragePermission call replaces the callback of a request still pending.
     */
    private static SdkPermissionHandler instance;

    /**
     * Replaced on each handleStoragePermission call; while it is null, onPermissionGranted and
     * onPermissionRefused do nothing.
     */
    private IPermissionRequestCallback requestCallback;

    private String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private String[] permissions = new String[]{writeStoragePermission};
    /**
     * Marks the settings-page launch; onActivityResult ignores every other request code.
     */
    private int permissionRequestCode = 29991;
    /**
     * Both templates take the permission label through %s; this one is used when the dialog sends
     * the user to the settings page.
     */
    private String perGotoSettingsTip = "当前的设置将导致无法正常运行游戏。\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限。";
    private String perRequestTip = "正常运行需要被授予%s权限，用来保存您的用户信息。\n拒绝该项权限将导致应用无法使用，请允许应用获得该权限。";

    public static SdkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new SdkPermissionHandler();
        }
        return instance;
    }

    /**
     * Reports granted at once when MkUtil.needRequestPermission says no runtime request is needed,
     * or when the write check already passes. An exception while starting the request is logged
     * and reported as refused.
     */
    public void handleStoragePermission(Activity activity, IPermissionRequestCallback callback) {
        this.requestCallback = callback;
        if (!MkUtil.needRequestPermission(activity)) {
            onPermissionGranted();
        } else {
            if (MkUtil.checkWriteStoragePermission(activity)) {
                onPermissionGranted();
            } else {
                try {
                    requestPermission(activity);
                } catch (Exception e) {
                    MkLog.e(e.getMessage(), e);
                    onPermissionRefused();
                }
            }
        }
    }

    /**
     * 执行权限申请
     *
     * @param activity
     */
    private void requestPermission(final Activity activity) {
        // permissions holds only the write-storage entry; the null and both false arguments are
        // passed as they stand.
        MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, null, false, false, new IMkPermissionCallback() {

            @Override
            public void onRefused(List<String> refusedPermissions) {
                // Only a refused entry equal to the write permission opens the guidance dialog,
                // and other entries are ignored.
                if (refusedPermissions.size() > 0) {
                    for (int i = 0; i < refusedPermissions.size(); i++) {
                        if (refusedPermissions.get(i).equals(writeStoragePermission)) {
                            showSelectPermissionDialog(activity, writeStoragePermission);
                        }
                    }
                }
            }

            @Override
            public void onGranted(List<String> grantedPermissions) {
                // Only a grant of the write permission reaches onPermissionGranted; onAllGranted
                // just logs, so it never fires the caller's callback itself.
                if (grantedPermissions.size() > 0) {
                    for (int i = 0; i < grantedPermissions.size(); i++) {
                        if (grantedPermissions.get(i).equals(writeStoragePermission)) {
                            onPermissionGranted();
                        }
                    }
                }
            }

            @Override
            public void onAllGranted() {
                MkLog.w("onAllGranted");
            }
        });
    }

    /**
     * 是否显示引导权限弹窗
     */
    private void showSelectPermissionDialog(final Activity activity, final String permission) {
        String appName = MkUtil.getAppName(activity);
        CommonTipDialog tipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                // Only levels above M check the rationale flag; M itself takes the else branch. A
                // false flag after a refusal leads to the settings page, and otherwise the request
                // is made again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        startAppSettingsPage(activity);
                    } else {
                        requestPermission(activity);
                    }
                } else {
                    requestPermission(activity);
                }
            }

            @Override
            public void onCancel() {
                onPermissionRefused();
            }
        });

        // The same branch test picks the text. The settings path uses the settings tip with no
        // app-name prefix and keeps the default confirm label. The request path puts the app name
        // before the request tip and sets the confirm label.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                tipDialog.setContent(String.format(perGotoSettingsTip, "存储空间"));
            } else {
                tipDialog.setContent(appName + String.format(perRequestTip, "存储空间"));
                tipDialog.setConfirmBtnTxt("确定");
            }
        } else {
            tipDialog.setContent(appName + String.format(perRequestTip, "存储空间"));
            tipDialog.setConfirmBtnTxt("确定");
        }
        tipDialog.setAutoDismissDialog();
        tipDialog.setTitleGone();
        tipDialog.show();

    }

    /**
     * 跳转去当前应用的设置页
     *
     * @param activity
     */
    private void startAppSettingsPage(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // The result comes back through the host's onActivityResult under
            // permissionRequestCode; if the page can't be started, refused is reported.
            activity.startActivityForResult(intent, permissionRequestCode);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
        }
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == permissionRequestCode) {
            // The grant state is read directly, and resultCode and data are not used.
            boolean granted = MkPermissionHandler.getInstance().checkSelfPermission(activity, writeStoragePermission);
            if (granted) {
                onPermissionGranted();
            } else {
                showSelectPermissionDialog(activity, writeStoragePermission);
            }
        }
    }

    /**
     * 权限已经被授予
     */
    public void onPermissionGranted() {
        if (requestCallback != null) {
            requestCallback.onGranted();
        }
    }

    public void onPermissionRefused() {
        if (requestCallback != null) {
            requestCallback.onRefused();
        }
    }

    public interface IPermissionRequestCallback {
        //权限已全部授予
        void onGranted();

        //权限申请已拒绝
        void onRefused();
    }
}
