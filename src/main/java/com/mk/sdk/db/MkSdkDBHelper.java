/*
 * Stores local accounts in a SQLite table keyed by account name and returns them newest first.
 * initDB opens the database, and every query goes through db(), which calls initDB on first use.
 * insertOrUpdate replaces any existing row for the same account and refreshes its time, which
 * moves it to the front.
 */
package com.mk.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.MkLog;

import java.util.ArrayList;

/**
 * 本地账号表，最近登录的账号排在前面
 */
public class MkSdkDBHelper {
    private static MkSdkDBHelper instance;
    private SQLiteOpenHelper openHelper;

    public static MkSdkDBHelper getInstance() {
        if (instance == null) {
            instance = new MkSdkDBHelper();
        }
        return instance;
    }

    public void initDB(Context context) {
        // Closing the previous helper before replacing it lets initDB be called again, for example
        // with another Context, without keeping the old connection open.
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), "mk_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE accounts (account TEXT PRIMARY KEY, password TEXT, login_type INTEGER, update_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database for writing here makes onCreate build the table now instead of on
        // the first query.
        openHelper.getWritableDatabase();
    }

    private SQLiteDatabase db(Context context) {
        if (openHelper == null) {
            initDB(context);
        }
        return openHelper.getWritableDatabase();
    }

    public ArrayList<MkSdkLocalAccountInfo> getAllDBAccountInfos(Context context) {
        ArrayList<MkSdkLocalAccountInfo> list = new ArrayList<>();
        // rowid DESC breaks ties when two rows share a millisecond timestamp. Any exception is
        // logged, and the rows gathered so far are returned.
        try (Cursor cursor = db(context).rawQuery("SELECT account, password, login_type FROM accounts ORDER BY update_time DESC, rowid DESC", null)) {
            while (cursor.moveToNext()) {
                list.add(new MkSdkLocalAccountInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return list;
    }

    public void insertOrUpdate(Context context, String userName, String passWord, int loginType) {
        try {
            db(context).execSQL("INSERT OR REPLACE INTO accounts (account, password, login_type, update_time) VALUES (?, ?, ?, ?)",
                    new Object[]{userName, passWord, loginType, System.currentTimeMillis()});
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}
