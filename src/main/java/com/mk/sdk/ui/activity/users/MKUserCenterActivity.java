package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * 用户中心：显示当前用户，可切换账号
 */
public class MKUserCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MkActivityCollector.addActivity(this);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_activity_user_center"));

        MKUser user = new Gson().fromJson(getIntent().getStringExtra("userInfo"), MKUser.class);
        ((TextView) findViewById(getViewId("mk_center_name"))).setText("账号：" + user.getUsername());
        ((TextView) findViewById(getViewId("mk_center_id"))).setText("ID：" + user.getUserId());

        findViewById(getViewId("mk_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkSDK.getInstance().setCurrentUser(null);
                MKSharedPreferencesUtils.setParam(MKUserCenterActivity.this, "isAutoLogin", false);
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

    private int getViewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkPermissionHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MkActivityCollector.removeActivity(this);
    }
}
