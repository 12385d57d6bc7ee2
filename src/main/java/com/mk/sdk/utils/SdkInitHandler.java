/*
 * Sends the game's IDs, API key and the saved client uuid to the "init" endpoint, then passes the
 * server's answer on to the caller's init callback. getInstance creates the shared handler on its
 * first call. sdkInit reads its values from the MkSDK singleton, so MkSDK must already hold the
 * game ID, sub-game ID and key before this runs.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKHttpHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化：由账号服务器校验游戏ID和apiKey
 */
public class SdkInitHandler {
    private static SdkInitHandler instance;

    public static SdkInitHandler getInstance() {
        if (instance == null) {
            instance = new SdkInitHandler();
        }
        return instance;
    }

    public void sdkInit(Activity activity, final MkSDK.IMKSDKInitCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", MkSDK.getInstance().getGameId());
        params.put("subGameId", MkSDK.getInstance().getSubGameId());
        params.put("apiKey", MkSDK.getInstance().getApiKey());
        // When no client_uuid has been saved yet, the empty-string default is sent, so a first run
        // still posts a uuid field.
        params.put("uuid", MKSharedPreferencesUtils.getParam(activity, "client_uuid", ""));
        // Both answers are logged before the callback runs; a null callback means the result is
        // only logged.
        MKHttpHelper.post("init", params, new MKHttpHelper.IHttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                MkLog.i("SDK初始化成功");
                if (callback != null) {
                    callback.initSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                MkLog.e("SDK初始化失败：" + msg);
                if (callback != null) {
                    callback.initFail(msg);
                }
            }
        });
    }
}
