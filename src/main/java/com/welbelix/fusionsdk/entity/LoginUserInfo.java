/*
 * An immutable holder for the logged-in user's account ID, user name and access token, which
 * FusionSDK passes to onLoginSuccess. The user name has no getter and appears only in toString,
 * which prints all three values.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 登录成功后交给游戏的用户信息
 */
public class LoginUserInfo {
    private final String accountID;
    private final String userName;
    private final String accessToken;

    public LoginUserInfo(String accountID, String userName, String accessToken) {
        this.accountID = accountID;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginUserInfo{accountID='" + accountID + "', userName='" + userName + "', accessToken='" + accessToken + "'}";
    }
}
