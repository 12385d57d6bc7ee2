/*
 * Confirmation screen for leaving the game. Both buttons close the screen and then report the
 * choice to the exit callback held by MkSDK: true for yes, false for no.
 */
package com.mk.sdk.ui.activity.other;

import android.os.Bundle;
import android.view.View;

import com.mk.sdk.MkSDK;
import com.mk.sdk.ui.activity.MkBaseActivity;

/**
 * 退出游戏确认界面，结果交给MkSDK的退出回调
 */
public class MKExitActivity extends MkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout("mk_activity_exit");

        findViewById(getViewId("mk_exit_yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The callback is fetched without a null check, so one must be registered with
                // MkSDK before this screen opens.
                MkSDK.getInstance().getSdkExitCallback().exit(true);
            }
        });
        findViewById(getViewId("mk_exit_no")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MkSDK.getInstance().getSdkExitCallback().exit(false);
            }
        });
    }
}
