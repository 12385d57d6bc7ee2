/*
 * Asks the system for the permissions in its intent as soon as it is created. When the answer
 * comes, it finishes itself with no animation and passes the results to MkPermissionHandler, which
 * starts it.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.os.Bundle;

/**
 * 透明界面：向系统申请权限，并把回答交给MkPermissionHandler
 */
public class MkPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer to any other request code is ignored and leaves the screen open.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        finish();
        // Zero for both animations makes the transparent screen close with no visible transition.
        overridePendingTransition(0, 0);
        MkPermissionHandler.getInstance().onRequestResult(permissions, grantResults);
    }
}
