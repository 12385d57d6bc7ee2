/*
 * Carries one flag telling whether real-name verification has passed.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 实名认证结果
 */
public class AuthBean {
    public boolean isAuth;
}
