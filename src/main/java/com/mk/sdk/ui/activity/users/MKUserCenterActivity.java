/*
 * User center that parses the userInfo intent extra as JSON into an MKUser with Gson and shows its
 * name and id. Switching account clears MkSDK's current user, saves isAutoLogin as false, calls
 * the logout callback if one is registered and then closes; the close button only finishes.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.MkBaseActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

/**
 * 用户中心：显示当前用户，可切换账号
 */
public class MKUserCenterActivity extends MkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout("mk_activity_user_center");

        MKUser user = new Gson().fromJson(getIntent().getStringExtra("userInfo"), MKUser.class);
        ((TextView) findViewById(getViewId("mk_center_name"))).setText("账号：" + user.getUsername());
        ((TextView) findViewById(getViewId("mk_center_id"))).setText("ID：" + user.getUserId());

        findViewById(getViewId("mk_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is cleared before the logout callback runs, so by the time the callback
                // fires the current user is already null.
                MkSDK.getInstance().setCurrentUser(null);
                MKSharedPreferencesUtils.setParam(MKUserCenterActivity.this, "isAutoLogin", false);
                // Unlike the exit callback, the logout callback is optional and is skipped when
                // none is registered.
                if (MkSDK.getInstance().getSdkLogoutCallback() != null) {
                    MkSDK.getInstance().getSdkLogoutCallback().logout();
                }
                finish();
            }
        });
        findViewById(getViewId("mk_center_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
