/*
 * Immutable account row as read from the local account table: name, stored password and login
 * type, all set once in the constructor.
 */
package com.mk.sdk.entity;

/**
 * 本地保存的账号，loginType：1=普通账号 2=手机 3=游客
 */
public class MkSdkLocalAccountInfo {
    private final String account;
    private final String password;
    private final int loginType;

    public MkSdkLocalAccountInfo(String account, String password, int loginType) {
        this.account = account;
        this.password = password;
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public int getLoginType() {
        return loginType;
    }
}
