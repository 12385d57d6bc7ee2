package com.mk.sdk.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * 退出游戏确认界面，结果交给MkSDK的退出回调
 */
public class MKExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MkActivityCollector.addActivity(this);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_activity_exit"));

        findViewById(getViewId("mk_exit_yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
