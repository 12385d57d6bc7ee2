package com.mk.sdk.common;

/**
 * SDK常量
 */
public class MkConstant {
    /**
     * SDK私有日志开关
     */
    public static boolean ISMKPRIVATELOG = true;
    /**
     * 后台日志开关
     */
    public static boolean ISMKMANAGERLOG = true;
    /**
     * 额外的MkSDK标签日志开关
     */
    public static boolean ISMKLOG = false;
    /**
     * 外部存储上SDK文件的根目录
     */
    public static final String ROOT_PATH = "MkSdk";
}
