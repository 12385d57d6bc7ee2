/*
 * The results FusionSDK reports to the game. Each failure carries a FusionErrType category, a
 * numeric code (FusionSDK passes -1) and a message; the login callbacks also name the platform,
 * taken from the sdk_name config entry.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * FusionSDK的结果回调
 */
public interface FusionSDKListener {
    void onInitSuccess(String msg);

    void onInitFailed(int type, int errCode, String errMsg);

    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String platformName, int type, int errCode, String errMsg);

    void onLogoutSuccess();

    void onLogoutFailed(int type, int errCode, String errMsg);

    void onPaySuccess();

    void onPayFailed(int type, int errCode, String errMsg);

    void onExitSuccess();

    void onCallExtMethodResult(String methodName, boolean state, Object... result);

    void onExtendResult(int type, String msg);
}
