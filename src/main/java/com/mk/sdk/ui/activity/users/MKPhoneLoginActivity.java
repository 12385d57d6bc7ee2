/*
 * Phone screen with two actions sharing the phone and code fields. Login needs phone and code,
 * registration also needs a password, and each action rejects empty trimmed input with a toast
 * before calling MkSdkJob with a progress-dialog callback. The CodeType intent extra only changes
 * the title: 4 asks the user to bind a phone, and any other value, or no extra (read as 0), keeps
 * the layout's own title.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MkBaseActivity;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 手机号登录和注册界面，CodeType为4时是登录后的强制手机认证
 */
public class MKPhoneLoginActivity extends MkBaseActivity {

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout("mk_activity_phone_login");

        TextView tvTitle = findViewById(getViewId("mk_phone_title"));
        if (getIntent().getIntExtra("CodeType", 0) == 4) {
            tvTitle.setText("请绑定手机号完成验证");
        }
        etPhone = findViewById(getViewId("mk_phone"));
        etCode = findViewById(getViewId("mk_code"));
        // The password field is read only by the register button; login ignores it.
        etPassword = findViewById(getViewId("mk_phone_password"));

        findViewById(getViewId("mk_phone_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    MKUIUtils.showToast(MKPhoneLoginActivity.this, "手机号或验证码不能为空");
                    return;
                }
                MkSdkJob.getInstance().phoneNumLogin(MKPhoneLoginActivity.this, phone, code, progressCallback("登陆中，请稍候...."));
            }
        });
        findViewById(getViewId("mk_phone_register_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                    MKUIUtils.showToast(MKPhoneLoginActivity.this, "手机号、验证码或密码不能为空");
                    return;
                }
                // Arguments are passed as phone, password, code, which differs from the order the
                // fields are read; swapping the last two would send the code as the password.
                MkSdkJob.getInstance().phoneNumRegister(MKPhoneLoginActivity.this, phone, password, code, progressCallback("注册中，请稍候...."));
            }
        });
    }
}
