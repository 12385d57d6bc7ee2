package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.SdkInitHandler;
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

/**
 * SDK主类
 */
public class MkSDK extends MkActivitySDK {

    /**
     * Created on the first getInstance call and then reused for the process.
     */
    private static MkSDK _sharedSDK = null;

    /**
     * Defaults until mkInit overwrites them. Only spkgId also has a setter.
     */
    private int _gameId = 0;
    private int _subGameId = 0;
    private String _spkgId = "0";
    private String _apiKey = "";
    private String _imei = "";
    private  String _mac = "";
    private boolean sim = false;

    public int getGameId() {
        return _gameId;
    }

    public int getSubGameId() {
        return _subGameId;
    }

    public String getSpkgId() {
        return _spkgId;
    }

    /**
     * 设置SPKGID
     *
     * @param id
     */
    public void setSpkgId(String id) {
        this._spkgId = id;
    }

    public String getApiKey() {
        return _apiKey;
    }

    public String getImei() {
        return _imei;
    }

    public boolean getSim(){
        return sim;
    }

    public String getMac(){
        return _mac;
    }

    /**
     * Static and assigned only in mkInit. Login, center, pay and exit all start screens from it,
     * so mkInit must run first.
     */
    private static Activity mActivity;

    public Activity getContext() {
        return mActivity;
    }

    private MKRole _role;

    public MKRole getRole() {
        return _role;
    }


    /**
     * 当前登录用户
     * 只有用户登录成功此值才有非空
     */
    private MKUser _currentUser;

    /**
     * Never returns null. Without a login a blank MKUser comes back, so test the field itself, as
     * mkCenter does.
     */
    public MKUser getCurrentUser() {
        if(_currentUser != null)
            return _currentUser;
        else
            return new MKUser();
    }

    public void setCurrentUser(MKUser user) {
        this._currentUser = user;
    }

    /**
     * 得到SDK的单例
     *
     * @return
     */
    public static MkSDK getInstance() {
        if (_sharedSDK == null) {
            _sharedSDK = new MkSDK();
        }
        return _sharedSDK;
    }

    /**
     * 用户登录回调接口
     */
    public interface IMKSDKLoginCallback {
        /**
         * 登录成功
         *
         * @param user
         */
        void loginSuccess(MKUser user);

        /**
         * 登录失败
         *
         * @param message
         */
        void loginFail(String message);
    }

    /**
     * 用户注销
     */
    public interface IMKSDKLogoutCallback {
        /**
         * 注销
         */
        void logout();
    }

    /**
     * 退出游戏
     */
    public  interface  IMKSDKExitCallback{
        void exit(boolean isExist);
    }

    /**
     * Callbacks stay null until set. The exit callback is set only through mkExit.
     */
    private IMKSDKLoginCallback _sdkLoginCallback;

