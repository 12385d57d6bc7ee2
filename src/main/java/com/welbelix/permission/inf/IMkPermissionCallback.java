/*
 * Receives a permission request's outcome as lists of refused and granted names, plus a call when
 * none was refused.
 */
package com.welbelix.permission.inf;

import java.util.List;

/**
 * 权限申请结果
 */
public interface IMkPermissionCallback {
    void onRefused(List<String> refusedPermissions);

    void onGranted(List<String> grantedPermissions);

    void onAllGranted();
}
