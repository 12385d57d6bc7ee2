/*
 * Holds the channel parameters that MKBizUtils reads from the assets config file named by
 * MKHttpHelper.CONFIG_FILE, as string key/value pairs in one instance created on its first
 * request. Until a load succeeds, the map is empty and the getters return their defaults.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.mk.sdk.manager.api.MKHttpHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道参数，读自assets下的配置文件
 */
public class FusionConfigParamsHelper {
    private static FusionConfigParamsHelper instance;
    private Map<String, String> params = new HashMap<>();

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    public void load(Context context) {
        Map<String, String> config = MKBizUtils.getAssetPropConfig(context, MKHttpHelper.CONFIG_FILE);
        // A null result keeps the current map, so a failed load neither clears earlier values nor
        // leaves params null.
        if (config != null) {
            params = config;
        }
    }

    public String getString(String key) {
        String value = params.get(key);
        // A missing key returns "", never null.
        return value == null ? "" : value;
    }

    private int getInt(String key) {
        try {
            // A missing or non-numeric value becomes 0, so game_id=abc and an absent game_id both
            // give 0.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSDKName() {
        // Unlike getString, this returns null when sdk_name is missing.
        return params.get("sdk_name");
    }

    public int getGameID() {
        return getInt("game_id");
    }

    public int getSubGameID() {
        return getInt("sub_game_id");
    }
}
