/*
 * Holds the callback interface that registration and login use to report either the returned user
 * data or an error message.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.respone.MKUsersResponse;

public class MKCallback {
    /**
     * 注册和登录的回调
     */
    public interface IMKLoginCallback {
        void loginSuccess(MKUsersResponse usersResponse);

        void managerFail(String errorString);
    }
}
