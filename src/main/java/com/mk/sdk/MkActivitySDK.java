package com.mk.sdk;

/**
 * SDK基类，MkSDK继承自此类
 */
public abstract class MkActivitySDK {
}
