/*
 * Lazily created singleton that adds a "用户中心" button on top of the host activity's decor view, and
 * the button calls MkSDK.mkCenter when tapped. createGameSDKFloatView must run first to store the
 * activity. show then adds the button once, and destroyFloatView removes it and clears the
 * reference, so a later show can add it again.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MkLog;

/**
 * 游戏界面上的悬浮按钮，点击打开用户中心
 */
public class GameSDKFloatView {

    private static GameSDKFloatView instance;
    private Activity mActivity;
    private Button floatButton;

    public static GameSDKFloatView getInstance() {
        if (instance == null) {
            instance = new GameSDKFloatView();
        }
        return instance;
    }

    public void createGameSDKFloatView(Activity activity) {
        mActivity = activity;
    }

    /**
     * 显示在距左边x、距顶部yRatio倍屏幕高度的位置，已显示时不重复添加
     */
    public void showGameSDKFloatView(int x, double yRatio, boolean flag) {
        // A second call while the button is shown returns early, even if it passes new
        // coordinates.
        if (floatButton != null) {
            return;
        }
        floatButton = new Button(mActivity);
        floatButton.setText("用户中心");
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkSDK.getInstance().mkCenter();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = x;
        // Example: yRatio 0.25 on a screen 1920 pixels high gives a top margin of 480; the product
        // is truncated toward zero.
        params.topMargin = (int) (yRatio * mActivity.getResources().getDisplayMetrics().heightPixels);
        ((FrameLayout) mActivity.getWindow().getDecorView()).addView(floatButton, params);
        MkLog.d("showGameSDKFloatView");
    }

    public void destroyFloatView() {
        if (floatButton != null) {
            ((FrameLayout) floatButton.getParent()).removeView(floatButton);
            floatButton = null;
        }
    }
}
