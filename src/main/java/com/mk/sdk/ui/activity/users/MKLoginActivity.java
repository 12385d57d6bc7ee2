/*
 * Account login screen. It pre-fills the last saved credentials from SharedPreferences and adds
 * one button per locally stored account; choosing a button refills both fields and remembers that
 * account's login type. The login and register buttons trim both fields and refuse empty input
 * before showing a progress dialog through progressCallback. Login goes through guestLogin only
 * when the remembered type is 3 and the typed name still equals the remembered one; otherwise it
 * uses accountLogin.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MkBaseActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 账号登录界面：上次登录的账号、本地账号选择、登录和注册
 */
public class MKLoginActivity extends MkBaseActivity {

    private EditText etUsername;
    private EditText etPassword;
    /**
     * 选中或填入的账号及其登录类型(1=普通账号 2=手机 3=游客)，账号被改过则按普通账号登录
     */
    private String filledName;
    private int filledLoginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout("mk_activity_login");

        etUsername = findViewById(getViewId("mk_username"));
        etPassword = findViewById(getViewId("mk_password"));
        // The type of each default value selects the typed getter, so username and password must
        // have been saved as strings and loginType as an int; with nothing saved, the fields start
        // empty with type 1.
        fillAccount((String) MKSharedPreferencesUtils.getParam(this, "username", ""),
                (String) MKSharedPreferencesUtils.getParam(this, "password", ""),
                (int) MKSharedPreferencesUtils.getParam(this, "loginType", 1));

        LinearLayout accountList = findViewById(getViewId("mk_account_list"));
        // Adds one button per saved account, in the order getMkLocalAccountInfo returns them; an
        // empty list adds none and leaves only the pre-filled values.
        for (final MkSdkLocalAccountInfo info : MkSdkJob.getInstance().getMkLocalAccountInfo(this)) {
            Button button = new Button(this);
            button.setText(info.getAccount());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillAccount(info.getAccount(), info.getPassword(), info.getLoginType());
                }
            });
            accountList.addView(button);
        }

        findViewById(getViewId("mk_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (isEmptyRefused(username, password)) {
                    return;
                }
                // The dialog appears before the request starts and closes only when MkSdkJob
                // invokes this callback.
                IMkRequestCallback callback = progressCallback("登陆中，请稍候....");
                // Example: selecting saved guest account "g1" sets type 3 and filledName "g1", so
                // it logs in as a guest; editing the name to "g2" fails the equality check and the
                // request goes to accountLogin instead.
                if (filledLoginType == 3 && username.equals(filledName)) {
                    MkSdkJob.getInstance().guestLogin(MKLoginActivity.this, username, password, callback);
                } else {
                    MkSdkJob.getInstance().accountLogin(MKLoginActivity.this, username, password, callback);
                }
            }
        });
        findViewById(getViewId("mk_register_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (isEmptyRefused(username, password)) {
                    return;
                }
                // Registration always uses accountRegister, whatever login type was last filled.
                MkSdkJob.getInstance().accountRegister(MKLoginActivity.this, username, password, progressCallback("注册中，请稍候...."));
            }
        });
    }

    /**
     * 账号或密码为空时提示并拒绝
     */
    private boolean isEmptyRefused(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            MKUIUtils.showToast(this, "账号或密码不能为空");
            return true;
        }
        return false;
    }

    /**
     * Records the name and type before setting the text, so the login handler can later tell
     * whether the user changed the name.
     */
    private void fillAccount(String username, String password, int loginType) {
        filledName = username;
        filledLoginType = loginType;
        etUsername.setText(username);
        etPassword.setText(password);
    }
}
