/*
 * Shows a RealNameDialog and passes its success or cancel on to the caller's
 * IRealNameDialogCallback. The lazily created singleton holds no other state.
 */
package com.mk.sdk.utils;

import android.app.Activity;

public class SdkRealNameHandler {

    private static SdkRealNameHandler instance;

    public static SdkRealNameHandler getInstance() {
        if (instance == null) {
            instance = new SdkRealNameHandler();
        }
        return instance;
    }

    public void showRealNameDialog(final Activity activity, final IRealNameDialogCallback requestCallback) {
        try {
            // Both relays call requestCallback directly, so it must be non-null. If building or
            // showing the dialog throws, the error is only printed, and the caller gets neither
            // onSuccess nor onCancel.
            RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    requestCallback.onSuccess();
                }

                @Override
                public void onCancel() {
                    requestCallback.onCancel();
                }
            });
            realNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IRealNameDialogCallback {

        void onSuccess();

        void onCancel();
    }

}
