/*
 * Read-only result of registration or login: identity strings plus integer flags that steer
 * follow-up steps such as phone binding or real-name checks. With no setters, the values can only
 * be filled reflectively. A flag absent from the data stays at the int default 0, which matches
 * none of the documented meanings.
 */
package com.mk.sdk.models.respone;

/**
 * 注册和登录接口返回的用户数据
 */
public class MKUsersResponse {
    private String username;
    private String userId;
    private String accessToken;
    private String token;
    /**
     * 1=普通账号 2=手机 3=游客
     */
    private int userType;
    /**
     * 1=需要强制手机认证
     */
    private int phoneAuthType;
    /**
     * 1=下单前需要实名
     */
    private int orderAuthType;
    /**
     * 1=未实名
     */
    private int idFlag;
    /**
     * 2=登录时需要实名
     */
    private int loginAuthType;

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public int getPhoneAuthType() {
        return phoneAuthType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public int getIdFlag() {
        return idFlag;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }
}
