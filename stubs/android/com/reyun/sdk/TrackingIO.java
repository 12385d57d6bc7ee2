// Stand-in: replaces the ReYun TrackingIO SDK (not rebuilt); it only records the init call.
package com.reyun.sdk;

import android.content.Context;

public class TrackingIO {
    public static String appKey, channelId;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        TrackingIO.appKey = appKey;
        TrackingIO.channelId = channelId;
    }
}
