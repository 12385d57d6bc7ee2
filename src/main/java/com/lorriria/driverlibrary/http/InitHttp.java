/*
 * Fetches the init configuration with an HTTP GET. queryInitUrl builds the request URL from a
 * string resource plus the encoded gameId and version, then runs get() on a new background thread.
 * get() reads the whole body through open(), which hands back only a connection that has already
 * answered 200. Results reach the RequestCallback on that background thread, so callers must
 * switch threads before touching views.
 */
package com.lorriria.driverlibrary.http;

import android.content.Context;

import com.huang.pyy.mododriverlibrary.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 请求初始化配置
 */
public class InitHttp {

    /**
     * 在后台线程请求 init_url?gameId=..&version=..，回调也在后台线程
     */
    public static void queryInitUrl(String gameId, String version, final RequestCallback cb) {
        final String url;
        try {
            // The application Context comes from reflection on ActivityThread.currentApplication,
            // so no Context parameter is needed. Any failure here or in URL encoding goes to
            // cb.fail on the calling thread and no thread is started.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // For gameId "a b" and version "1.0" the query becomes ?gameId=a+b&version=1.0,
            // because URLEncoder turns spaces into +.
            url = app.getString(R.string.init_url) + "?gameId=" + URLEncoder.encode(gameId, "UTF-8")
                    + "&version=" + URLEncoder.encode(version, "UTF-8");
        } catch (Exception e) {
            cb.fail(e.toString());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = get(url);
                } catch (Exception e) {
                    cb.fail(e.toString());
                    return;
                }
                cb.success(body);
            }
        }, "bg-init").start();
    }

    /**
     * GET请求，返回UTF-8文本，非200时抛出IOException
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes intact.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 打开GET连接，返回已是200的连接（用完由调用方断开）；非200时断开并抛出IOException
     */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            return conn;
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }
    }

    public interface RequestCallback {
        void success(String body);

        void fail(String message);
    }
}
