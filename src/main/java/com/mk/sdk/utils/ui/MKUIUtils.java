/*
 * Small helpers for SDK screens: a short toast, a slide transition for switching screens, and a
 * routine that draws the given account name and password as black text on a white 600x240 bitmap.
 * That routine then writes the bitmap as a PNG into the SDK folder on external storage.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.Toast;

import com.mk.sdk.common.MkConstant;
import com.mk.sdk.utils.MkLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * SDK界面工具类
 */
public class MKUIUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 界面跳转动画
     */
    public static void pushViewAnim(Activity activity) {
        // overridePendingTransition only affects the startActivity or finish call just made, so
        // call this straight after one of them.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 生成一张显示账号和密码的图片，保存到外部存储的SDK目录下
     */
    public static void getAndSaveCurrentImage(Activity activity, String userName, String password) {
        Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // The baselines sit at y=100 and y=170, so the two 40px lines are 70px apart and both fit
        // inside the 240px height.
        canvas.drawText("账号：" + userName, 40, 100, paint);
        canvas.drawText("密码：" + password, 40, 170, paint);

        File dir = new File(Environment.getExternalStorageDirectory(), MkConstant.ROOT_PATH);
        // Each user name gets its own file, and saving the same account again overwrites its
        // earlier image.
        File file = new File(dir, "mk_account_" + userName + ".png");
        try {
            // If the folder cannot be created, opening the stream throws, and the catch below logs
            // the error.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            MkLog.i("保存账号图片成功：" + file.getAbsolutePath());
        } catch (Exception e) {
            MkLog.e("保存账号图片失败：" + e.getMessage(), e);
        }
    }
}
