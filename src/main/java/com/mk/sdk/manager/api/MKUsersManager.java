/*
 * Builds request parameters for the account server's user and role endpoints and hands them to
 * MKHttpHelper.post. registerUser and login share userRequest, which maps a success reply onto
 * MKUsersResponse with Gson. realName records the verified state locally before reporting success,
 * and saveRole only logs its outcome. gameParams adds gameId and imei to every request, and
 * userParams adds the current user's id and token, so those calls need a logged-in user.
 */
package com.mk.sdk.manager.api;

import android.content.Context;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.UsLocalSaveHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号服务器的用户接口
 */
public class MKUsersManager {

    public static void registerUser(String username, String password, String phoneNumber, String phoneVerifyCode, int registerType, MKCallback.IMKLoginCallback callback) {
        userRequest("user/register", username, password, phoneNumber, phoneVerifyCode, registerType, callback);
    }

    public static void login(String username, String password, String phoneNumber, String phoneVerifyCode, int loginType, MKCallback.IMKLoginCallback callback) {
        userRequest("user/login", username, password, phoneNumber, phoneVerifyCode, loginType, callback);
    }

    /**
     * Register and login send the same fields, with type carrying the register or login kind; only
     * the endpoint path differs.
     */
    private static void userRequest(String path, String username, String password, String phoneNumber, String phoneVerifyCode, int type, final MKCallback.IMKLoginCallback callback) {
        Map<String, Object> params = gameParams();
        params.put("username", username);
        params.put("password", password);
        params.put("phone", phoneNumber);
        params.put("code", phoneVerifyCode);
        params.put("type", type);
        MKHttpHelper.post(path, params, new MKHttpHelper.IHttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The data object is turned back into text and mapped onto MKUsersResponse; fields
                // absent from data keep their default values.
                callback.loginSuccess(new Gson().fromJson(data.toString(), MKUsersResponse.class));
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }

    /**
     * 保存登录信息，下次登录时自动登录
     */
    public static void saveLoginInfo(Context context, String name, String password, int loginType) {
        // Five separate preference writes switch auto-login on and mark the first login as done.
        // The values are stored as given, password included.
        MKSharedPreferencesUtils.setParam(context, "username", name);
        MKSharedPreferencesUtils.setParam(context, "password", password);
        MKSharedPreferencesUtils.setParam(context, "loginType", loginType);
        MKSharedPreferencesUtils.setParam(context, "isAutoLogin", true);
        MKSharedPreferencesUtils.setParam(context, "isFirstLogin", false);
    }

    public static void saveRole(MKRole role) {
        Map<String, Object> params = userParams();
        // Gson serializes the role object inside the params map, so it travels as a nested JSON
        // object.
        params.put("role", role);
        MKHttpHelper.post("role/save", params, logCallback("上报角色"));
    }

    /**
     * 提交实名信息，服务器通过后记录实名状态
     */
    public static void realName(String realName, String idNumber, final IMkRequestCallback callback) {
        Map<String, Object> params = userParams();
        params.put("realName", realName);
        params.put("idNumber", idNumber);
        MKHttpHelper.post("user/realname", params, new MKHttpHelper.IHttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The local real-name flag is set before the caller hears of success, so the
                // callback can already read the new state. A failure reports code 1 with the
                // server or network message.
                UsLocalSaveHelper.getInstance().setRealNameState(true);
                callback.onRequestCallback(0, "实名认证成功", null);
            }

            @Override
            public void onFail(String msg) {
                callback.onRequestCallback(1, msg, null);
            }
        });
    }

    static Map<String, Object> gameParams() {
        // Builds a fresh HashMap on each call, so callers can add fields without affecting other
        // requests.
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", MkSDK.getInstance().getGameId());
        params.put("imei", MkSDK.getInstance().getImei());
        return params;
    }

    static Map<String, Object> userParams() {
        Map<String, Object> params = gameParams();
        // getCurrentUser must return a user here, since its id and token are read without a check.
        MKUser user = MkSDK.getInstance().getCurrentUser();
        params.put("userId", user.getUserId());
        params.put("accessToken", user.getAccessToken());
        return params;
    }

    /**
     * Fire-and-forget callback: the result is only logged, with the given label followed by the
     * success or failure word and the detail.
     */
    static MKHttpHelper.IHttpCallback logCallback(final String what) {
        return new MKHttpHelper.IHttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                MkLog.i(what + "成功：" + data);
            }

            @Override
            public void onFail(String msg) {
                MkLog.e(what + "失败：" + msg);
            }
        };
    }
}
