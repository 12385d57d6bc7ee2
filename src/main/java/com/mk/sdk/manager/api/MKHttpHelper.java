/*
 * Posts JSON to the account server on a new thread and delivers the outcome on the main thread
 * through IHttpCallback. Each call reads the base URL from the assets config, appends the path,
 * serializes the params map with Gson and parses the reply as a JSON object. A reply whose code is
 * 0 goes to onSuccess with its data object; anything else goes to onFail with a message.
 */
package com.mk.sdk.manager.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * SDK所有接口的HTTP请求：POST JSON到账号服务器，返回{code,msg,data}，code为0表示成功。
 * 服务器地址来自assets配置文件的mk_server_url，结果回到主线程。
 */
public class MKHttpHelper {
    public static final String CONFIG_FILE = "mk_sdk_config.properties";
    /**
     * Shared handler on the main looper; every callback is posted through it, so the callbacks may
     * touch the UI.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface IHttpCallback {
        void onSuccess(JSONObject data);

        void onFail(String msg);
    }

    public static void post(final String path, final Map<String, Object> params, final IHttpCallback callback) {
        // The config file is read again on the calling thread for every request, before the worker
        // thread starts.
        Map<String, String> config = MKBizUtils.getAssetPropConfig(MkSDK.getInstance().getContext(), CONFIG_FILE);
        final String baseUrl = config == null ? null : config.get("mk_server_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
                    }
                    int status = conn.getResponseCode();
                    // For status 400 and above the error stream is read, so a JSON error body from
                    // the server still reaches the code check. If that stream is null, the loop
                    // reads nothing.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    JSONObject result = new JSONObject(body.toString("UTF-8"));
                    if (result.optInt("code", -1) == 0) {
                        // A success reply without a data object still passes an empty JSONObject,
                        // so onSuccess never receives null.
                        final JSONObject data = result.optJSONObject("data") == null ? new JSONObject() : result.optJSONObject("data");
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });
                        return;
                    }
                    // The server's msg is used when present. Without it, the message is the
                    // request-failed text followed by the HTTP status, for example ending in 500.
                    error = result.optString("msg", "请求失败：" + status);
                } catch (Exception e) {
                    MkLog.e("请求" + path + "失败：" + e.getMessage());
                    // Network, stream and JSON parse errors all become one generic retry message
                    // for the user; the detail goes only to the log.
                    error = "网络连接失败，请稍后再试";
                }
                final String msg = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(msg);
                    }
                });
            }
        }, "bg-mk").start();
    }
}
