/*
 * Lazily created singleton wrapping one private preferences file, opened through the application
 * context so the static instance holds no Activity.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SPUtil {
    private static SPUtil instance;
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("modo_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtil(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply() writes to disk asynchronously, but an immediate getString already sees the new
        // value in memory.
        mSp.edit().putString(key, value).apply();
    }

    /**
     * 未保存时返回""
     */
    public String getString(String key) {
        return mSp.getString(key, "");
    }
}
