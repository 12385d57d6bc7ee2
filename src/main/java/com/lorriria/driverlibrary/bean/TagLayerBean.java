/*
 * Carries the current UI layer list as an untyped Object.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 游戏上报的当前界面层级
 */
public class TagLayerBean {
    public Object layerList;
}
