/*
 * A static bridge that turns game calls, most of them carrying JSON strings, into calls on the
 * FusionSDK singleton. initCreate must run first, because it stores the Activity in _activity,
 * which initSDK, login, logout, exit, the float view, the IMEI lookup and the one-argument pay all
 * use. initSDK registers an SDKDemoListener, through which the SDK reports results later. Most
 * public entry points wrap their work in try/catch and log exceptions with MkLog instead of
 * rethrowing, so a bad JSON string or SDK error does not reach the caller.
 */
package com.welbelix.modohzw.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.json.JSONObject;

public class FusionSDKUtils {
    /**
     * Channel name and game ID are cached together and fetched again as a pair while either is
     * still null or 0.
     */
    private static String channelTag = null;
    private static int fusionGameID = 0;
    /**
     * Set by initCreate and shared by every call that takes no Activity argument; null until then.
     */
    private static Activity _activity = null;

    // 获取渠道-名称
    public static String getChannel(Context ctx) {
        // A game ID of 0 counts as not loaded, so a config that reports 0 is queried on every
        // call; the result is the name and ID joined by one space.
        if (channelTag == null || fusionGameID == 0) {
            channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
            fusionGameID = FusionConfigParamsHelper.getInstance().getGameID();
        }
        return channelTag + " " + fusionGameID;
    }

    // 获得sdk的版本
    public static String getVersion() {
        return FusionSDK.getVersion();
    }

    /**
     * Fallback exit prompt for when the SDK has no exit dialog of its own. The positive button
     * just dismisses it, while the neutral button ends the process with System.exit(0) without
     * finishing the Activity.
     */
    private static void showGameExitDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("游戏自己的退出确认");
        builder.setMessage("欧巴，现在还早，要不要再玩一会？");
        builder.setCancelable(true);

        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // 无动作，直接关闭对话框
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                System.exit(0);
            }
        });
        builder.show();
    }

    public static void initCreate(final Activity appActivity) {
        _activity = appActivity;
    }

    //SDK初始化来用来对接游戏的参数
    public static void initSDK() {
        try {
            FsInitParams fusionParams = new FsInitParams();
            // Log level 1 and the submit-data tip dialog are fixed here; callers cannot change
            // them.
            fusionParams.logLevel = 1;

            fusionParams.showSubmitDataTipDialog = true;

            doInitSDK(fusionParams);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //调用登陆和登出
    public static void login() {
        try {
            doLogin();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public static void logout(String strJsonArgs) {
        try {
            doLogout();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //调用充值
    public static void pay(String strJsonArgs) {
        // Uses the Activity stored by initCreate.
        pay(_activity, strJsonArgs);
    }

    public static void pay(Activity activity, String strJsonArgs) {
        try {
            // optString, optInt and optDouble do not throw on missing keys; they return "", 0 and
            // NaN, so an absent pay_money reaches the SDK as NaN.
            JSONObject jsArgs = new JSONObject(strJsonArgs);

            FsPayParams payParams = new FsPayParams();
            payParams.setCpExt(jsArgs.optString("cp_ext")); 
            // The CP order ID is generated from MkUtil.now() rather than read from the JSON
            // arguments.
            payParams.setCpOrderId(String.valueOf(MkUtil.now()));

            payParams.setGoodsId(jsArgs.optString("goods_id"));
            payParams.setGoodsName(jsArgs.optString("goods_name"));
            payParams.setGoodsDesc(jsArgs.optString("goods_desc"));
            payParams.setExchangeGoldRate(jsArgs.optInt("exchange_gold_rate"));

            // 支付类型
            payParams.setPayType(jsArgs.optInt("pay_type"));

            // 支付金额
            payParams.setPayMoney(jsArgs.optDouble("pay_money"));
            doPay(activity, payParams);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //退出
    public static void exit() {
        try {
            doExit();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //提交角色信息
    public static void submitGameRoleInfo(Activity activity, String metric, String strJsonArgs) {
        try {
            doSubmitGameRoleInfo(activity, metric, strJsonArgs);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //发送BI数据
    public static void sendBiData(Activity activity, String metric, String strJsonArgs) {
        try {
            JSONObject jsArgs = new JSONObject(strJsonArgs);
            // Fixed keys are written after parsing, so they overwrite any action, phylum or
            // classfield the caller sent. The result then goes down the same submit path as role
            // info.
            jsArgs.put("action", "openRoleList");
            jsArgs.put("phylum", "28");
            jsArgs.put("classfield", "start");
            doSubmitGameRoleInfo(activity, metric, jsArgs.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //显示悬浮窗
    public static void showFloatView(String strJsonArgs) {
        try {
            JSONObject jsArgs = new JSONObject(strJsonArgs);
            String strIsShow = jsArgs.optString("is_show");
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing
            // is_show becomes "" and hides the view.
            doShowFloatView(Boolean.parseBoolean(strIsShow));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public static void callExtMethod(Activity activity, String methodName, Object... paramObjects) {
        // Unsupported method names are dropped silently, and no listener callback follows in that
        // case.
        if (FusionSDK.getInstance().isSupportMethod(methodName)) {
            FusionSDK.getInstance().callExtMethod(activity, methodName, paramObjects);
        }
    }

    public static String isSupportMethod(String strJsonArgs) {
        return "false";
    }

    public static String callFunction(String funcName, String strJsonArgs) {
        return "";
    }

    public static String getExtrasConfig(String strJsonArgs) {
        return "";
    }

    private static void doInitSDK(FsInitParams initParams) {
        // The listener keeps this same Activity, which it later finishes on logout and exit.
        FusionSDK.getInstance().init(_activity, initParams, new SDKDemoListener(_activity));
    }

    private static void doLogin() {
        FusionSDK.getInstance().login(_activity);
    }

    private static void doLogout() {
        FusionSDK.getInstance().logout(_activity);
    }

    private static void doPay(Activity activity, FsPayParams payParams) {
        FusionSDK.getInstance().pay(activity, payParams);
    }

    private static void doExit() {
        // The SDK decides which exit flow runs: its own dialog, ending in onExitSuccess, or the
        // game's dialog above.
        if (FusionSDK.getInstance().isShowExitDialog()) {
            FusionSDK.getInstance().exit(_activity);
        } else {
            showGameExitDialog(_activity);
        }
    }

    private static void doSubmitGameRoleInfo(Activity activity, String metric, String jsonString) {
        FusionSDK.getInstance().submitGameData(activity, metric, jsonString);
    }

    private static void doShowFloatView(boolean isShow) {
        FusionSDK.getInstance().showFloatView(_activity, isShow);
    }

    public static boolean logoutBtnIsAdheretUsercenter() {
        return FusionSDK.getInstance().isShowLogoutButton();
    }

    public static String getPhoneIMEI() {
        String phoneIMEI = "";
        try {

            // Any exception from the lookup leaves the result as an empty string.
            phoneIMEI = getPhoneIMEI(_activity);
        } catch (Exception e) {
            // 获取失败时返回空字符串
        }
        return phoneIMEI;
    }

    private static String getPhoneIMEI(Activity context) {
        return MKBizUtils.getPhoneIMEI(context);
    }
}
