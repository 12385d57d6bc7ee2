/*
 * Single-method result callback carrying a code, a message and an optional map.
 */
package com.mk.sdk.inf;

import java.util.Map;

/**
 * SDK请求回调，code为0表示成功
 */
public interface IMkRequestCallback {
    void onRequestCallback(int code, String msg, Map<String, Object> map);
}
