/*
 * Read-only holder of payment parameters: order, server, role and product details plus amounts.
 * There are no setters and no constructor, so outside this class the private fields can only be
 * filled by reflection, for example by a JSON mapper.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 支付参数
 */
public class PayBean {
    /**
     * totalFee, roleLevel, productCount, reta and number are plain ints, so a value that was never
     * filled reads back as 0 rather than null.
     */
    private int totalFee;
    private String cpOrderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String productId;
    private String productName;
    private String productDescription;
    private int productCount;
    private int reta;
    private String customInfo;
    private int number;

    public int getTotalFee() {
        return totalFee;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public int getProductCount() {
        return productCount;
    }

    public int getReta() {
        return reta;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public int getNumber() {
        return number;
    }
}
