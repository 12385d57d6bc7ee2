/*
 * User info for H5 after login: five string fields with setters only. Code outside the class can
 * read them back only by reflection, for example when the object is serialized to JSON.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 登录成功后返回给H5的用户信息
 */
public class Userinfo {
    private String accessToken;
    private String channelName;
    private String channelUid;
    private String status;
    private String userId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
