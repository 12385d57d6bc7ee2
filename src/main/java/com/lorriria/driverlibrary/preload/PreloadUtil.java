/*
 * Downloads a game zip and extracts it under the app's files directory. The constructor sets the
 * static preloadPath, which downloadAndUnzip reads, so a PreloadUtil must be built before
 * preloadGame runs, and each later instance overwrites the path for all of them. preloadGame runs
 * the download on a new thread and reports success, failure or a missing root HTML page through
 * PreloadCallback on that thread.
 */
package com.lorriria.driverlibrary.preload;

import android.content.Context;

import com.lorriria.driverlibrary.http.InitHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载游戏zip并解压到预加载目录
 */
public class PreloadUtil {
    /**
     * 预加载目录，以/结尾
     */
    public static String preloadPath;

    public PreloadUtil(Context context) {
        preloadPath = new File(context.getFilesDir(), "preload").getAbsolutePath() + "/";
    }

    /**
     * 在后台线程下载并解压zip，回调也在后台线程；成功时返回根目录的首页文件名
     */
    public void preloadGame(final String zipUrl, final String host, final PreloadCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String indexHtml;
                try {
                    // Any exception from the connection, the zip stream or the file writes is
                    // reported as a failure, with a null page name.
                    indexHtml = downloadAndUnzip(zipUrl);
                } catch (Exception e) {
                    cb.downloadFinish(false, "zip下载失败：" + e, null);
                    return;
                }
                if (indexHtml == null) {
                    cb.downloadFinish(false, "zip中没有html首页：" + zipUrl, null);
                } else {
                    cb.downloadFinish(true, "zip下载解压完成：" + host + indexHtml, indexHtml);
                }
            }
        }, "bg-zip").start();
    }

    /**
     * 解压到preloadPath，返回根目录下的index.html，没有则返回第一个html，都没有返回null
     */
    private String downloadAndUnzip(String zipUrl) throws IOException {
        HttpURLConnection conn = InitHttp.open(zipUrl);
        try {
            File dir = new File(preloadPath);
            // Each entry's canonical path must start with this root plus a separator. An entry
            // such as "../x" resolves outside it and aborts the whole extraction with an
            // IOException, and files already written stay in place.
            String root = dir.getCanonicalPath() + File.separator;
            String firstHtml = null;
            boolean hasIndex = false;
            ZipInputStream zin = new ZipInputStream(conn.getInputStream());
            try {
                byte[] buf = new byte[8192];
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File file = new File(dir, entry.getName());
                    if (!file.getCanonicalPath().startsWith(root)) {
                        throw new IOException("zip条目超出目录：" + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are created here because a zip may list a file without
                    // listing its directory entry first.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        // zin.read returns -1 at the end of the current entry, not at the end of
                        // the whole zip, so each file receives only its own bytes.
                        while ((n = zin.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    String name = entry.getName();
                    // Only names without a slash count as a start page. index.html wins wherever
                    // it appears in the stream; otherwise the first other root .html seen is kept.
                    if (name.indexOf('/') < 0) {
                        if ("index.html".equals(name)) {
                            hasIndex = true;
                        } else if (firstHtml == null && name.endsWith(".html")) {
                            firstHtml = name;
                        }
                    }
                }
            } finally {
                zin.close();
            }
            return hasIndex ? "index.html" : firstHtml;
        } finally {
            conn.disconnect();
        }
    }

    public interface PreloadCallback {
        void downloadFinish(boolean isSuccess, String msg, String indexHtml);
    }
}
