package com.welbelix.modohzw.utils;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 初始化引擎的工具类
 */
public class EngineUtil {

    /**
     * 初始化Egret引擎
     *
     * @param activity
     * @param mJConnectN          JConnectN
     * @param mInitBean           InitBean
     * @param nativeConfig        NativeConfig
     * @param initializeUrl       需要加载的地址
     * @param rl_content          承载引擎视图的布局
     */
    public static void initEgret(Activity activity, JConnectN mJConnectN, InitBean mInitBean, NativeConfig nativeConfig,String initializeUrl,RelativeLayout rl_content) {
        // 创建Egret的引擎实例
        EgretNativeAndroid nativeAndroid = new EgretNativeAndroid(activity);
        //给JConnectN对象设置Egret引擎对象
        mJConnectN.setExternalInterface(nativeAndroid);
        //检查设备是否支持OpenGL ES 2.0
        if (!nativeAndroid.checkGlEsVersion()){
            // The external interface is already set above, so mJConnectN keeps this engine even
            // when the check fails and nothing is shown.
            Toast.makeText(activity,"This device does not support OpenGL ES 2.0.",Toast.LENGTH_LONG).show();
            return;
        }
        //判断是否有原生引擎的配置,赋值给原生引擎
        if (nativeConfig != null) {
            // Without nativeConfig the engine keeps its own defaults, and preloadPath is never
            // set, even in zip mode.
            nativeAndroid.config.showFPS = nativeConfig.showFPS;
            nativeAndroid.config.fpsLogTime = nativeConfig.fpsLogTime;
            nativeAndroid.config.disableNativeRender = nativeConfig.disableNativeRender;
            nativeAndroid.config.clearCache = nativeConfig.clearCache;
            nativeAndroid.config.loadingTimeout = nativeConfig.loadingTimeout;
            //如果传过来的模式为 zip，把 preload 的目录设置进去
            if ("zip".equals(mInitBean.configUrl.mode)){
                // mInitBean.configUrl must be non-null whenever nativeConfig is given.
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
            }
        }
        ConsoleLogUtil.logI("加载的地址：" + initializeUrl,"login",2);
        // 尝试启动
        if (!nativeAndroid.initialize(initializeUrl)) {
            // Failure is only logged and no view is added. On success the root view goes in at
            // index 0, beneath the existing children of rl_content.
            ConsoleLogUtil.logE("原生引擎加载失败：" + initializeUrl,"login",2);
        } else {
            //加载成功，把rootFrameLayout 添加到页面中
            rl_content.addView(nativeAndroid.getRootFrameLayout(),0);
        }
    }
}
