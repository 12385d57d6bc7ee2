/*
 * First-login screen offering three routes. The guest button calls MkSdkJob directly with this
 * activity, while the account and phone buttons each open their own screen through openPage.
 * setLayout must run before any findViewById call, because the views only exist once the content
 * view is set.
 */
package com.mk.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 第一次登录的主界面：游客登录、账号登录、手机登录
 */
public class MKMainActivity extends MkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout("mk_activity_main");

        findViewById(getViewId("mk_guest_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkSdkJob.getInstance().guestLogin(MKMainActivity.this);
            }
        });
        findViewById(getViewId("mk_account_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(MKLoginActivity.class);
            }
        });
        findViewById(getViewId("mk_phone_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(MKPhoneLoginActivity.class);
            }
        });
    }

    /**
     * Starts the given activity on top of this one and then calls MKUIUtils.pushViewAnim with this
     * activity; this screen itself stays open.
     */
    private void openPage(Class<?> cls) {
        startActivity(new Intent(this, cls));
        MKUIUtils.pushViewAnim(this);
    }
}
