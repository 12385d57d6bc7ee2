// Stand-in: replaces the Egret native engine (not rebuilt). It renders nothing; it records the url and the
// messages sent to the game, and lets the host deliver the game's messages on a channel.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static volatile EgretNativeAndroid sLatest;

    public final Config config = new Config();
    private final Context mContext;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private final Map<String, List<String>> mSent = new HashMap<>();
    private FrameLayout mRootFrameLayout;
    private String mUrl;

    public EgretNativeAndroid(Context context) {
        mContext = context;
        sLatest = this;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    /** The stand-in has no renderer, so every device passes. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        mRootFrameLayout = new FrameLayout(mContext);
        TextView tv = new TextView(mContext);
        tv.setText(url);
        mRootFrameLayout.addView(tv);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return mRootFrameLayout;
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface i) {
        mInterfaces.put(name, i);
    }

    public synchronized void callExternalInterface(String name, String message) {
        List<String> list = mSent.get(name);
        if (list == null) {
            list = new ArrayList<>();
            mSent.put(name, list);
        }
        list.add(message);
    }

    /** The last engine constructed, or null. */
    public static EgretNativeAndroid latest() {
        return sLatest;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Delivers a message from the game on a channel; false when nothing is registered for it. */
    public boolean deliver(String channel, String message) {
        INativePlayer.INativeInterface i;
        synchronized (this) {
            i = mInterfaces.get(channel);
        }
        if (i == null) {
            return false;
        }
        i.callback(message);
        return true;
    }

    /** Messages the app sent on a channel, oldest first; never null. */
    public synchronized List<String> getSent(String channel) {
        List<String> list = mSent.get(channel);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public synchronized boolean hasInterface(String name) {
        return mInterfaces.containsKey(name);
    }
}
