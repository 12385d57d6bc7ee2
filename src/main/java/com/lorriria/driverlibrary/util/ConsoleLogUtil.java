package com.lorriria.driverlibrary.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 控制台日志：输出日志，并保留最近的日志供调试控制台显示
 */
public class ConsoleLogUtil {
    private static final String TAG = "ConsoleLog";
    private static final int MAX_LINES = 200;
    private static final LinkedList<String> sLines = new LinkedList<>();

    public static void logI(String msg) {
        LogUtil.i(TAG, msg);
        addLine("I " + msg);
    }

    public static void logI(String msg, String type, int code) {
        LogUtil.i(TAG, "[" + type + ":" + code + "] " + msg);
        addLine("I [" + type + ":" + code + "] " + msg);
    }

    public static void logE(String msg, String type, int code) {
        LogUtil.e(TAG, "[" + type + ":" + code + "] " + msg);
        addLine("E [" + type + ":" + code + "] " + msg);
    }

    /**
     * 最近的日志，最早的在前
     */
    public static synchronized List<String> getLines() {
        return new ArrayList<>(sLines);
    }

    /**
     * Synchronized together with getLines, so the list is never copied while it changes. Adding
     * the 201st line drops the oldest one, keeping at most 200.
     */
    private static synchronized void addLine(String line) {
        sLines.add(line);
        if (sLines.size() > MAX_LINES) {
            sLines.removeFirst();
        }
    }
}
