/*
 * Base for the SDK screens. Subclasses call setLayout in onCreate, which registers the activity
 * with MkActivityCollector, and onDestroy unregisters it, so each registration is paired with the
 * activity's lifetime. Layouts and views are resolved by resource name at run time through
 * MKResourceHelper instead of generated R constants. Every activity result is also forwarded to
 * SdkPermissionHandler.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.ui.MkActivityCollector;

import java.util.Map;

/**
 * SDK界面的公共基类：加入/移出界面收集器、按名字找布局和控件、权限结果转交
 */
public abstract class MkBaseActivity extends Activity {

    /**
     * 加入界面收集器后按名字设置布局，在onCreate里调用
     */
    protected void setLayout(String layoutName) {
        MkActivityCollector.addActivity(this);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, layoutName));
    }

    protected int getViewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, name);
    }

    /**
     * 显示加载框，请求返回后关闭
     */
    protected IMkRequestCallback progressCallback(String tip) {
        // Shows the dialog right away and returns a callback whose only job is to close it; the
        // code, message and map are ignored, so the request's outcome is not acted on here.
        final LoadingProgressDialog progressDialog = new LoadingProgressDialog();
        progressDialog.showProgressDialog(this, tip);
        return new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                progressDialog.disProgressDialog();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on for every requestCode, after the framework's own handling in super.
        SdkPermissionHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MkActivityCollector.removeActivity(this);
    }
}
