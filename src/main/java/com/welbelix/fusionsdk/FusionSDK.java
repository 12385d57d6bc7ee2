/*
 * Turns the game-facing fusion API into calls on the MK channel SDK. init must run first: it
 * stores the game's listener, loads channel parameters from the assets config and registers
 * MkSDK's login, logout and pay result callbacks, each of which turns an MK result into a listener
 * call. It then starts MK initialisation with the config's IDs and keys. The other methods forward
 * to MkSDK: login, logout, pay after copying the pay parameters into an MKOrder, role reports
 * after parsing their JSON, exit, the float view and the single extension method.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.utils.MkLog;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import org.json.JSONObject;

/**
 * 融合层：游戏只调用这里，这里调用MK渠道（MkSDK）并把结果报告给FusionSDKListener
 */
public class FusionSDK {
    /**
     * This is the only name that isSupportMethod accepts and callExtMethod handles.
     */
    private static final String EXT_GET_ANDROID_ID = "getAndroidId";
    private static FusionSDK instance;
    private FusionSDKListener listener;
    /**
     * Set from FsInitParams in init; when true, each role report is also shown in a dialog.
     */
    private boolean showSubmitDataTipDialog;
    /**
     * Remembers the last showFloatView choice so that onResume and onPause can show or hide the
     * float view again.
     */
    private boolean floatViewShown;

    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public void init(Activity activity, FsInitParams params, FusionSDKListener sdkListener) {
        // Every MK callback below reports through this field, so a later init replaces the
        // listener for all of them.
        listener = sdkListener;
        MkLog.setLogLevel(params.logLevel);
        showSubmitDataTipDialog = params.showSubmitDataTipDialog;
        final FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
        // The config must load before the SDK name, IDs and keys are read below. A missing key
        // gives "" from getString and 0 for the IDs, and a failed load keeps whatever was loaded
        // before.
        config.load(activity);
        MkSDK mkSDK = MkSDK.getInstance();
        mkSDK.setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
            @Override
            public void loginSuccess(MKUser user) {
                // The MK user ID becomes the fusion account ID, and the platform name is the
                // config's sdk_name entry.
                listener.onLoginSuccess(config.getSDKName(), new LoginUserInfo(user.getUserId(), user.getUsername(), user.getAccessToken()));
            }

            @Override
            public void loginFail(String message) {
                // MK gives only a message, so the error code passed on is a fixed -1.
                listener.onLoginFailed(config.getSDKName(), FusionErrType.ERR_LOGIN, -1, message);
            }
        });
        mkSDK.setSdkLogoutCallback(new MkSDK.IMKSDKLogoutCallback() {
            @Override
            public void logout() {
                listener.onLogoutSuccess();
            }
        });
        mkSDK.setIMKSDKPayResultCallback(new MkSDK.IMKSDKPayResultCallback() {
            @Override
            public void onPaySuccess(MKOrderIdStatusModel model) {
                MkLog.i("支付成功：" + model);
                listener.onPaySuccess();
            }

            @Override
            public void onPayFailed() {
                // MK gives no reason here, so every failure, including a cancelled real-name
                // dialog, reaches the game with the same fixed message.
                listener.onPayFailed(FusionErrType.ERR_PAY, -1, "支付未完成");
            }
        });
        // The ry_* values are passed on as read from the config, and missing ones are sent as
        // empty strings.
        mkSDK.mkInit(activity, config.getGameID(), config.getSubGameID(), config.getString("api_key"),
                config.getString("ry_app_id"), config.getString("ry_key"), config.getString("ry_channel_id"),
                new MkSDK.IMKSDKInitCallback() {
                    @Override
                    public void initSuccess() {
                        listener.onInitSuccess("MK初始化成功");
                    }

                    @Override
                    public void initFail(String message) {
                        listener.onInitFailed(FusionErrType.ERR_INIT, -1, message);
                    }
                });
    }

    public void login(Activity activity) {
        MkSDK.getInstance().mkLogin();
    }

    public void logout(Activity activity) {
        MkSDK.getInstance().mkLogout();
    }

    public void pay(Activity activity, FsPayParams payParams) {
        // Copies the fields one by one; no value is converted or checked here, so payMoney is
        // passed on as given.
        MKOrder order = new MKOrder();
        order.setCpOrderId(payParams.getCpOrderId());
        order.setGoodsId(payParams.getGoodsId());
        order.setGoodsName(payParams.getGoodsName());
        order.setGoodsDesc(payParams.getGoodsDesc());
        order.setCpExt(payParams.getCpExt());
        order.setPayMoney(payParams.getPayMoney());
        order.setPayType(payParams.getPayType());
        order.setExchangeGoldRate(payParams.getExchangeGoldRate());
        MkSDK.getInstance().mkPay(order);
    }

    /**
     * @param type     selectServer / createRole / startGame / levelUp / logout
     * @param jsonData 角色数据
     */
    public void submitGameData(Activity activity, String type, String jsonData) {
        // jsonData that is not valid JSON throws here. The exception is logged and no role is
        // saved.
        try {
            JSONObject json = new JSONObject(jsonData);
            MKRole role = new MKRole();
            role.setSubmitType(type);
            // optString gives "" for a missing key and turns numbers into text, so {"roleID":7}
            // saves role ID "7" with every other field empty. The keys are case-sensitive, as in
            // roleID and serverID.
            role.setRoleId(json.optString("roleID"));
            role.setRoleName(json.optString("roleName"));
            role.setRoleLevel(json.optString("roleLevel"));
            role.setServerId(json.optString("serverID"));
            role.setServerName(json.optString("serverName"));
            role.setVipLevel(json.optString("vipLevel"));
            role.setFamilyName(json.optString("familyName"));
            role.setCoinNum(json.optString("coinNum"));
            role.setRoleCategory(json.optString("roleCategory"));
            role.setCreateRoleTime(json.optString("createRoleTime"));
            role.setLevelupTime(json.optString("levelupTime"));
            role.setExtras(json.optString("extras"));
            MkSDK.getInstance().mkSaveRole(role);
            // The dialog shows the raw jsonData, and only after mkSaveRole has returned.
            if (showSubmitDataTipDialog) {
                new AlertDialog.Builder(activity).setTitle("上报角色数据：" + type).setMessage(jsonData)
                        .setPositiveButton("确定", null).show();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void exit(Activity activity) {
        MkSDK.getInstance().mkExit(new MkSDK.IMKSDKExitCallback() {
            @Override
            public void exit(boolean isExist) {
                // A false isExist sends no listener call at all.
                if (isExist) {
                    listener.onExitSuccess();
                }
            }
        });
    }

    /**
     * MK有自己的退出界面
     */
    public boolean isShowExitDialog() {
        return true;
    }

    /**
     * MK的注销（切换账号）在用户中心里
     */
    public boolean isShowLogoutButton() {
        return true;
    }

    public void showFloatView(Activity activity, boolean show) {
        floatViewShown = show;
        if (show) {
            MkSDK.getInstance().showGameFloatView(activity);
        } else {
            MkSDK.getInstance().hideGameFloatView(activity);
        }
    }

    /**
     * Returns true only for an exact, case-sensitive match of getAndroidId.
     */
    public boolean isSupportMethod(String methodName) {
        return EXT_GET_ANDROID_ID.equals(methodName);
    }

    public void callExtMethod(Activity activity, String methodName, Object... params) {
        // Any other method name gets no listener call.
        if (EXT_GET_ANDROID_ID.equals(methodName)) {
            String androidId = MkSDK.getInstance().getAndroidId();
            // A null Android ID is reported as an empty string, and the state passed is always
            // true.
            listener.onCallExtMethodResult(methodName, true, androidId == null ? "" : androidId);
        }
    }

    /**
     * 悬浮窗跟随游戏界面显示和隐藏
     */
    public void onResume(Activity activity) {
        // This only shows the float view again if the game last asked for it to be shown; before
        // any showFloatView call it does nothing.
        if (floatViewShown) {
            MkSDK.getInstance().showGameFloatView(activity);
        }
    }

    public void onPause(Activity activity) {
        if (floatViewShown) {
            MkSDK.getInstance().hideGameFloatView(activity);
        }
    }
}
