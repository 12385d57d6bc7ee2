/*
 * Keeps login and session values for the whole process in one lazily created instance. Other SDK
 * code writes them and reads them back through plain getters and setters, with no checks or side
 * effects.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.models.respone.MKUsersResponse;

/**
 * 保存变量，例如activity
 */
public class UsLocalSaveHelper {

    /**
     * Not synchronized, and the private constructor makes getInstance the only way in. Values live
     * until the process ends or a setter replaces them.
     */
    private static UsLocalSaveHelper _instance = null;
    private boolean realNameState = false;
    private int orderAuthType = 0;
    private String sdkParamGameId;
    private MKUsersResponse usersResponse;
    /**
     * Keeps the Activity reachable until setGameActivity is called again.
     */
    private Activity gameActivity;
    /**
     * Starts as an empty string rather than null. sdkParamGameId, usersResponse and gameActivity
     * start as null, and the flags and ints start at false and 0.
     */
    private String password = "";
    private int loginType = 0;

    public static UsLocalSaveHelper getInstance() {
        if(_instance == null) {
            _instance = new UsLocalSaveHelper();
        }
        return _instance;
    }

    private UsLocalSaveHelper() {
    }


    public boolean isRealNameState() {
        return realNameState;
    }

    public void setRealNameState(boolean realNameState) {
        this.realNameState = realNameState;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public String getSdkParamGameId() {
        return sdkParamGameId;
    }

    public void setSdkParamGameId(String sdkParamGameId) {
        this.sdkParamGameId = sdkParamGameId;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity activity) {
        this.gameActivity = activity;
    }

    public MKUsersResponse getUsersResponse() {
        return usersResponse;
    }

    public void setUsersResponse(MKUsersResponse usersResponse) {
        this.usersResponse = usersResponse;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
