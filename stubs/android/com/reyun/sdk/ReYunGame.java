// Stand-in: replaces the ReYun game tracking SDK (not rebuilt); it only records the init call.
package com.reyun.sdk;

import android.content.Context;

public class ReYunGame {
    public static String appKey, channelId;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        ReYunGame.appKey = appKey;
        ReYunGame.channelId = channelId;
    }
}
