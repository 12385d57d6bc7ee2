/*
 * Drives an Activity's loading screen. The caller hands in the progress bar and text views through
 * setLoadingView, which must happen before setLoadingProgress. The class itself adds a debug
 * console overlay and a blocking error dialog. Only showNetFailDialog switches to the UI thread;
 * the other methods touch views directly and belong on the UI thread.
 */
package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;

/**
 * 加载界面：进度条、提示文字、网络错误弹窗和调试控制台
 */
public class MainView {
    private final Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private TextView mTipsTv;
    private TextView mConsoleTv;

    public MainView(Activity activity) {
        mActivity = activity;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTv) {
        mProgressBar = progressBar;
        mProgressTv = progressTv;
        mTipsTv = tipsTv;
    }

    /**
     * 刘海屏时把logo（没有logo时为整个布局）下移到刘海下方
     */
    public void setLogoView(View layout, View logo, boolean hasNotch) {
        if (hasNotch) {
            View target = logo != null ? logo : layout;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            // Adds 30dp to the existing top margin, so two calls with hasNotch true shift the view
            // by 60dp. The cast requires the parent to supply margin layout params.
            lp.topMargin += dp(30);
            target.setLayoutParams(lp);
        }
    }

    public void setLoadingProgress(int progress, int tipResId) {
        mProgressBar.setProgress(progress);
        // For progress 45 the label reads "45%". tipResId must be a string resource id, because
        // setText(int) looks it up.
        mProgressTv.setText(progress + "%");
        mTipsTv.setText(tipResId);
    }

    /**
     * 可在任意线程调用，弹窗在UI线程显示，按钮退出游戏
     */
    public void showNetFailDialog(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so its button is the only way out. The button
                // finishes the Activity and ends the whole process with System.exit.
                new AlertDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                                System.exit(0);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 显示或隐藏调试控制台，显示时刷新为ConsoleLogUtil最近的日志
     */
    public void showDebug(boolean enabled) {
        if (enabled) {
            // The overlay is created once and added over the content at full size; later calls
            // reuse it.
            if (mConsoleTv == null) {
                mConsoleTv = new TextView(mActivity);
                // 0x99000000 is black with alpha 0x99, about 60% opaque, so the game stays visible
                // behind the log.
                mConsoleTv.setBackgroundColor(0x99000000);
                mConsoleTv.setTextColor(Color.GREEN);
                mConsoleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mConsoleTv.setMovementMethod(new ScrollingMovementMethod());
                mActivity.addContentView(mConsoleTv, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The text is a snapshot, so new log lines appear only when showDebug(true) is called
            // again.
            mConsoleTv.setText(TextUtils.join("\n", ConsoleLogUtil.getLines()));
            mConsoleTv.setVisibility(View.VISIBLE);
        } else if (mConsoleTv != null) {
            mConsoleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels using the display density; for example, 30dp at density 3.0 gives
     * 90px, truncated toward zero.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }
}
