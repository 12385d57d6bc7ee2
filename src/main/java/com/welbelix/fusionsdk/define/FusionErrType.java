/*
 * Numeric error categories passed as the type argument of FusionSDKListener failures, each with a
 * Chinese description. An unknown type is described with its number: 7 gives 未知错误(7).
 */
package com.welbelix.fusionsdk.define;

/**
 * FusionSDK报告的错误类型
 */
public class FusionErrType {
    public static final int ERR_INIT = 1;
    public static final int ERR_LOGIN = 2;
    public static final int ERR_PAY = 3;

    public static String getErrorDesc(int type) {
        switch (type) {
            case ERR_INIT:
                return "初始化失败";
            case ERR_LOGIN:
                return "登录失败";
            case ERR_PAY:
                return "支付失败";
            default:
                return "未知错误(" + type + ")";
        }
    }
}
