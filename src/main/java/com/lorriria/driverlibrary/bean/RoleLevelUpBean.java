/*
 * Parameters for role creation, login or level-up; the boxed Longs let the id and level be null.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 角色创建、登录、升级参数
 */
public class RoleLevelUpBean {
    public Long roleId;
    public String roleName;
    public String roleServer;
    public Long roleLevel;
    public String createTime;
}
