/*
 * Pays for an order in two stages. If the saved settings require real-name verification for orders
 * and the user has not verified, a real-name dialog runs first, and only its success goes on to
 * create the order; otherwise the order is created at once. createOrder posts the current user's
 * ID, token and the order to "order/create". The pay result callback held by MkSDK gets success
 * only when the returned status is 1. A cancelled dialog, a failed request or any other status
 * each end in onPayFailed.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKHttpHelper;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付：需要实名的订单先实名，再向计费服务器下单，只有已支付的订单回调成功
 */
public class SdkPayment {
    private static SdkPayment instance;

    public static SdkPayment getInstance() {
        if (instance == null) {
            instance = new SdkPayment();
        }
        return instance;
    }

    public void pay(Activity activity, final MKOrder order) {
        UsLocalSaveHelper saveHelper = UsLocalSaveHelper.getInstance();
        // Both conditions must hold for the dialog to show: an auth type other than 1, or a user
        // who is already verified, goes straight to createOrder.
        if (saveHelper.getOrderAuthType() == 1 && !saveHelper.isRealNameState()) {
            SdkRealNameHandler.getInstance().showRealNameDialog(activity, new SdkRealNameHandler.IRealNameDialogCallback() {
                @Override
                public void onSuccess() {
                    createOrder(order);
                }

                @Override
                public void onCancel() {
                    MkLog.e("未实名认证，取消支付");
                    payFailed();
                }
            });
        } else {
            createOrder(order);
        }
    }

    private void createOrder(MKOrder order) {
        // A user must be logged in before paying, because the user's ID and access token are read
        // directly into the request.
        MKUser user = MkSDK.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", MkSDK.getInstance().getGameId());
        params.put("userId", user.getUserId());
        params.put("accessToken", user.getAccessToken());
        params.put("order", order);
        MKHttpHelper.post("order/create", params, new MKHttpHelper.IHttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The whole response object is mapped onto MKOrderIdStatusModel, and the status is
                // taken from it.
                MKOrderIdStatusModel model = new Gson().fromJson(data.toString(), MKOrderIdStatusModel.class);
                MkLog.i("下单结果：" + model);
                MkSDK.IMKSDKPayResultCallback callback = MkSDK.getInstance().getSDKPayResultCallback();
                // With no pay result callback registered, the result is only logged.
                if (callback == null) {
                    return;
                }
                // Only status 1 counts as paid. A returned status of 0 or 2 still ends in
                // onPayFailed.
                if (model.getStatus() == 1) {
                    callback.onPaySuccess(model);
                } else {
                    callback.onPayFailed();
                }
            }

            @Override
            public void onFail(String msg) {
                MkLog.e("下单失败：" + msg);
                payFailed();
            }
        });
    }

    /**
     * This is the shared failure path for a cancelled real-name dialog and a failed request. It
     * does nothing when no callback is registered.
     */
    private void payFailed() {
        if (MkSDK.getInstance().getSDKPayResultCallback() != null) {
            MkSDK.getInstance().getSDKPayResultCallback().onPayFailed();
        }
    }
}
