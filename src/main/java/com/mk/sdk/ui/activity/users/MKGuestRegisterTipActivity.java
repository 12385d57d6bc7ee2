package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * 注册成功提示界面：显示新账号和密码，进入游戏时回调登录成功
 */
public class MKGuestRegisterTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MkActivityCollector.addActivity(this);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_activity_guest_register_tip"));

        ((TextView) findViewById(getViewId("mk_tip_account"))).setText("账号：" + getIntent().getStringExtra("MK_ACCOUNT_NAME"));
        ((TextView) findViewById(getViewId("mk_tip_password"))).setText("密码：" + getIntent().getStringExtra("MK_ACCOUNT_PASSWORD"));
        findViewById(getViewId("mk_enter_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkSdkJob.getInstance().loginSuccessCallback();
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
