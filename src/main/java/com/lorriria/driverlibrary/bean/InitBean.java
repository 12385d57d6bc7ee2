/*
 * Data from the init request: page URL, params, native engine config, and a loading mode with the
 * URL of its JSON.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 初始化接口返回的数据
 */
public class InitBean {
    public String url;
    public String params;
    public NativeConfig nativeConfig;
    public ConfigUrl configUrl;

    /**
     * 加载模式：zip 或 html，zip模式下jsonUrl指向描述zip的json
     */
    public static class ConfigUrl {
        public String mode;
        public String jsonUrl;
    }
}
