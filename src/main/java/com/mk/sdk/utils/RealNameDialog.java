/*
 * Dialog asking for a name and ID number. Confirm trims both, refuses empty input with a toast,
 * and sends them through MKUsersManager.realName. A result code of 0 closes the dialog and calls
 * onSuccess; any other code shows the returned message and keeps the dialog open for another try.
 * Cancel closes it and calls onCancel.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.Map;

/**
 * 实名认证弹窗：姓名和身份证号提交到账号服务器，通过后回调onSuccess，取消回调onCancel
 */
public class RealNameDialog extends Dialog {

    private final Activity mActivity;
    private final IRealNameDialogOnClickListener mListener;
    private EditText etName;
    private EditText etIdNumber;

    public RealNameDialog(Activity activity, IRealNameDialogOnClickListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, "mk_dialog_real_name"));
        // The back key cannot close it, so the listener is reached only through the confirm and
        // cancel buttons.
        setCancelable(false);
        etName = findViewById(getViewId("mk_real_name"));
        etIdNumber = findViewById(getViewId("mk_id_number"));
        findViewById(getViewId("mk_real_name_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(getViewId("mk_real_name_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before onCancel means the listener runs with the dialog already
                // closed.
                dismiss();
                mListener.onCancel();
            }
        });
    }

    private int getViewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ID, name);
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String idNumber = etIdNumber.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            MKUIUtils.showToast(mActivity, "姓名或身份证号不能为空");
            return;
        }
        // The callback dismisses the dialog and shows toasts, so realName must invoke it on the
        // main thread.
        MKUsersManager.realName(name, idNumber, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                // Only code 0 counts as success; the message from any other code is shown as it
                // is, and a null message gives an empty toast.
                if (code == 0) {
                    dismiss();
                    mListener.onSuccess();
                } else {
                    MKUIUtils.showToast(mActivity, msg);
                }
            }
        });
    }

    public interface IRealNameDialogOnClickListener {
        void onSuccess();

        void onCancel();
    }
}
