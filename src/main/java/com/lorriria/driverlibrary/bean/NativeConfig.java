/*
 * Native engine settings: FPS display and logging, a render switch, cache clearing and a loading
 * timeout.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 原生引擎的配置
 */
public class NativeConfig {
    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public long loadingTimeout;
}
