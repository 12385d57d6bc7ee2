/*
 * One H5 log entry: a level string and its text.
 */
package com.lorriria.driverlibrary.bean;

/**
 * H5日志
 */
public class LogBean {
    public String logLvl;
    public String text;
}
