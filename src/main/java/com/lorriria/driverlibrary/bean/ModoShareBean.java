/*
 * Share parameters: a nullable numeric id and a name.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 分享参数
 */
public class ModoShareBean {
    public Integer id;
    public String name;
}
