/*
 * Declares the operations a game calls on a platform SDK: init, login, logout, pay, role
 * reporting, float view and exit, each handed the Activity it works against.
 */
package com.welbelix.modohzw.inf;

import android.app.Activity;

import com.welbelix.modohzw.entity.GameRoleInfo;
import com.welbelix.modohzw.entity.OrderInfo;

public interface IJob {
    void exit(Activity activity);
    void initSDK(Activity activity);
    void login(Activity activity);
    void logout(Activity activity);
    /**
     * Receives both the order and the current role, so an implementation can attach role details
     * to the purchase.
     */
    void pay(Activity activity, OrderInfo info, GameRoleInfo roleInfo);
    void submitGameRoleInfo(Activity activity,GameRoleInfo roleInfo);

    void showFloatView(Activity activity, boolean isShow);
}
