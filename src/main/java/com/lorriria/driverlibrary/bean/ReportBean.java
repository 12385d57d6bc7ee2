/*
 * Read-only holder of custom report parameters for a game role: server, role, levels, times and
 * counters. With private fields and only getters, values can be set from outside only by
 * reflection, for example by a JSON mapper.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 自定义事件上报参数
 */
public class ReportBean {
    /**
     * Ids and levels are ints and default to 0 when unset, while both role times are kept as
     * strings.
     */
    private int serverId;
    private String serverName;
    private int roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    private String roleChangeTime;
    private int jhMNum;
    private String createRoleTime;
    private int uploadRoleAction;

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getRoleChangeTime() {
        return roleChangeTime;
    }

    public int getJhMNum() {
        return jhMNum;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public int getUploadRoleAction() {
        return uploadRoleAction;
    }
}
