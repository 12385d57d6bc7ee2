/*
 * Dialog without a title bar, built from a layout resolved by name, with title, content, confirm
 * and cancel views; both buttons forward to the callback given to the constructor. By default a
 * click leaves the dialog open, so the callback must dismiss it unless setAutoDismissDialog was
 * called first. The cancelable argument decides whether the back key can close it without either
 * callback.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;

/**
 * 通用提示框：标题、内容、确认(默认"设置")和取消按钮
 */
public class CommonTipDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnConfirm;
    private boolean autoDismiss = false;

    public CommonTipDialog(Activity activity, boolean cancelable, final ICommonTipDialogCallback callback) {
        super(activity);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, "mk_dialog_common_tip"));
        setCancelable(cancelable);
        tvTitle = findViewById(getViewId(activity, "mk_tip_title"));
        tvContent = findViewById(getViewId(activity, "mk_tip_content"));
        btnConfirm = findViewById(getViewId(activity, "mk_tip_confirm"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog is already closed when the
                // callback runs.
                if (autoDismiss) {
                    dismiss();
                }
                // The callback is invoked on every click without a null check, so the constructor
                // needs a non-null callback.
                callback.onConfirm();
            }
        });
        findViewById(getViewId(activity, "mk_tip_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dismiss();
                }
                callback.onCancel();
            }
        });
    }

    private static int getViewId(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, name);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setConfirmBtnTxt(String text) {
        btnConfirm.setText(text);
    }

    /**
     * 点击按钮时先关闭弹窗再回调
     */
    public void setAutoDismissDialog() {
        // One-way switch: once set, auto-dismiss stays on for this dialog.
        autoDismiss = true;
    }

    public void setTitleGone() {
        tvTitle.setVisibility(View.GONE);
    }

    public interface ICommonTipDialogCallback {
        void onConfirm();

        void onCancel();
    }
}
