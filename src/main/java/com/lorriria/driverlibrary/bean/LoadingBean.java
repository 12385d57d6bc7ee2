/*
 * Loading progress for game resources: a total, a current count and two display texts.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 游戏资源加载进度
 */
public class LoadingBean {
    public int total;
    public int cur;
    public String proText;
    public String tipText;
}
