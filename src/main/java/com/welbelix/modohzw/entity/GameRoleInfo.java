/*
 * Holds the role and server details a game reports at each stage of play, as a plain mutable bean
 * of string fields plus one int dataType. dataType selects the stage and is meant to take one of
 * the COMMIT_ constants, 1 to 5, starting at 1 (select server). Every string field starts as an
 * empty string except serverName, which starts as "S1", so an object sent before any setter runs
 * carries those defaults rather than nulls. IJob passes it to pay and submitGameRoleInfo alongside
 * the Activity.
 */
package com.welbelix.modohzw.entity;

/**
 * 游戏角色信息
 * 
 */
public class GameRoleInfo {
    /**
     * 选择服务器
     */
    public static final int COMMIT_SELECT_SERVER = 1;
    /**
     * 创建角色
     */
    public static final int COMMIT_CREATE_ROLE = 2;
    /**
     * 开始游戏
     */
    public static final int COMMIT_START_GAME = 3;
    /**
     * 角色升级
     */
    public static final int COMMIT_LEVEL_UP = 4;
    /**
     * 角色注销
     */
    public static final int COMMIT_LOGOUT = 5;


	/**
	 * 角色ID
	 */
    private String roleID = "";
	/**
	 * 角色名称 
	 */
    private String roleName = "";
    /**
     * 服务器ID
     */
    private String serverID = "";
	/**
	 * 服务器名称 
	 */
    private String serverName = "S1";
	/**
	 * 角色等级
	 */
	private String roleLevel = "";

    /**
     * 数据类型
     * 1:选择服务器
     * 2:创建角色
     * 3:提交角色（开始游戏）
     * 4:角色升级
     * 5:角色注销
     */
    private int dataType = 1;
    /**
     * 创建角色的时间
     */
    private String createRoleTime = "";
    /**
     * 角色等级变化时间
     */
    private String roleChangeTime = "";
    /**
     * vip等级
     */
    private String vipLevel = "";
    /**
     * 工会名称
     */
    private String familyName = "";
    /**
     * 余额（单位为游戏内货币）
     */
    private String coinNum = "";

    /**
     * 自定义字段
     */
    private String extras = "";

    /**
     * 玩家的职业信息
     */
    private String roleCategory = "";

    /**
     * The getters and setters below do no checks or conversion. Levels, times, VIP level and coin
     * balance are all kept as strings, so callers format numbers themselves, and passing null
     * replaces a default with null.
     */
    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Returns "S1" until setServerName is called, unlike the other string fields, which default to
     * empty.
     */
    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Accepts any int, because nothing limits it to the COMMIT_ constants; a value such as 7 is
     * stored unchanged.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getRoleChangeTime() {
        return roleChangeTime;
    }

    public void setRoleChangeTime(String roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }


    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getRoleCategory() {
        return roleCategory;
    }

    public void setRoleCategory(String roleCategory) {
        this.roleCategory = roleCategory;
    }

    @Override
    public String toString() {
        // Prints only roleID, roleName, serverID, serverName and roleLevel; serverID and roleLevel
        // appear without quotes, e.g. roleID='r1', roleName='hero', serverID=5, serverName='S1',
        // roleLevel=10.
        return "GameRoleInfo{" +
                "roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverID=" + serverID +
                ", serverName='" + serverName + '\'' +
                ", roleLevel=" + roleLevel +
                '}';
    }


}