    public IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }

    public void setSdkLoginCallback(IMKSDKLoginCallback sdkLoginCallback) {
        this._sdkLoginCallback = sdkLoginCallback;
    }

    private IMKSDKLogoutCallback _sdkLogoutCallback;

    /**
     * 用户登出回调
     *
     * @return
     */
    public IMKSDKLogoutCallback getSdkLogoutCallback() {
        return _sdkLogoutCallback;
    }


    private IMKSDKExitCallback _sdkExitCallback;

    /**
     * 退出游戏回调
     *
     * @return
     */
    public IMKSDKExitCallback getSdkExitCallback() {
        return _sdkExitCallback;
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback sdkLogoutCallback) {
        this._sdkLogoutCallback = sdkLogoutCallback;
    }

    /**
     * 初始化的回调
     */
    public interface IMKSDKInitCallback {
        /**
         * 初始化化成功
         */
        void initSuccess();

        /**
         * 初始化失败
         *
         * @param message
         */
        void initFail(String message);
    }

    /**
     * 支付结果的回调
     */
    public interface IMKSDKPayResultCallback {
        /**
         * 支付成功
         */
        void onPaySuccess(MKOrderIdStatusModel mModel);

        void onPayFailed();
    }

    private IMKSDKPayResultCallback _sdkPayResultCallback;

    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback payResultCallback) {
        this._sdkPayResultCallback = payResultCallback;
    }

    /**
     * 返回支付结果的回调
     *
     * @return
     */
    public IMKSDKPayResultCallback getSDKPayResultCallback() {
        return _sdkPayResultCallback;
    }

    public void mkLogin() {
        // Auto-login defaults to false. On the manual path the first-login flag defaults to true,
        // so a fresh install opens the main screen rather than the login screen.
        boolean isAutoLogin = (boolean) MKSharedPreferencesUtils.getParam(mActivity, "isAutoLogin", false);
        if (isAutoLogin) {
            MkSdkJob.getInstance().accountOrGuestLogin(mActivity);
        } else {
            /**
             * 第一次登陆时打开主界面
             * 之后打开登陆账号界面
             */
            boolean isFirstLogin = (boolean) MKSharedPreferencesUtils.getParam(mActivity, "isFirstLogin", true);
            if (isFirstLogin) {
                MKBizUtils.mkPrivateLogE("第一次点开登陆");
                Intent intent = new Intent(mActivity, MKMainActivity.class);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, MKLoginActivity.class);
                mActivity.startActivity(intent);
            }
        }

    }



    public String getAndroidId(){
        return MKBizUtils.getAndroidId(mActivity);
    }

    /**
     * SDK初始化,供调用
     * @param activity
     * @param gameId
     * @param subGameId
     * @param apiKey
     * @param ryAppId
     * @param ryKey
     * @param ryChannelID
     * @param mkSDKInitCallback
     */
    public void mkInit(Activity activity, int gameId, int subGameId, String apiKey,
                       String ryAppId,String ryKey,String ryChannelID,IMKSDKInitCallback mkSDKInitCallback) {
        /*UUID的使用*/
        MKBizUtils.setMkClientUUID(activity);//调用此方法(传入上下文)

        // The activity must be stored before the device queries below, which all read mActivity.
        mActivity = activity;
        _gameId = gameId;
        _subGameId = subGameId;
        _apiKey = apiKey;
        _imei = MKBizUtils.getImei(mActivity);
         sim = MKBizUtils.isVirtualMachine(mActivity);
        _mac = MKBizUtils.getLocalMacAddressFromWifiInfo(mActivity);

        String android_id = MKBizUtils.getAndroidId(mActivity);
        MKBizUtils.mkManagerLogE("android_id ＝ "+android_id);


        //热云初始化
        ReYunGame.initWithKeyAndChannelId(activity, ryAppId, ryChannelID);
        TrackingIO.initWithKeyAndChannelId(activity, ryKey, ryChannelID);
        // Debug mode of the tracking library stays off.
        ReYunConst.DebugMode = false;//是否开启DebugMode(测试时使用)

        UsLocalSaveHelper.getInstance().setSdkParamGameId(String.valueOf(_gameId));
        UsLocalSaveHelper.getInstance().setGameActivity(mActivity);

        // doInit runs first. The init callback goes only to SdkInitHandler, which reports success
        // or failure.
        MkSdkJob.getInstance().doInit(mActivity);
        SdkInitHandler.getInstance().sdkInit(mActivity, mkSDKInitCallback);
    }

    public void mkCenter() {
        if (_currentUser != null) {
            Gson gson = new Gson();
            // The user center receives the current user as JSON in the userInfo extra.
            String userInfo = gson.toJson(MkSDK.getInstance().getCurrentUser());
            Intent intent = new Intent(mActivity, MKUserCenterActivity.class);
            intent.putExtra("userInfo", userInfo);
            mActivity.startActivity(intent);
        } else {
            MKUIUtils.showToast(mActivity, "用户未登陆");
        }
    }

    public void mkPay(MKOrder order) {
        SdkPayment.getInstance().pay(mActivity, order);
    }

    /**
     * Logout opens the user center. With no user only a toast appears.
     */
    public void mkLogout() {
        MkSDK.getInstance().mkCenter();
    }

    /**
     * 用户保存角色信息
     *
     * @param role
     */
    public void mkSaveRole(MKRole role) {
        // Kept in memory for getRole and also handed to MKUsersManager.
        _role = role;
        MKUsersManager.saveRole(role);
    }

    /**
     * 退出游戏(可带回调),供调用
     *
     * @param sdkExitCallback
     */
    public void mkExit(IMKSDKExitCallback sdkExitCallback) {
        MKBizUtils.mkPrivateLogE("退出游戏");

        // Stored before the exit screen starts so it is available through getSdkExitCallback. A
        // later mkExit replaces it.
        this._sdkExitCallback = sdkExitCallback;
        Intent intent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(intent);
    }

    public void mkExit() {
        MKBizUtils.mkPrivateLogE("退出游戏");

        // A no-op callback keeps getSdkExitCallback non-null after this call.
        this._sdkExitCallback = new IMKSDKExitCallback() {
            @Override
            public void exit(boolean isExist) {

            }
        };
        Intent intent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 展示悬浮框
     */
    public void showGameFloatView(Activity activity) {
        try {
            // Exceptions from creating or showing the float view are printed and swallowed, so the
            // game keeps running.
            GameSDKFloatView.getInstance().createGameSDKFloatView(activity);
            GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏悬浮框
     */
    public void hideGameFloatView(Activity activity) {
        try {
            // A failure to destroy the float view is likewise only printed.
            GameSDKFloatView.getInstance().destroyFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
