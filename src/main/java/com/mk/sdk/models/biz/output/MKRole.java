/*
 * Record of a game role's state that the caller fills before reporting it. Every field, including
 * level, coin count and the two times, is a String, so numeric values must be converted by the
 * caller. With no getters, the fields can only be read reflectively, for example when the object
 * is serialized.
 */
package com.mk.sdk.models.biz.output;

/**
 * 上报的角色信息，字段原样发送给账号服务器
 */
public class MKRole {
    /**
     * selectServer / createRole / startGame / levelUp / logout
     */
    private String submitType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String familyName;
    private String coinNum;
    private String roleCategory;
    private String createRoleTime;
    private String levelupTime;
    private String extras;

    /**
     * Expected to be one of the five values listed on the field, but the setter accepts any string
     * without checking it.
     */
    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setRoleCategory(String roleCategory) {
        this.roleCategory = roleCategory;
    }

    /**
     * Times are plain strings in whatever format the caller passes; nothing here parses or
     * validates them.
     */
    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setLevelupTime(String levelupTime) {
        this.levelupTime = levelupTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
