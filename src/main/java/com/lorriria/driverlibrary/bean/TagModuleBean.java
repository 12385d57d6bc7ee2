/*
 * Carries the current module marker as an untyped Object.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 游戏上报的当前模块标记
 */
public class TagModuleBean {
    public Object module;
}
