/*
 * Holds the account id passed in to create an account.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 创建账号参数
 */
public class AccountBean {
    public String accountId;
}
