/*
 * Runs the game's host screen and bridges its JConnectN layer to the FusionSDK calls wrapped by
 * MkJob. onCreate builds the loading views and the JConnectN bridge, registers the callback set,
 * then requests init data over HTTP, so the bridge and its callbacks exist before any response
 * arrives. The init response's url is kept in mUrl for the init callback, and the parsed InitBean
 * is kept for engine start-up. Login is split: the login callback saves its ConnectionBean in a
 * static field and starts SDK login, and the static modoLogin later hands the account back to
 * JConnectN with that saved bean. Pay and report callbacks repackage their arguments into
 * OrderInfo and GameRoleInfo for MkJob, while lifecycle and back-key events go to FusionSDK and an
 * exit dialog.
 */
package com.welbelix.modohzw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.mk.sdk.utils.MkLog;
import com.welbelix.modohzw.entity.GameRoleInfo;
import com.welbelix.modohzw.entity.OrderInfo;
import com.welbelix.modohzw.utils.EngineUtil;
import com.welbelix.modohzw.utils.Utils;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.http.InitHttp;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.view.MainView;

public class MainActivity extends Activity {

    /**
     * Static so the static modoLogin can reach it; each new MainActivity overwrites it in
     * initModo(Activity), including the one started by reloadGame.
     */
    private static JConnectN mJConnectN;
    /**
     * Never changed in the shown code, so JConnectN is always told true before getSdkDataSuc.
     */
    private boolean isHaveWriteExtPermisson = true;
    /**
     * Stays empty until requestData's success handler copies InitBean.url into it; the init
     * callback forwards whatever value it holds at that moment.
     */
    private String mUrl = "";
    /**
     * Written by the login callback and read by modoLogin; a later login replaces it.
     */
    private static ConnectionBean mConnectionBean;
    private RelativeLayout rl_content;
    private InitBean mInitBean;
    private MainActivity instance;
    /**
     * Created before initModo(Activity) runs, because the init, login, pay and report callbacks
     * all call into it.
     */
    private MkJob curMkJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at run time, so a resource named activity_main must
        // exist in the packaged app.
        int resourceID = MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "activity_main");
        setContentView(resourceID);
        instance = this;

        curMkJob = new MkJob();
        // Builds the views and bridge first; the no-argument overload must follow, since
        // requestData's handlers call mJConnectN.
        initModo(this);
        initModo();
    }

    private void initModo(Activity activity) {
        //判断手机是否为刘海屏
        boolean haNotch = CommonUtil.hasNotchScreen(this);
        // Every view ID is resolved by its string name, so a renamed layout ID makes findViewById
        // return null here.
        rl_content = findViewById(getResourcesByIdentifier4View("content"));
        RelativeLayout mLoadingView = findViewById(getResourcesByIdentifier4View("loading_view"));
        ProgressBar mProgressBar = findViewById(getResourcesByIdentifier4View("progress_pb"));
        TextView mProgressTv = findViewById(getResourcesByIdentifier4View("progress_tv"));
        TextView tips_tv = findViewById(getResourcesByIdentifier4View("tips_tv"));
        RelativeLayout loading_pb = findViewById(getResourcesByIdentifier4View("loading_pb"));
        MainView mMainView = new MainView(this);
        mMainView.setLoadingView(mProgressBar, mProgressTv,tips_tv);
        mMainView.setLogoView(loading_pb,null, haNotch);
        // Callbacks are registered right after the bridge exists and before any data request can
        // answer.
        mJConnectN = new JConnectN(this, mMainView);

        //注册监听
        setJCNCallback();
        mJConnectN.setLoadingView(mLoadingView);
    }

    /**
     * Resolves a view ID from its resource name through MKResourceHelper instead of a compiled R
     * constant.
     */
    public int getResourcesByIdentifier4View(String name) {
        return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, name);
    }

    private void initModo() {
        mJConnectN.setInit(true);
        //请求接口数据
        requestData();
    }

    private void setJCNCallback() {
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean bean) {
                printLog("init");
                // Hands over the url saved from the init response, or the empty string if none has
                // been parsed yet.
                mJConnectN.initCallback(bean, mUrl);
                // FusionSDK initialisation starts only when the bridge signals init, not in
                // onCreate.
                curMkJob.initSDK(instance);
            }

            @Override
            public void doJsReady(ConnectionBean bean) {
                printLog("doJsReady");
                int versionNum = Utils.getVersionNum();
                String sysLanguage = CommonUtil.getSysLanguage(MainActivity.this);
                //游戏本地缓存的语言，注意和sysLanguage系统语言区分开来
                String userLanauage = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                int platformCode = 1;
                mJConnectN.doJsReadyCallback(bean, "1.1.1", platformCode, versionNum, sysLanguage, userLanauage, "0.1.14");
            }

            @Override
            public void login(ConnectionBean bean) {
                printLog("login");
                // Kept so modoLogin can answer this same request once the SDK login finishes.
                mConnectionBean = bean;
                curMkJob.login(instance);
            }

            @Override
            public void share(ConnectionBean bean, Integer id, String name) {
                printLog("share");
            }

            @Override
            public void pay(int totalFee, String cpOrderId, String serverId, String serverName, String roleId, String roleName, int roleLevel, String productId, String productName, String productDescription, int productCount, int reta, String customInfo, int number) {
                printLog("pay");
                try {
                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setRoleID(roleId);
                    gameRoleInfo.setRoleName(roleName);
                    gameRoleInfo.setServerID(serverId);
                    gameRoleInfo.setServerName(serverName);
                    gameRoleInfo.setRoleLevel(String.valueOf(roleLevel));

                    // Divides by 100, so a totalFee of 648 becomes 6.48, the amount MkJob passes
                    // as payMoney in yuan.
                    double payMoney = totalFee / 100.0d;
                    OrderInfo orderInfo = new OrderInfo(productId, payMoney, productName, productDescription, cpOrderId, customInfo);
                    MkLog.d("gameRoleInfo " + gameRoleInfo.toString());
                    MkLog.d("orderInfo " + orderInfo.toString());

                    curMkJob.pay(instance, orderInfo, gameRoleInfo);

                } catch (Exception e) {
                    // Any exception while building or sending the order is only logged; the bridge
                    // gets no failure callback.
                    MkLog.e(e.getMessage(), e);
                }
            }

            @Override
            public void report(ConnectionBean bean, int serverId, String serverName, int roleId, String roleName, int roleLevel, int vipLevel, String roleChangeTime, int jhMNum, String createRoleTime, int uploadRoleAction) {
                printLog("report");

                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                // The action code becomes dataType; MkJob drops the report if it matches none of
                // its five commit constants.
                gameRoleInfo.setDataType(uploadRoleAction);
                gameRoleInfo.setRoleID(String.valueOf(roleId));
                gameRoleInfo.setRoleName(roleName);
                gameRoleInfo.setServerID(String.valueOf(serverId));
                gameRoleInfo.setServerName(serverName);
                gameRoleInfo.setRoleLevel(String.valueOf(roleLevel));
                gameRoleInfo.setCreateRoleTime(createRoleTime);
                gameRoleInfo.setRoleChangeTime(roleChangeTime);
                gameRoleInfo.setVipLevel(String.valueOf(vipLevel));
                gameRoleInfo.setCoinNum(String.valueOf(jhMNum));

                // Fields the bridge does not supply are sent as empty strings.
                gameRoleInfo.setFamilyName("");
                gameRoleInfo.setExtras("");
                // Replaces the value set a few lines up so that a null createRoleTime is submitted
                // as an empty string.
                gameRoleInfo.setCreateRoleTime(createRoleTime == null ? "" : createRoleTime);

                //SDK API
                curMkJob.submitGameRoleInfo(instance, gameRoleInfo);

                //通知Modo上报结果，0为上报成功
                if (mJConnectN != null) {
                    // Reports "0" to the bridge whether or not MkJob actually submitted the data.
                    mJConnectN.reportCallback(bean, "0");
                }
            }

            @Override
            public void certification(ConnectionBean bean) {
                printLog("certification");
            }

            @Override
            public void accountLogin() {
                printLog("accountLogin");
            }

            @Override
            public void accountCreate(String accountId) {
                printLog("accountCreate");
            }

            @Override
            public void loginFail(String failString) {
                printLog("loginFail");
            }

            @Override
            public void loginSuc() {
                printLog("loginSuc");
            }

            @Override
            public void roleLevelUp(String roleName, String roleServer, Long roleLevel) {
                printLog("roleLevelUp roleName " + roleName + ", roleServer" + roleServer + ", roleLevel" + roleLevel);
            }

            @Override
            public void roleCreate(Long roleId, String roleName, String roleServer, Long roleLevel) {
                printLog("roleCreate");
            }

            @Override
            public void roleLogin(Long roleId, String roleName, String roleServer, Long roleLevel, String createTime) {
                printLog("roleLogin");
            }

            @Override
            public void sdk2Adjust(String eventName) {
                printLog("sdk2Adjust");
            }

            @Override
            public void exitGame() {
                printLog("exitGame");
            }

            @Override
            public void modoExitApp() {
                printLog("modoExitApp");
            }

            @Override
            public void closeLoading() {
                printLog("closeLoading");
            }

            @Override
            public void showConversation(String data) {
                printLog("showConversation");
            }

            @Override
            public void runProgress(int total, int cur, String proText, String tipText) {
                printLog("runProgress total " + total + ", cur " + cur + ", proText " + proText + ", tipText" + tipText);
            }

            @Override
            public void reloadGame() {
                printLog("reloadGame");
                // Finishes this instance and starts a fresh one, whose onCreate rebuilds the views
                // and replaces the static JConnectN.
                finish();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void requestSdk() {
                printLog("requestSdk");
                // Repeats the init HTTP request on the bridge's demand.
                requestData();
            }

            @Override
            public void initEngine(NativeConfig nativeConfig, String gameUrl) {
                printLog("initEngine");
                //加载引擎资源
                EngineUtil.initEgret(instance, mJConnectN, mInitBean, nativeConfig, gameUrl, rl_content);
            }

            @Override
            public void onError(String msg) {
                printLog("onError " + msg);
            }

            @Override
            public void onJSError(String msg) {
                printLog("onJSError " + msg);
            }

        });
    }

    private void requestData() {
        // On success the JSON is parsed on the UI thread; on failure the bridge is told directly
        // on the callback's thread.
        InitHttp.queryInitUrl("1", "1.1.1", new InitHttp.RequestCallback() {
            @Override
            public void success(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        mInitBean = gson.fromJson(msg, InitBean.class);
                        // If parsing yields null, mUrl and the bridge are left untouched and
                        // nothing further happens.
                        if (mInitBean != null) {
                            mUrl = mInitBean.url;
                            mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
                            mJConnectN.getSdkDataSuc(mInitBean);
                        }
                    }
                });
            }

            @Override
            public void fail(final String msg) {
                mJConnectN.getSdkDataFail(msg);
            }

        });
    }

    /**
     * Static entry point that completes a pending login; it needs mJConnectN from onCreate and
     * mConnectionBean from the login callback.
     */
    public static void modoLogin(LoginUserInfo loginUserInfo) {
        Userinfo mUserinfo = new Userinfo();
        mUserinfo.setAccessToken(loginUserInfo.getAccessToken());
        mUserinfo.setChannelName("mkna");
        mUserinfo.setChannelUid("374");
        mUserinfo.setStatus("0");
        // The SDK account ID is converted to a string for the bridge's user record.
        mUserinfo.setUserId(String.valueOf(loginUserInfo.getAccountID()));
        mJConnectN.loginSuccess(mConnectionBean, mUserinfo);
    }

    private static void showGameExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出确认");
        builder.setMessage("确定要退出游戏吗？");
        builder.setCancelable(true);

        // The handler is empty, so this button only dismisses the dialog and the game continues.
        builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.finish();
                // Ends the whole process after finishing the activity, not just the screen.
                System.exit(0);
            }
        });
        builder.show();
    }

    /****
     * android回退键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed here, so the default handling never finishes the
                // activity; only the dialog's exit button does.
                showGameExitDialog(instance);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the SDK permission handler after the framework's own
        // handling.
        SdkPermissionHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle resume and pause are forwarded to FusionSDK so it can track foreground state.
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    private void printLog(String msg) {
        // All bridge callback traces share this one log tag.
        Log.d("Modo_HZW", msg);
    }
}
