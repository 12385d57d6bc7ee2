/*
 * Holds the text that is to be copied to the clipboard.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 复制到剪贴板的内容
 */
public class CopyContent {
    public String content;
}
