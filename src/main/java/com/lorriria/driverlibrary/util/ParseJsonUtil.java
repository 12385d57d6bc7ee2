/*
 * Resolves a game zip URL from a JSON description. parseFileJsonOnLine downloads the JSON on a new
 * thread, reads its zip field and makes it absolute against parseHost of the JSON URL. Results
 * reach ParseCallback on that thread.
 */
package com.lorriria.driverlibrary.util;

import com.lorriria.driverlibrary.http.InitHttp;

import org.json.JSONObject;

/**
 * 解析描述游戏zip的json
 */
public class ParseJsonUtil {

    /**
     * 截取url最后一个/之前（含/）的部分，不是http地址时返回""
     */
    public String parseHost(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return "";
        }
        // For a URL ending in /g/a.json, the result keeps everything up to and including the final
        // /g/.
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    /**
     * 在后台线程下载json（如 {"zip":"game.zip"}），回调也在后台线程
     */
    public void parseFileJsonOnLine(final String jsonUrl, final ParseCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String zip;
                try {
                    zip = new JSONObject(InitHttp.get(jsonUrl)).optString("zip");
                } catch (Exception e) {
                    cb.parseFail(e.toString());
                    return;
                }
                // optString yields an empty string when the key is missing, so a missing zip field
                // and an empty one both fail here.
                if (zip.isEmpty()) {
                    cb.parseFail("json中没有zip");
                    return;
                }
                String host = parseHost(jsonUrl);
                String zipUrl = zip.startsWith("http://") || zip.startsWith("https://") ? zip : host + zip;
                cb.parseSuccess(zipUrl, host);
            }
        }, "bg-json").start();
    }

    public interface ParseCallback {
        void parseSuccess(String zipUrl, String host);

        void parseFail(String msg);
    }
}
