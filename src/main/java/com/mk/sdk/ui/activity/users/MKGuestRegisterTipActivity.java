/*
 * Shows the new account name and password taken from the intent extras MK_ACCOUNT_NAME and
 * MK_ACCOUNT_PASSWORD; if an extra is absent, the label reads as its prefix followed by "null".
 * The enter-game button asks MkSdkJob to deliver the login-success callback and then closes the
 * screen.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MkBaseActivity;

/**
 * 注册成功提示界面：显示新账号和密码，进入游戏时回调登录成功
 */
public class MKGuestRegisterTipActivity extends MkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout("mk_activity_guest_register_tip");

        ((TextView) findViewById(getViewId("mk_tip_account"))).setText("账号：" + getIntent().getStringExtra("MK_ACCOUNT_NAME"));
        ((TextView) findViewById(getViewId("mk_tip_password"))).setText("密码：" + getIntent().getStringExtra("MK_ACCOUNT_PASSWORD"));
        findViewById(getViewId("mk_enter_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is fired before finish(), while this activity is still alive.
                MkSdkJob.getInstance().loginSuccessCallback();
                finish();
            }
        });
    }
}
