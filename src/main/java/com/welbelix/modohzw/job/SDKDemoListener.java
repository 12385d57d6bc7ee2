/*
 * Receives FusionSDK results for init, login, logout, pay, exit and extension calls, and is
 * registered by FusionSDKUtils.initSDK with the same Activity. Failures are formatted and logged
 * through MkLog. A successful login is handed to MainActivity.modoLogin, a logout restarts
 * MainActivity, and exit ends the process. The Activity passed in is kept for the listener's
 * lifetime and used for finishing and restarting.
 */
package com.welbelix.modohzw.job;

import android.app.Activity;
import android.content.Intent;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.mk.sdk.utils.MkLog;
import com.welbelix.modohzw.MainActivity;

//接口回调
public class SDKDemoListener implements FusionSDKListener {

    private Activity _activity;

    public SDKDemoListener(Activity activity) {
        _activity = activity;
    }

    @Override
    public void onInitSuccess(String msg) {
        showTip("调用init函数成功,msg:" + msg);
    }

    @Override
    public void onInitFailed(int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用Init函数失败", type, errCode, errMsg);
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
        showTip("调用login函数成功,platformName=" + platformName + "\r\n,LoginUserInfo=" + loginUserInfo.toString());

        // Hands the SDK's user record to MainActivity.modoLogin; the tip before it only builds a
        // message.
        MainActivity.modoLogin(loginUserInfo);
    }

    @Override
    public void onLoginFailed(String platformName, int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用login函数失败,platformName=" + platformName, type, errCode, errMsg);
    }

    @Override
    public void onLogoutSuccess() {
        // Finishing first and then starting a fresh MainActivity brings the game back to its entry
        // screen after the account logs out.
        _activity.finish();
        _activity.startActivity(new Intent(_activity, MainActivity.class));
    }

    @Override
    public void onLogoutFailed(int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用Logout函数失败", type, errCode, errMsg);
    }

    @Override
    public void onPaySuccess() {
        showTip("调用充值成功");
    }

    @Override
    public void onPayFailed(int type, int errCode, String errMsg) {
        showErrTip("(>_<)调用充值失败", type, errCode, errMsg);
    }

    @Override
    public void onExitSuccess() {
        showTip("调用Exit函数成功");
        // finish followed by System.exit(0) ends the process, so nothing after this callback runs.
        _activity.finish();
        System.exit(0);
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean state, Object... result) {
        String tip = "onCallExtMethodResult：methodName=" + methodName + ",msg=" + state + ",result=" + result[0].toString();
        showTip(tip);
    }

    @Override
    public void onExtendResult(int type, String msg) {
        String tip = "ExtendResult：type=" + type + ",msg=" + msg;
        // Extension results go through the error path, so each one is logged at error level
        // whatever its type.
        showErrTip(tip);
    }

    private void showTip(String tip) {
    }

    private void showErrTip(String startTip, int type, int errCode, String errMsg) {
        // The numeric type is turned into text by FusionErrType.getErrorDesc and joined with the
        // code and message, e.g. a pay failure gives the pay prefix, then
        // type=<description>,errCode=<code>,errMsg=<message>.
        String tip = startTip + "：type=" + FusionErrType.getErrorDesc(type) + ",errCode=" + errCode + ",errMsg=" + errMsg;
        showErrTip(tip);
    }

    private void showErrTip(String tip) {
        // Every error message is logged with MkLog.e, and this is the only output the error path
        // produces.
        MkLog.e(tip);
        if (_activity != null && _activity.isFinishing()) {
        }
    }
}
