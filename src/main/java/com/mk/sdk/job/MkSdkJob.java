/*
 * Runs the SDK's sign-in and sign-up flows. It reads saved credentials or local guest accounts and
 * calls MKUsersManager to register or log in. On success it stores the user in MkSDK and
 * UsLocalSaveHelper. It then passes through a phone-auth check, a real-name check, a
 * storage-permission check and a local database write. It ends by opening the registration tip
 * screen or by notifying the SDK login listener. The account database that doInit prepares is read
 * by the guest-account lookup and written after every success.
 */
package com.mk.sdk.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.mk.sdk.MkSDK;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MkSdkJob {
    /**
     * Holds the single lazily created instance that every flow here reaches through getInstance(),
     * including the anonymous callbacks.
     */
    private volatile static MkSdkJob instance;

    private MkSdkJob() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static MkSdkJob getInstance() {
        if (instance == null) {
            instance = new MkSdkJob();
        }
        return instance;
    }

    /**
     * Only prepares the local account database through MkSdkDBHelper; later lookups and post-login
     * writes use that database.
     */
    public void doInit(Activity mContext) {
        /** 通用初始化SDK **/
        initAccountDB(mContext);
    }

    //判断是账号登录还是游客登录
    public void accountOrGuestLogin(final Activity mContext) {
        // Restores the last saved credentials. Missing keys give empty strings, and a missing
        // login type defaults to 1.
        final String userName = (String) MKSharedPreferencesUtils.getParam(mContext, "username", "");
        final String password = (String) MKSharedPreferencesUtils.getParam(mContext, "password", "");
        int loginType = (int) MKSharedPreferencesUtils.getParam(mContext, "loginType", 1);// 1=普通账号登陆 2=手机登陆 3=游客登陆
        // One dialog covers the whole request, and the callback below closes it whatever the
        // result.
        final LoadingProgressDialog progressDialog = new LoadingProgressDialog();
        progressDialog.showProgressDialog(mContext, "登陆中，请稍候....");
        final IMkRequestCallback requestCallback = new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                // userLogin reports 0 on success and 1 on failure. On failure the callback also
                // clears the current user and sets the saved auto-login flag to false.
                if (code == 0) {
                    progressDialog.disProgressDialog();
                } else {
                    progressDialog.disProgressDialog();
                    //登陆失败时清空当前用户信息
                    MkSDK.getInstance().setCurrentUser(null);
                    // 将本地自动登录状态置为false
                    MKSharedPreferencesUtils.setParam(MkSDK.getInstance().getContext(), "isAutoLogin", false);
                }
            }
        };
        // Only a saved type of 3 takes the guest path. Types 1 and 2 both go through accountLogin
        // with the saved username and password.
        if (loginType == 3) {
            // 游客登录
            MkSdkJob.getInstance().guestLogin(mContext, userName, password, requestCallback);
        } else {
            MkSdkJob.getInstance().accountLogin(mContext, userName, password, requestCallback);
        }
    }

    // 导航页游客登录
    public void guestLogin(final Activity mContext) {
        // Chooses the guest path by how many local accounts have login type 3. None registers a
        // new guest, exactly one logs in with its stored credentials, and more than one sends the
        // user to the login screen.
        final LoadingProgressDialog progressDialog = new LoadingProgressDialog();
        List<MkSdkLocalAccountInfo> accountInfoList = getGuestAccountInfo(mContext);
        // With no stored guest a fresh guest is registered, and the dialog closes in the callback
        // for any result code.
        if (accountInfoList.size() <= 0) {
            progressDialog.showProgressDialog(mContext, "游客注册中，请稍候....");
            final IMkRequestCallback requestCallback = new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                    progressDialog.disProgressDialog();
                }
            };
            /** 检测本地是否有游客账号，如果没有则调用游客注册 */
            MkSdkJob.getInstance().guestRegister(mContext, requestCallback);
        } else if (accountInfoList.size() == 1) {
            MkSdkLocalAccountInfo mkAccountInfo = accountInfoList.get(0);
            String userName = mkAccountInfo.getAccount();
            String password = mkAccountInfo.getPassword();
            MkLog.d("guestLogin " + userName);
            progressDialog.showProgressDialog(mContext, "登陆中，请稍候....");
            final IMkRequestCallback requestCallback = new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                    progressDialog.disProgressDialog();
                }
            };
            // 游客登录
            MkSdkJob.getInstance().guestLogin(mContext, userName, password, requestCallback);

        } else {
            // Several guest accounts cannot be picked automatically, so the current screen is
            // finished and replaced by MKLoginActivity with the push animation.
            MkUtil.showTip(mContext, "本地存在多个游客账号，请选择对应的账号！", 1);
            Intent intent = new Intent(mContext, MKLoginActivity.class);
            mContext.startActivity(intent);
            mContext.finish();
            MKUIUtils.pushViewAnim(mContext);
        }
    }

    /**
     * Sends an empty username and a random 6-character password. The username used afterwards
     * comes from the server response in userRegister.
     */
    public void guestRegister(final Activity mContext, final IMkRequestCallback requestCallback) {
        String username = "";
        String password = MKBizUtils.getRandomString(6);
        int registerType = 3;
        userRegister(mContext, username, password, "", "", registerType, requestCallback);
    }

    /**
     * Register types used here are 1 for account, 2 for phone (empty username) and 3 for guest,
     * and all three go through userRegister.
     */
    public void accountRegister(final Activity mContext, String username, String password, final IMkRequestCallback requestCallback) {
        int registerType = 1;
        userRegister(mContext, username, password, "", "", registerType, requestCallback);
    }

    public void phoneNumRegister(final Activity mContext, String phoneNumber, String password, String phoneVerifyCode, final IMkRequestCallback requestCallback) {
        int registerType = 2;
        userRegister(mContext, "", password, phoneNumber, phoneVerifyCode, registerType, requestCallback);
    }

    public void userRegister(final Activity mContext, final String username, final String password, String phoneNumber, String phoneVerifyCode, final int registerType, final IMkRequestCallback requestCallback) {
        // On success the caller's callback fires before the user is stored, so its progress dialog
        // closes first. isRegister is true, so the flow ends at the tip screen or the login
        // listener.
        MKUsersManager.registerUser(username, password, phoneNumber, phoneVerifyCode, registerType, new MKCallback.IMKLoginCallback() {

            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(0, "注册成功", null);
                }
                MkSdkJob.getInstance().setUserInfo(usersResponse);
                UsLocalSaveHelper.getInstance().setUsersResponse(usersResponse);
                UsLocalSaveHelper.getInstance().setPassword(password);
                // The locally saved type is the server's user type, while userPhoneAuthLogic below
                // receives the requested registerType.
                UsLocalSaveHelper.getInstance().setLoginType(usersResponse.getUserType());
                MkSdkJob.getInstance().userPhoneAuthLogic(mContext, usersResponse, usersResponse.getUsername(), password, registerType, true);
            }

            @Override
            public void managerFail(String errorString) {
                // A failure shows the server message, reports code 1 to the caller and also
                // notifies the SDK login listener.
                MKUIUtils.showToast(mContext, errorString);
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(1, "注册失败 " + errorString, null);
                }
                loginFailedCallback(errorString);
            }
        });
    }

    /**
     * Login types use the same 1/2/3 numbering as registration, and unused fields are sent as
     * empty strings.
     */
    public void guestLogin(final Activity mContext, final String username, final String password, final IMkRequestCallback requestCallback) {
        String phoneNumber = "";
        String phoneVerifyCode = "";
        int loginType = 3;
        userLogin(mContext, username, password, phoneNumber, phoneVerifyCode, loginType, requestCallback);
    }

    public void accountLogin(final Activity mContext, final String username, final String password, final IMkRequestCallback requestCallback) {
        String phoneNumber = "";
        String phoneVerifyCode = "";
        int loginType = 1;
        userLogin(mContext, username, password, phoneNumber, phoneVerifyCode, loginType, requestCallback);
    }

    /**
     * Phone login sends an empty username and password, so the password saved locally after
     * success is also empty.
     */
    public void phoneNumLogin(final Activity mContext, String phoneNumber, String phoneVerifyCode, final IMkRequestCallback requestCallback) {
        String username = "";
        String password = "";
        int loginType = 2;
        userLogin(mContext, username, password, phoneNumber, phoneVerifyCode, loginType, requestCallback);
    }

    public void userLogin(final Activity mContext, final String username, final String password, String phoneNumber, String phoneVerifyCode, final int loginType, final IMkRequestCallback requestCallback) {
        MKUsersManager.login(username, password, phoneNumber, phoneVerifyCode, loginType, new MKCallback.IMKLoginCallback() {

            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(0, "登录成功", null);
                }
                // From here the type that is saved and passed on comes from the server response,
                // not from the loginType argument.
                int realLoginType = usersResponse.getUserType();
                MkSdkJob.getInstance().setUserInfo(usersResponse);
                UsLocalSaveHelper.getInstance().setUsersResponse(usersResponse);
                UsLocalSaveHelper.getInstance().setPassword(password);
                UsLocalSaveHelper.getInstance().setLoginType(realLoginType);
                MkSdkJob.getInstance().userPhoneAuthLogic(mContext, usersResponse, usersResponse.getUsername(), password, realLoginType, false);
            }

            @Override
            public void managerFail(String errorString) {
                MKUIUtils.showToast(mContext, errorString);
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(1, "登录失败 " + errorString, null);
                }
                loginFailedCallback(errorString);
            }
        });
    }

    /**
     * 登录成功回调方法
     */
    public void loginSuccessCallback() {
        // Does nothing when no listener is registered. With a listener but no current user it
        // reports failure, because setUserInfo is what fills the current user.
        if (MkSDK.getInstance().getSdkLoginCallback() != null) {
            if (MkSDK.getInstance().getCurrentUser() != null) {
                MkSDK.getInstance().getSdkLoginCallback().loginSuccess(MkSDK.getInstance().getCurrentUser());
            } else {
                MkSDK.getInstance().getSdkLoginCallback().loginFail("登陆失败，回调监听器为空，请联系GM解决");
            }
        }
    }

    /**
     * 登录失败回调方法
     */
    public void loginFailedCallback(String msg) {
        // Passes the error text straight to the listener. Both userLogin and userRegister reach
        // this after their own request callbacks.
        MkSDK.getInstance().getSdkLoginCallback().loginFail(msg);
    }

    /**
     * 查询本地表中所有账号信息
     */
    public ArrayList<MkSdkLocalAccountInfo> getMkLocalAccountInfo(Activity mContext) {
        // Returns every stored account of any type, and getGuestAccountInfo filters this list.
        return MkSdkDBHelper.getInstance().getAllDBAccountInfos(mContext);
    }

    /**
     * 数据库初始化操作
     */
    private void initAccountDB(Activity mContext) {
        MkSdkDBHelper.getInstance().initDB(mContext);
    }

    /**
     * Called after each successful login or registration, with the server-reported or requested
     * type as described above.
     */
    public void insertOrUpdateDbAccountInfo(Activity mContext, String userName, String passWord, int loginType) {
        MkSdkDBHelper.getInstance().insertOrUpdate(mContext, userName, passWord, loginType);
    }

    /**
     * 赋值对象供外部调用
     *
     * @param user
     */
    private void setUserInfo(MKUsersResponse user) {

        // Copies only name, id, access token and token into a new MKUser. That object becomes the
        // current user that loginSuccessCallback hands to the listener.
        MKUser mkUser = new MKUser();
        mkUser.setUsername(user.getUsername());
        mkUser.setUserId(user.getUserId());
        mkUser.setAccessToken(user.getAccessToken());
        mkUser.setToken(user.getToken());
        MkSDK.getInstance().setCurrentUser(mkUser);
    }

    /**
     * 跳转至手机认证界面
     *
     * @param mContext
     */
    private void phoneAuthLogic(Activity mContext) {
        Intent intent = new Intent(mContext, MKPhoneLoginActivity.class);
        // This branch only opens MKPhoneLoginActivity with CodeType 4. The real-name check and the
        // success callback are not reached from here.
        intent.putExtra("CodeType", 4);
        mContext.startActivity(intent);
    }

    public void userPhoneAuthLogic(Activity mContext, MKUsersResponse user, String name, String password, int loginType, boolean isRegister) {
        //   强制手机认证
        if (user.getPhoneAuthType() == 1) {
            // A phone auth type of 1 diverts to the phone screen, and every other value goes on to
            // the real-name check.
            phoneAuthLogic(mContext);
        } else {
            userRealNameLogic(mContext, user, name, password, loginType, isRegister);
        }
    }

    /**
     * 判断是否是实名
     *
     * @param mContext
     * @param user
     * @param name
     * @param password
     */
    public void userRealNameLogic(Activity mContext, MKUsersResponse user, String name, String password, int loginType, boolean isRegister) {
        // 设置用户是否需要二次验证
        UsLocalSaveHelper.getInstance().setOrderAuthType(user.getOrderAuthType());
        // 设置用户是否是未实名用户
        if (user.getIdFlag() == 1) {//未认证
            // 登录为未实名用户 注册为未实名用户
            UsLocalSaveHelper.getInstance().setRealNameState(false);
        } else {//已认证
            UsLocalSaveHelper.getInstance().setRealNameState(true);
        }
        // The dialog appears only when idFlag is 1 and loginAuthType is 2, and both of its buttons
        // lead to onLoginSuccess. For example, idFlag 1 with loginAuthType 1 logs straight in
        // while the user is still saved as not real-named.
        if (user.getIdFlag() == 1 && user.getLoginAuthType() == 2) {
            //未实名认证时显示实名认证的dialog,点击确定或退出完成登录
            showRealNameDialog(mContext, user, name, password, loginType, isRegister);
        } else {
            // 直接登录
            onLoginSuccess(mContext, user, name, password, loginType, isRegister);
        }
    }

    private void showRealNameDialog(Activity mContext, MKUsersResponse user, String name, String password, int loginType, boolean isRegister) {
        // If building or showing the dialog throws, the exception is printed and the flow stops
        // here without calling onLoginSuccess.
        try {
            RealNameDialog realNameDialog = new RealNameDialog(mContext, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    onLoginSuccess(mContext, user, name, password, loginType, isRegister);
                }

                @Override
                public void onCancel() {
                    onLoginSuccess(mContext, user, name, password, loginType, isRegister);
                }
            });
            realNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功回调
     *
     * @param mContext
     * @param user
     * @param name
     * @param password
     */
    private void onLoginSuccess(Activity mContext, MKUsersResponse user, String name, String password, int loginType, boolean isRegister) {
        MKUIUtils.showToast(mContext, "登陆成功");
        // 保存登录的账号密码
        MKUsersManager.saveLoginInfo(mContext, name, password, loginType);
        // With storage permission the account is written at once. Otherwise the permission handler
        // asks, re-initializes the database once granted, and exits the app if refused.
        if (MkUtil.checkWriteStoragePermission(mContext)) {
            saveUserInfoAndCallback(mContext, name, password, loginType, isRegister);
        } else {
            // 触发SDK权限队列
            SdkPermissionHandler.getInstance().handleStoragePermission(mContext, new SdkPermissionHandler.IPermissionRequestCallback() {
                @Override
                public void onGranted() {
                    initAccountDB(mContext);
                    saveUserInfoAndCallback(mContext, name, password, loginType, isRegister);
                }

                @Override
                public void onRefused() {
                    MkUtil.exitApp(mContext);
                }
            });
        }
    }

    private void saveUserInfoAndCallback(Activity mContext, String name, String password, int loginType, boolean isRegister) {
        // 插入或更新到本地数据库中
        insertOrUpdateDbAccountInfo(mContext, name, password, loginType);
        // A registration shows the new credentials through a screenshot and the tip screen. A
        // login only closes the SDK screens and notifies the listener.
        if (isRegister) {
            // 保存用户信息到本地
            saveUserInfoImage(mContext, name, password);
            // 注册成功后登录
            afterRegisterSdk(mContext, name, password);
        } else {
            // 否则直接回调即可
            afterLoginSdk(mContext);
        }
    }

    /**
     * 截图保存用户信息照片
     */
    private void saveUserInfoImage(final Activity mContext, final String userName, final String password) {
        // The capture is posted one second later on this thread's looper, after afterRegisterSdk
        // has already run. Without permission nothing is saved and only an error is logged.
        if (MkUtil.checkWriteStoragePermission(mContext)) {
            //延时保存用户信息
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MKUIUtils.getAndSaveCurrentImage(mContext, userName, password);
                }
            }, 1000);
        } else {
            MkLog.e("保存用户注册信息截图失败，没有存储权限");
        }
    }

    /**
     * 登录成功之后的回调
     *
     * @param mContext
     */
    private void afterLoginSdk(Activity mContext) {
        try {
            if (!mContext.equals(UsLocalSaveHelper.getInstance().getGameActivity())) {
                // 不是在回调页面等待用户的选择，即是在SDK中登录
            }
            // finishAll closes the collected SDK activities. If it throws, only the current
            // activity is finished, and the finally block notifies the listener in every case.
            MkActivityCollector.finishAll();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            mContext.finish();
        } finally {
            loginSuccessCallback();
        }
    }

    /**
     * 注册成功后的操作
     *
     * @param mContext
     */
    private void afterRegisterSdk(Activity mContext, String userName, String password) {
        // 跳转至注册提示界面
        MkActivityCollector.finishAll();
        // finishAll runs before the tip screen starts, and that screen receives the name and
        // password as extras. This branch does not call loginSuccessCallback here. Without
        // permission the tip screen is skipped and the listener is notified at once.
        if (MkUtil.checkWriteStoragePermission(mContext)) {
            Intent tipIntent = new Intent();
            tipIntent.setClass(mContext, MKGuestRegisterTipActivity.class);
            tipIntent.putExtra("MK_ACCOUNT_NAME", userName);
            tipIntent.putExtra("MK_ACCOUNT_PASSWORD", password);
            mContext.startActivity(tipIntent);
        } else {
            loginSuccessCallback();
        }
    }

    // 获取本地游客账号信息
    private List<MkSdkLocalAccountInfo> getGuestAccountInfo(Activity mContext) {
        // Builds a new list of type-3 accounts in database order. An empty database gives an empty
        // list, which guestLogin treats as having no guest.
        List<MkSdkLocalAccountInfo> sdkAccountInfos = new ArrayList<MkSdkLocalAccountInfo>();
        List<MkSdkLocalAccountInfo> accountInfoList = getMkLocalAccountInfo(mContext);
        if (accountInfoList.size() > 0) {
            for (MkSdkLocalAccountInfo mkAccountInfo : accountInfoList) {
                if (mkAccountInfo.getLoginType() == 3) {// 游客登录
                    sdkAccountInfos.add(mkAccountInfo);
                }
            }
        }
        return sdkAccountInfos;
    }
}
