/*
 * Carries a single flag that turns the debug console on or off.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 调试控制台开关
 */
public class ConsoleBean {
    public boolean enabled;
}
