/*
 * Wraps a ProgressDialog that the user cannot cancel, so it stays on screen until
 * disProgressDialog is called. Closing does nothing if no dialog was created or it is no longer
 * showing.
 */
package com.mk.sdk.ui.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时显示的加载框
 */
public class LoadingProgressDialog {

    private ProgressDialog progressDialog;

    public void showProgressDialog(Context context, String msg) {
        // Each call replaces the stored dialog, so only the latest one can be closed later.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void disProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
