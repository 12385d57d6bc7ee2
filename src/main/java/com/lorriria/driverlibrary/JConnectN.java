/*
 * Connects an Android host to an Egret game runtime. It drives a stepped loading bar through
 * Handler messages, and once SDK init data arrives it starts the game either from a downloaded zip
 * or from a plain HTML URL. Messages from the runtime's "J2N" interface are JSON ConnectionBeans,
 * dispatched by event name to a JConnectNCallback, and replies go back through N2J as serialized
 * ConnectionBeans. Handler ticks, SDK results and game events all write the shared mProgress,
 * while three counters cap the retries for init, JSON parsing and zip download. Construction
 * starts the connect ticks and a 20-second timer, and N2J replies reach the game only after
 * setExternalInterface has stored a runtime.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huang.pyy.mododriverlibrary.R;
import com.lorriria.driverlibrary.activity.ModoGameWebviewActivity;
import com.lorriria.driverlibrary.bean.AccountBean;
import com.lorriria.driverlibrary.bean.AuthBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.ConsoleBean;
import com.lorriria.driverlibrary.bean.CopyContent;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.LoadingBean;
import com.lorriria.driverlibrary.bean.LogBean;
import com.lorriria.driverlibrary.bean.ModoShareBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.bean.PayBean;
import com.lorriria.driverlibrary.bean.PayConnectionBean;
import com.lorriria.driverlibrary.bean.ReportBean;
import com.lorriria.driverlibrary.bean.RoleLevelUpBean;
import com.lorriria.driverlibrary.bean.TagLayerBean;
import com.lorriria.driverlibrary.bean.TagModuleBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.ParseJsonUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler field is built with the Callback-only constructor, which binds it to the Looper of
 * the thread running the constructor, so an instance must be created on a thread that has a
 * Looper, normally the UI thread.
 */
public class JConnectN {
    private final String TAG = "JConnectN";

    // 进度条最大进度
    private final int MAX_CONNECT_PROGRESS = 25;// 连接网络
    /**
     * Cap for the JS phase, which getSdkDataSuc starts from 25, giving about 25 one-second ticks.
     * The "doJsReady" event sets mProgress to this value directly, so the next JS tick goes past
     * the cap and stops re-posting.
     */
    private final int MAX_JS_READY = 50;//js resource 准备好了
    /**
     * Full bar. Download ticks stop above it, while login ticks stop above this minus one, so they
     * never show 100.
     */
    private final int MAX_LOAD_RESOURCE_PROGRESS = 100;

    /**
     * Milliseconds between two ticks of the same phase. Each handled tick re-posts itself with
     * this delay.
     */
    private final int DELAY_TIME_STEP = 1000;
    /**
     * The `what` codes below, together with DELAY_TIME, are the only values handleMessage switches
     * on, so they must stay distinct from each other.
     */
    private final int LOAIDNG_CONNECT_NETWORK = 3;
    private final int LOAIDNG_DOWNLOADING_RESOURCE = 7;
    private final int LOAIDNG_FINISH = 8;
    private final int LOAIDNG_LOGIN = 9;
    private final int LOAIDNG_JS_FINISH = 16;

    /**
     * Posted once, 20 seconds after construction, and removed by getSdkDataSuc or by the last
     * failed attempt in getSdkDataFail. If neither runs first, it only writes a log line.
     */
    private final int DELAY_TIME = 6;//请求SDK超时提示的消息

    /**
     * Shared bar value. Handler ticks raise it by 1 per second, and getSdkDataSuc, "doJsReady" and
     * a finished "runProgress" jump it to phase caps.
     */
    private int mProgress;

    /**
     * Counts init answers of both kinds. Because it is incremented before the comparison with
     * MAX_RELOAD_INIT_TIMES, failures 1 to 3 each re-request and the 4th shows the failure dialog,
     * so there are at most 4 requests in total.
     */
    private int mReloadInitTimes = 0;
    private final int MAX_RELOAD_INIT_TIMES = 4;//至多请求4次SDK
    /**
     * Incremented before the `<= 4` check, so failures 1 to 4 restart the JSON step and the 5th
     * falls back to HTML mode, allowing 5 attempts in all. mReloadZipTimes follows the same
     * pattern for downloads.
     */
    private int mReloadJsonTimes = 0;
    private int mReloadZipTimes = 0;

    /**
     * Read only by the connect-timeout branch of the handler. Once setInit(true) has been called,
     * that branch no longer calls requestSdk.
     */
    private boolean isInit = false;
    /**
     * Zip mode is taken only when this is true. Otherwise a "zip" configuration still starts in
     * HTML mode.
     */
    private boolean isHaveWriteExtPermisson = false;

    private MainView mMainView;
    private Activity mActivity;
    private ConnectionBean mConnectionBean;
    /**
     * Set by getSdkDataSuc and later read by startZipModel, downloadZip and the "init" event.
     * Those paths assume it is non-null.
     */
    private InitBean mInitBean;
    private TagModuleBean mTagModuleBean;
    private TagLayerBean mTagLayerBean;
    private PreloadUtil mPreloadUtil;

    /**
     * Hidden when LOAIDNG_FINISH is handled. If it was never set, finishing leaves the screen
     * untouched.
     */
    private View mLoadingView;



    /**
     * Each loading phase keeps itself alive by re-posting its own `what` until mProgress passes
     * that phase's cap. Entering a phase removes the previous phase's pending message so that two
     * chains do not raise mProgress together. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAIDNG_CONNECT_NETWORK://连接SDK中
                    mProgress++;
                    // Past the cap the tick is not re-posted, so the connect chain ends here. A
                    // new request is made only if init has not been reported and fewer than 4
                    // answers have been counted.
                    if (mProgress > MAX_CONNECT_PROGRESS){
                        ConsoleLogUtil.logE("连接SDK错误，连接不上","login",0);

                        if (mReloadInitTimes < MAX_RELOAD_INIT_TIMES && !isInit) {//只有在没有init且重试次数小于最大次数时才会继续重新请求
                            ConsoleLogUtil.logI("重新请求SDK了");
                            if (mCallback != null) {
                                mCallback.requestSdk();
                            }
                            // Clears any connect tick still queued, since requestSdk leads to
                            // getSdkDataSuc, which starts the JS phase.
                            mHandler.removeMessages(LOAIDNG_CONNECT_NETWORK);

                        }
                        return false;
                    }
                    // The string resource sets the phase text shown with the number. A null view
                    // only skips the display, and the tick still re-posts.
                    if (mMainView != null) {
                        mMainView.setLoadingProgress(mProgress,R.string.loaidng_connect_network);
                    }
                    mHandler.sendEmptyMessageDelayed(LOAIDNG_CONNECT_NETWORK,DELAY_TIME_STEP);
                    break;
                case LOAIDNG_DOWNLOADING_RESOURCE://下载游戏资源中
                    // Entering the download phase stops the JS-phase chain.
                    mHandler.removeMessages(LOAIDNG_JS_FINISH);
                    mProgress++;
                    if (mProgress > MAX_LOAD_RESOURCE_PROGRESS) {
                        return false;
                    }
                    if (mMainView != null) {
                        mMainView.setLoadingProgress(mProgress,R.string.loaidng_downloading_resource);
                    }
                    mHandler.sendEmptyMessageDelayed(LOAIDNG_DOWNLOADING_RESOURCE,DELAY_TIME_STEP);
                    break;
                case LOAIDNG_JS_FINISH://JS完成，开始登录
                    // getSdkDataSuc does not clear pending connect ticks itself. The first JS tick
                    // does it here.
                    mHandler.removeMessages(LOAIDNG_CONNECT_NETWORK);
                    mProgress++;
                    // Starting from 25, ticks reach 50 and the next one gives 51, which ends the
                    // chain without touching the view.
                    if (mProgress > MAX_JS_READY) {
                        return false;
                    }
                    if (mMainView != null) {
                        mMainView.setLoadingProgress(mProgress,R.string.loaidng_js_finish);
                    }
                    mHandler.sendEmptyMessageDelayed(LOAIDNG_JS_FINISH,DELAY_TIME_STEP);
                    break;
                case LOAIDNG_LOGIN://登录中
                    // The login phase replaces any running download chain.
                    mHandler.removeMessages(LOAIDNG_DOWNLOADING_RESOURCE);
                    mProgress++;
                    // The cap is 99, so login ticks alone never fill the bar.
                    if (mProgress > MAX_LOAD_RESOURCE_PROGRESS-1) {
                        return false;
                    }
                    if (mMainView != null) {
                        mMainView.setLoadingProgress(mProgress,R.string.loaidng_login);
                    }
                    mHandler.sendEmptyMessageDelayed(LOAIDNG_LOGIN,DELAY_TIME_STEP);
                    break;
                case LOAIDNG_FINISH://结束菊花
                    // Ends the last tick chain and hides the loading view. mProgress itself is
                    // left unchanged.
                    mHandler.removeMessages(LOAIDNG_LOGIN);
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    break;

                case DELAY_TIME:
                    ConsoleLogUtil.logE("请求SDK20秒了，还没有返回","login",0);
                    break;

            }
            return false;
        }
    });


    private Gson mGson;

    /**
     * Starts the bar at 1, posts the first connect tick at once and arms the 20-second DELAY_TIME
     * message, so ticking begins before any callback or view is attached.
     */
    public JConnectN(Activity activity,MainView view) {
        mGson = new Gson();
        mActivity = activity;
        mMainView = view;
        mProgress = 1;
        mHandler.sendEmptyMessage(LOAIDNG_CONNECT_NETWORK);
        mHandler.sendEmptyMessageDelayed(DELAY_TIME,20000);
        LogUtil.i(TAG,"版本号：1.0.3");
    }

    /**
     * Every use of mCallback is null-checked, so events arriving before this is set are dropped
     * for the host. N2J replies are still sent.
     */
    public void setJCNCallback(JConnectNCallback cb) {
        mCallback = cb;
    }

    public void setLoadingView(View view){
        mLoadingView = view;
    }

    /**
     * Only the connect-timeout branch of the handler reads this flag.
     */
    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson) {
        isHaveWriteExtPermisson = haveWriteExtPermisson;
    }

    /**
     * Handles an init answer. It jumps the bar to 25 and restarts the JS tick chain, where
     * removing first prevents a duplicate chain on a second call. It also counts the attempt and
     * cancels the 20-second timer. A null bean retries through requestSdk or, after the 4th
     * counted answer, shows the failure dialog. A non-null bean starts zip mode or HTML mode.
     * Example: after two failures the count is 2, a null answer makes it 3 and re-requests, and
     * another null makes it 4 and shows the dialog.
     */
    public void getSdkDataSuc(InitBean initBean) {
        mInitBean = initBean;
        ConsoleLogUtil.logI("请求到SDK的init数据","login",1);
        mProgress = MAX_CONNECT_PROGRESS;
        mHandler.removeMessages(LOAIDNG_JS_FINISH);
        mHandler.sendEmptyMessage(LOAIDNG_JS_FINISH);
        mReloadInitTimes++;
        mHandler.removeMessages(DELAY_TIME);
        // JS ticks were already started above, so the bar keeps moving even while a null answer is
        // being retried.
        if (mInitBean == null) {
            ConsoleLogUtil.logE("服务器发生错误,initBean返回为空","login",0);

            if (mReloadInitTimes < MAX_RELOAD_INIT_TIMES) {//重试次数小于最大次数时才会继续重新请求
                LogUtil.e("TAG","重新加載的次數;" + mReloadInitTimes);
                if (mCallback != null) {
                    mCallback.requestSdk();
                }
            } else if (mMainView != null) {
                mMainView.showNetFailDialog("游戏SDK初始化失败，请重启或者联系客服！错误码101");
            }
        } else {
            //根据zip还是html进行加载模式启动
            if ("zip".equals(mInitBean.configUrl.mode) && isHaveWriteExtPermisson) {
                // Zip mode needs mode equal to "zip" and write permission. Comparing against the
                // literal means a null mode simply selects HTML mode, which calls initEngine with
                // the init URL directly.
                startZipModel();
            } else {
                ConsoleLogUtil.logI("启动model html model");
                if (mCallback != null) {
                    mCallback.initEngine(mInitBean.nativeConfig,mInitBean.url);
                }
            }
        }

    }



    public void getSdkDataFail(String errorMsg) {
        // Shares the counter with getSdkDataSuc, so failures and null answers together count
        // toward the limit of 4. The 20-second timer is removed only on the final failure, so it
        // can still fire and log during retries.
        mReloadInitTimes++;
        if (mReloadInitTimes < MAX_RELOAD_INIT_TIMES) {//重试次数小于最大次数时才会继续重新请求
            LogUtil.e("TAG","重新加載的次數;" + mReloadInitTimes);
            if (mCallback != null) {
                mCallback.requestSdk();
            }
        } else {
            mHandler.removeMessages(DELAY_TIME);
            ConsoleLogUtil.logE("服务器发生错误：" + errorMsg,"login",0);
            if (mMainView != null) {
                mMainView.showNetFailDialog("游戏SDK初始化失败，请重启或者联系客服！错误码101");
            }
        }

    }

    /**
     * 以zip模式启动，json解析失败时重新请求
     */
    private void startZipModel() {
        // Reads the JSON URL from the init data. An empty host parsed from it goes straight to
        // HTML mode, while otherwise the file is parsed online and its zip URL is handed to
        // downloadZip.
        ConsoleLogUtil.logI("启动model zip model");
        String jsonUrl = mInitBean.configUrl.jsonUrl;

        ParseJsonUtil parseJsonUtil = new ParseJsonUtil();
        final String baseHost = parseJsonUtil.parseHost(jsonUrl);
        if (!TextUtils.isEmpty(baseHost)) {
            // parseSuccess calls downloadZip directly from the parser's callback, whereas
            // parseFail first moves to the UI thread before touching the counter.
            parseJsonUtil.parseFileJsonOnLine(jsonUrl, new ParseJsonUtil.ParseCallback() {
                @Override
                public void parseSuccess(String zipUrl, String host) {
                    LogUtil.e("JConnectN","JSON解析成功：");
                    // The host given to downloadZip is the one reported by the parse callback, not
                    // the one parsed from jsonUrl above.
                    downloadZip(host,zipUrl);
                }

                @Override
                public void parseFail(String msg) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mReloadJsonTimes++;
                            ConsoleLogUtil.logE("JSON解析失败：" + msg + "次数：" + mReloadJsonTimes,"login",10003);
                            // Each retry calls startZipModel again, which also repeats the host
                            // check. The 5th failure switches to HTML mode with the init URL.
                            if (mReloadJsonTimes <= 4){//json解析失败，重载4次
                                startZipModel();
                            } else {//json解析失败，进入html模式
                                ConsoleLogUtil.logI("json解析失败了，进入备用HTML模式");
                                if (mCallback != null) {
                                    mCallback.initEngine(mInitBean.nativeConfig, mInitBean.url);
                                }
                            }

                        }
                    });
                }
            });
        } else {//json地址解析不出host，进入html模式
            ConsoleLogUtil.logI("json地址无效，进入备用HTML模式");
            if (mCallback != null) {
                mCallback.initEngine(mInitBean.nativeConfig, mInitBean.url);
            }
        }
    }

    private void downloadZip(final String baseHost, final String zipUrl) {
        // Each attempt replaces mPreloadUtil with a new instance. The result is handled on the UI
        // thread.
        mPreloadUtil = new PreloadUtil(mActivity.getApplicationContext());
        mPreloadUtil.preloadGame(zipUrl, baseHost, new PreloadUtil.PreloadCallback() {

            @Override
            public void downloadFinish(final boolean isSuccess, final String msg, final String indexHtml) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if (TextUtils.isEmpty(msg)) {
                                ConsoleLogUtil.logI("zip下载完成");
                            } else {
                                ConsoleLogUtil.logI(msg);
                            }
                            // No separator is added, so any slash must already be part of baseHost
                            // or indexHtml. Example: baseHost "H/", indexHtml "idx.html" and
                            // params "p=1" give "H/idx.html?p=1".
                            String finalUlr = baseHost + indexHtml + "?" + mInitBean.params;
                            if (mCallback != null) {
                                mCallback.initEngine(mInitBean.nativeConfig,finalUlr);
                            }
                        } else {
                            mReloadZipTimes++;
                            ConsoleLogUtil.logE("zip下载失败，重载次数：" + mReloadZipTimes ,"login",10004);
                            if (TextUtils.isEmpty(msg)) {
                                ConsoleLogUtil.logI("ZIP下载失败");
                            } else {
                                ConsoleLogUtil.logI(msg);
                            }
                            // Same limit as the JSON step: failures 1 to 4 download again with the
                            // same host and URL, and the 5th falls back to the init URL.
                            if (mReloadZipTimes <= 4){
                                downloadZip(baseHost,zipUrl);
                            } else {
                                ConsoleLogUtil.logI("zip解析失败了，进入备用HTML模式");
                                if (mCallback != null) {
                                    mCallback.initEngine(mInitBean.nativeConfig, mInitBean.url);
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * A null runtime is ignored and leaves any earlier registration and mNativeAndroid unchanged.
     * Otherwise it stores the runtime for N2J and registers the five named interfaces that the
     * game calls into.
     */
    public void setExternalInterface(EgretNativeAndroid nativeAndroid) {
        if (nativeAndroid != null) {
            mNativeAndroid = nativeAndroid;

            // State reports are only logged.
            mNativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    String s = "Native:@onState,message:" + message;
                    ConsoleLogUtil.logI(s,"login",10010);
                    LogUtil.i(TAG,s);
                }
            });

            // An engine error shows the failure dialog and then forwards the raw message to the
            // host.
            nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    String str = "Native:@onError,message: " + message;
                    ConsoleLogUtil.logE(str,"error",10020);
                    if (mMainView != null) {
                        mMainView.showNetFailDialog("游戏引擎初始化失败，请重启或者联系客服！错误码102");
                    }
                    if (mCallback != null) {
                        mCallback.onError(message);
                    }
                }
            });

            // A script error is first echoed to the game as an "onJSError" event with data {msg},
            // then logged with the last tag payloads, then passed to the host.
            nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    String str = "Native:@onJSError,message: " + message;
                    //反馈到SDK的错误日志
                    ConsoleLogUtil.logE(str,"jsError",10030);
                    ConnectionBean connectionBean = new ConnectionBean();
                    connectionBean.event = "onJSError";
                    Map<String, String> map = new HashMap<>();
                    map.put("msg",message);
                    connectionBean.data = map;
                    N2J(connectionBean);

                    // The parts are joined without separators. With both tags set the line reads
                    // "tagModule:{...}tagLayerList:{...}onJsError:<message>", and with neither it
                    // is only the "onJsError:" part.
                    String tagString = "";
                    if (mTagModuleBean != null) {
                        tagString += "tagModule:" + mGson.toJson(mTagModuleBean);
                    }

                    if (mTagLayerBean != null) {
                        tagString += "tagLayerList:" + mGson.toJson(mTagLayerBean);
                    }

                    tagString += "onJsError:" + message;

                    ConsoleLogUtil.logE(tagString,"tag",10050);


                    if (mCallback != null) {
                        mCallback.onJSError(message);
                    }
                }
            });

            // Each message replaces mConnectionBean. Many branches reply by overwriting its data
            // and sending it back through N2J, so the reply carries the same event name the game
            // sent. Typed payloads are read by parsing the whole message again into
            // ConnectionBean<T> through a TypeToken, because the class alone cannot carry the
            // generic type.
            nativeAndroid.setExternalInterface("J2N", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    //参数由message以json字符串传递
                    mConnectionBean = mGson.fromJson(message,ConnectionBean.class);
                    // The host receives the bean and is expected to answer through loginSuccess
                    // with that same bean.
                    if ("modoLogin".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            mCallback.login(mConnectionBean);
                        }
                    } else if ("modoPay".equals(mConnectionBean.event)) {
                        // The message is parsed again as PayConnectionBean to get a typed PayBean.
                        // Its getters are passed in the same order as the pay parameters.
                        PayConnectionBean connectionBean = mGson.fromJson(message,
                                PayConnectionBean.class);
                        PayBean payBean = connectionBean.data;
                        if (mCallback != null) {
                            mCallback.pay(
                                    payBean.getTotalFee(),
                                    payBean.getCpOrderId(),
                                    payBean.getServerId(),
                                    payBean.getServerName(),
                                    payBean.getRoleId(),
                                    payBean.getRoleName(),
                                    payBean.getRoleLevel(),
                                    payBean.getProductId(),
                                    payBean.getProductName(),
                                    payBean.getProductDescription(),
                                    payBean.getProductCount(),
                                    payBean.getReta(),
                                    payBean.getCustomInfo(),
                                    payBean.getNumber()
                                    );
                        }
                    } else if ("init".equals(mConnectionBean.event)) {
                        // Replies at once with status "success" and the init URL held by this
                        // object, after notifying the host. initCallback builds the same reply
                        // with a URL from the caller.
                        if (mCallback != null) {
                            mCallback.init(mConnectionBean);
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("url",mInitBean.url);
                        map.put("status", "success");
                        mConnectionBean.data = map;
                        N2J(mConnectionBean);
                        ConsoleLogUtil.logI("调用init", "login", 3);
                    } else if ("doJsReady".equals(mConnectionBean.event)) {
                        // Setting mProgress to the JS cap makes the next JS tick exceed it, which
                        // ends that chain.
                        mProgress = MAX_JS_READY; //完成js，进入下一步
                        if (mMainView != null) {
                            mMainView.setLoadingProgress(mProgress,R.string.loaidng_js_finish);
                        }
                        if (mCallback != null) {
                            mCallback.doJsReady(mConnectionBean);
                        }
                    } else if ("runProgress".equals(mConnectionBean.event)) {
                        // Only ConnectionBean<LoadingBean> gives typed total and cur values. The
                        // host gets them unchanged.
                        Type type = new TypeToken<ConnectionBean<LoadingBean>>() {
                        }.getType();
                        ConnectionBean<LoadingBean> connectionBean = mGson.fromJson(message, type);
                        LoadingBean loadingBean = connectionBean.data;
                        if (mCallback != null) {
                            mCallback.runProgress(
                                    loadingBean.total,
                                    loadingBean.cur,
                                    loadingBean.proText,
                                    loadingBean.tipText
                                    );
                        }

                        // `total <= cur` counts as complete, so 10/10 sets the bar to 100 and so
                        // does 0/0. A running download chain then stops on its next tick (101 >
                        // 100).
                        if (loadingBean.total <= loadingBean.cur) {
                            ConsoleLogUtil.logI("調用到runProgress(" + loadingBean.cur + "/" + loadingBean.total + ")",
                                    "login",5);
                            mProgress = MAX_LOAD_RESOURCE_PROGRESS;//资源加载完成
                            if (mMainView != null) {
                                mMainView.setLoadingProgress(mProgress,R.string.loaidng_downloading_resource);
                            }
                        }
                    } else if ("closeLoading".equals(mConnectionBean.event)) {//关闭游戏菊花
                        if (mCallback != null) {
                            mCallback.closeLoading();
                        }
                        ConsoleLogUtil.logI("調用到closeLoading()","login",7);

                        //更新剩下的一点点进度
                        if (mMainView != null) {
                            // Sets the display to 99 without changing mProgress, and then the
                            // queued LOAIDNG_FINISH message hides the loading view.
                            mMainView.setLoadingProgress(MAX_LOAD_RESOURCE_PROGRESS-1,R.string.loaidng_finish);
                        }
                        mHandler.sendEmptyMessage(LOAIDNG_FINISH);

                    } else if ("reloadGame".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            mCallback.reloadGame();
                        }
                    } else if ("exitGame".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            mCallback.exitGame();
                        }
                    } else if ("modoExitApp".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            mCallback.modoExitApp();
                        }
                    } else if ("openUrl".equals(mConnectionBean.event)) {

                        try{
                            String data = mConnectionBean.data.toString();

                            // The payload arrives as a map whose toString has the form {url=abc}.
                            // Splitting at the first "=" gives "abc}", and removing "}" leaves
                            // "abc", so a value that itself contains "=" stays whole. A payload
                            // with no "=" throws, and the catch below logs it.
                            String url = data.split("=", 2)[1];
                            url = url.replace("}","");
                            // Opens the extracted address in a separate WebView activity.
                            ModoGameWebviewActivity.open(mActivity, url);

                        }catch (Exception e){
                            // Catches any failure in reading data or opening the page, and logs it
                            // with the event name.
                            ConsoleLogUtil.logE(mConnectionBean.event+"数据格式异常","normal",3);
                        }

                    } else if ("openDebug".equals(mConnectionBean.event)) {
                        // The raw data is checked before the typed parse, so an openDebug message
                        // without data changes nothing.
                        if (mConnectionBean.data != null) {
                            Type type = new TypeToken<ConnectionBean<ConsoleBean>>() {
                            }.getType();
                            ConnectionBean<ConsoleBean> connectionBean = mGson.fromJson(message, type);
                            ConsoleBean consoleBean = connectionBean.data;
                            if (mMainView != null) {
                                mMainView.showDebug(consoleBean.enabled);
                            }
                        }
                    } else if ("loginSuccess".equals(mConnectionBean.event)) {
                        ConsoleLogUtil.logI("loginSuccess:");
                        if (mCallback != null) {
                            mCallback.loginSuc();
                        }
                    } else if ("loginFail".equals(mConnectionBean.event)) {
                        // Logs the data, stops connect ticks, gives the host the data as text (or
                        // "" when absent) and shows the login failure dialog.
                        ConsoleLogUtil.logE("loginFailed:" + String.valueOf(mConnectionBean.data),"login",10000);
                        mHandler.removeMessages(LOAIDNG_CONNECT_NETWORK);
                        if (mCallback != null) {
                            String failString = "";
                            if (mConnectionBean.data != null) {
                                failString = mConnectionBean.data.toString();
                            }
                            mCallback.loginFail(failString);
                        }

                        if (mMainView != null) {
                            mMainView.showNetFailDialog("账号登录失败，请重启或者联系客服！错误码104");
                        }
                    } else if ("showConversation".equals(mConnectionBean.event)) {
                        try {
                            // Uses org.json rather than Gson so that the "data" object can be
                            // passed on as raw JSON text. getJSONObject throws if "data" is
                            // missing or is not an object, and that case is only printed.
                            JSONObject jsonObject = new JSONObject(message);
                            JSONObject personObject = jsonObject.getJSONObject("data");
                            if (mCallback != null && personObject != null) {
                                mCallback.showConversation(personObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("modoAccountCreate".equals(mConnectionBean.event)) {
                        // 创建账号
                        if (mCallback != null && mConnectionBean.data != null) {
                            // Parsed only when a callback exists and data is present. A payload
                            // that yields no AccountBean calls nothing.
                            Type type = new TypeToken<ConnectionBean<AccountBean>>() {}.getType();
                            ConnectionBean<AccountBean> connectionBean = mGson.fromJson(message, type);
                            AccountBean accountBean = connectionBean.data;
                            if (accountBean != null) {
                                mCallback.accountCreate(accountBean.accountId);
                            }
                        }
                    } else if ("modoAccountLogin".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            mCallback.accountLogin();
                        }
                    } else if ("modoRoleCreate".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            // Role creation and role login share RoleLevelUpBean. Only login also
                            // passes createTime.
                            Type type = new TypeToken<ConnectionBean<RoleLevelUpBean>>() {}.getType();
                            ConnectionBean<RoleLevelUpBean> connectionBean = mGson.fromJson(message, type);
                            RoleLevelUpBean roleBean = connectionBean.data;
                            if (roleBean != null) {
                                mCallback.roleCreate(roleBean.roleId,roleBean.roleName,roleBean.roleServer,roleBean.roleLevel);
                            }
                        }
                    } else if ("modoRoleLogin".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            Type type = new TypeToken<ConnectionBean<RoleLevelUpBean>>() {}.getType();
                            ConnectionBean<RoleLevelUpBean> connectionBean = mGson.fromJson(message, type);
                            RoleLevelUpBean roleBean = connectionBean.data;
                            if (roleBean != null) {
                                mCallback.roleLogin(roleBean.roleId,roleBean.roleName,roleBean.roleServer,roleBean.roleLevel,roleBean.createTime);
                            }
                        }
                    } else if ("sdk2Adjust".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            ConsoleLogUtil.logI("测试调用Adjust的方法：" + mConnectionBean.data.toString());
                            mCallback.sdk2Adjust(mConnectionBean.data.toString());
                        }
                    } else if ("tagModule".equals(mConnectionBean.event)) {
                        if (mConnectionBean.data != null) {
                            // The data is turned back into text and parsed again as the tag type,
                            // and the result replaces the earlier one.
                            mTagModuleBean = mGson.fromJson(mConnectionBean.data.toString(),
                                    TagModuleBean.class);
                        }
                    }  else if ("tagLayerList".equals(mConnectionBean.event)) {
                        if (mConnectionBean.data != null) {
                            mTagLayerBean = mGson.fromJson(mConnectionBean.data.toString(),
                                    TagLayerBean.class);
                        }
                    } else if ("modoSetRoleLevel".equals(mConnectionBean.event)) {
                        // Unlike role create and role login, this parses before checking the
                        // callback. A null bean skips the call.
                        Type type = new TypeToken<ConnectionBean<RoleLevelUpBean>>() {}.getType();
                        ConnectionBean<RoleLevelUpBean> connectionBean = mGson.fromJson(message, type);
                        RoleLevelUpBean roleBean = connectionBean.data;
                        if (roleBean != null) {
                            if (mCallback != null){
                                mCallback.roleLevelUp(roleBean.roleName,roleBean.roleServer,roleBean.roleLevel);
                            }


                        }
                    } else if ("modoCertification".equals(mConnectionBean.event)) {
                        if (mCallback != null) {
                            mCallback.certification(mConnectionBean);
                        }
                    } else if ("modoSetLang".equals(mConnectionBean.event)) {
                        // A non-empty value is cached under "LANGUAGE_CACHE" and acknowledged with
                        // status "1" as a string. Null or empty data clears the cache and sends no
                        // reply.
                        if (mConnectionBean.data != null && !TextUtils.isEmpty(mConnectionBean.data.toString())){//设置语言
                            SPUtil.getInstance(mActivity).putString("LANGUAGE_CACHE", mConnectionBean.data.toString());
                            Map<String,String> map = new HashMap<>();
                            map.put("status","1");
                            mConnectionBean.data = map;
                            N2J(mConnectionBean);
                        } else {
                            SPUtil.getInstance(mActivity).putString("LANGUAGE_CACHE", "");//格式不匹配则清除
                        }
                    } else if ("modoTagCustEvent".equals(mConnectionBean.event)) {//自定义事件
                        // The host gets the original mConnectionBean together with the typed
                        // fields, so it can reply on the same event through reportCallback.
                        Type type = new TypeToken<ConnectionBean<ReportBean>>() {}.getType();
                        ConnectionBean<ReportBean> connectionBean = mGson.fromJson(message, type);
                        ReportBean reportBean = connectionBean.data;
                        if (mCallback != null ) {
                            if (reportBean == null) {
                                LogUtil.e("JConnectN","上报参数错误");
                            } else {
                                mCallback.report(mConnectionBean,reportBean.getServerId(),
                                        reportBean.getServerName(),reportBean.getRoleId(),
                                        reportBean.getRoleName(),reportBean.getRoleLevel(),
                                        reportBean.getVipLevel(),reportBean.getRoleChangeTime(),
                                        reportBean.getJhMNum(),reportBean.getCreateRoleTime(),
                                        reportBean.getUploadRoleAction());
                            }
                        }
                    } else if ("modoShare".equals(mConnectionBean.event)) {//分享
                        // Both the callback and a non-null share bean are required. The host
                        // replies through shareCallback.
                        Type type = new TypeToken<ConnectionBean<ModoShareBean>>() {}.getType();
                        ConnectionBean<ModoShareBean> connectionBean = mGson.fromJson(message, type);
                        ModoShareBean shareBean = connectionBean.data;
                        if (mCallback != null && shareBean != null) {
                            mCallback.share(mConnectionBean,shareBean.id,shareBean.name);
                        }
                    } else if ("setClipboardData".equals(mConnectionBean.event)) {//复制到剪贴板
                        Type type = new TypeToken<ConnectionBean<CopyContent>>() {}.getType();
                        ConnectionBean<CopyContent> connectionBean = mGson.fromJson(message, type);
                        CopyContent copyContent = connectionBean.data;
                        // Nothing is copied or replied when content is missing. On success the
                        // reply's status is the number 1, not the string "1" that modoSetLang
                        // sends.
                        if (copyContent != null && copyContent.content != null) {
                            ClipboardManager clip = (ClipboardManager)mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(copyContent.content);//复制

                            Map<String,Object> map = new HashMap<>();
                            map.put("status",1);
                            mConnectionBean.data = map;
                            N2J(mConnectionBean);//返回调用成功
                        }
                    } else {
                        // Any other event is echoed back with err set, so the game still gets an
                        // answer for an unknown name.
                        mConnectionBean.err = "调用方法不存在，方法名：" + mConnectionBean.event;
                        N2J(mConnectionBean);
                        ConsoleLogUtil.logE("调用方法不存在，方法名：" + mConnectionBean.event, "normal", 10000);
                    }
                }
            });


            nativeAndroid.setExternalInterface("LOG", new INativePlayer.INativeInterface() {
                        @Override
                        public void callback(String message) {
                            //参数由message以json字符串传递
                            try {
                                // Any parse or field failure falls into the catch, which writes
                                // one generic error line.
                                LogBean logBean = mGson.fromJson(message, LogBean.class);
                                ConsoleLogUtil.logI("H5日志输出：" + logBean.logLvl + ":" + logBean.text,"normal",10001);
                            } catch (Exception e) {
                                ConsoleLogUtil.logE("服务器打印log发生错误","normal",10000);
                            }
                        }
                    });
        }
    }

    /**
     * init提供给H5的回调
     * @param connectionBean
     */
    public void initCallback(ConnectionBean connectionBean,String url) {
        // Builds the same reply as the "init" branch, but with the URL the caller supplies.
        Map<String, String> map = new HashMap<>();
        map.put("url",url);
        map.put("status", "success");
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * 登录成功提供给H5的回调
     * @param connectionBean
     * @param userinfo
     */
    public void loginSuccess(ConnectionBean connectionBean, Userinfo userinfo) {
        // A null argument only shows a toast and sends nothing. Otherwise the user info becomes
        // the reply data.
        if (connectionBean == null || userinfo == null) {
            ToastUtil.showMsg(mActivity.getApplicationContext(),"connectionBean or userinfo is null");
            return;
        }
        connectionBean.data = userinfo;
        N2J(connectionBean);
    }

    /**
     * 登录失败
     */
    public void loginFail() {
        Map<String, String> map = new HashMap<>();
        map.put("status", "error");
        mConnectionBean.err = "登录异常";
    }

    /**
     * 广告回调提供给H5
     * @param connectionBean
     * @param status
     * @param extra
     */
    public void adVideoCallback(ConnectionBean connectionBean, String status, String extra) {
        // Reply data holds "status" and "extra" as given.
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("extra", extra);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * 分享回调提供给游戏
     * @param connectionBean
     * @param status
     */
    public void shareCallback(ConnectionBean connectionBean, String status) {
        // The status string becomes the only field of the reply data.
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * 上传自定义事件的回调
     * @param connectionBean
     * @param status
     */
    public void reportCallback(ConnectionBean connectionBean, String status) {
        // Same shape as shareCallback, used for the event the host received through report.
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * androidjs准备好了回调
     * @param connectionBean
     */
    public void doJsReadyCallback(ConnectionBean connectionBean, String appVersion, Integer appVersionCode, Integer appVersionNum,
                                  String sysLang, String userLang, String egretNTVersion) {
        // The map's values are Objects, so the Integer arguments go out as JSON numbers.
        Map<String, Object> map = new HashMap<>();
        map.put("appVersion", appVersion);
        map.put("appVersionCode", appVersionCode);
        map.put("appVersionNum", appVersionNum);
        map.put("sysLang", sysLang);
        map.put("userLang", userLang);
        map.put("egretNTVersion", egretNTVersion);

        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * 实名认证的回调提供给H5
     * @param connectionBean
     * @param isCertification
     */
    public void certificationResult(ConnectionBean connectionBean, boolean isCertification) {
        // The reply data is an AuthBean whose isAuth field carries the result.
        AuthBean authBean = new AuthBean();
        authBean.isAuth = isCertification;
        connectionBean.data = authBean;
        N2J(connectionBean);
    }

    /**
     * 向H5提供网络状态回调
     * @param isConnected
     * @param netWorkType
     */
    public void onNetEventCallback(boolean isConnected,String netWorkType) {
        // Sent without a request from the game: event "modoOnEvent", with sub-event "netChanged",
        // a boolean "isConnected" and the network type.
        ConnectionBean connectionBean = new ConnectionBean();
        connectionBean.event="modoOnEvent";
        Map<String,Object> map = new HashMap<>();
        map.put("event","netChanged");
        map.put("isConnected",isConnected);
        map.put("networkType",netWorkType);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * 监听返回键事件给H5
     */
    public void onBackEventCallback() {
        // Uses the same "modoOnEvent" envelope, with only the sub-event "btnBack".
        ConnectionBean connectionBean = new ConnectionBean();
        connectionBean.event="modoOnEvent";
        Map<String,Object> map = new HashMap<>();
        map.put("event","btnBack");
        connectionBean.data = map;
        N2J(connectionBean);
    }



    /**
     * Every reply and event to the game goes through here as the Gson JSON of the whole bean.
     * While no runtime has been stored it is dropped silently.
     */
    private void N2J(ConnectionBean connectionBean) {
        if (mNativeAndroid != null) {
            mNativeAndroid.callExternalInterface("N2J",mGson.toJson(connectionBean));
        }
    }

    /**
     * Assigned only by setExternalInterface with a non-null runtime.
     */
    private EgretNativeAndroid mNativeAndroid;



    private JConnectNCallback mCallback;

    /**
     * Implemented by the host. Most methods are called from the J2N dispatch, while requestSdk and
     * initEngine come from the init and loading logic.
     */
    public interface JConnectNCallback {
        void init(ConnectionBean bean);
        void login(ConnectionBean bean);
        /**
         * Arguments follow the order of PayBean's getters as read in the modoPay branch.
         */
        void pay(int totalFee,
                 String cpOrderId,
                 String serverId,
                 String serverName,
                 String roleId,
                 String roleName,
                 int roleLevel,
                 String productId,
                 String productName,
                 String productDescription,
                 int productCount,
                 int reta,
                 String customInfo,
                 int number);

        /**
         * roleId and roleLevel arrive as boxed Longs straight from the parsed bean.
         */
        void roleCreate(Long roleId, String roleName, String roleServer, Long roleLevel);
        void roleLogin(Long roleId, String roleName, String roleServer, Long roleLevel, String createTime);

        void roleLevelUp(String roleName, String roleServer, Long roleLevel);

        void closeLoading();
        void reloadGame();
        void exitGame();
        void modoExitApp();
        /**
         * Raw values from the game, passed before the completion check.
         */
        void runProgress(int total, int cur, String proText, String tipText);
        void showConversation(String data);
        void loginSuc();
        /**
         * Receives the text form of the message's data.
         */
        void sdk2Adjust(String eventName);



        /**
         * The first argument is the original request bean, so a reply can be sent through
         * reportCallback.
         */
        void report(ConnectionBean connectionBean, int serverId, String serverName,
                    int roleId, String roleName, int roleLevel, int vipLevel,
                    String roleChangeTime, int jhMNum, String createRoleTime, int uploadRoleAction);

        void accountCreate(String accountId);
        void accountLogin();

        /**
         * Gets the request bean so that the answer can go back through certificationResult.
         */
        void certification(ConnectionBean connectionBean);


        //android js
        void doJsReady(ConnectionBean bean);

        /**
         * Called after the error has been echoed to the game and logged.
         */
        void onJSError(String error);

        /**
         * Called after the engine failure dialog has been shown.
         */
        void onError(String error);

        /**
         * Only getSdkDataSuc and getSdkDataFail count attempts, so the limit of 4 relies on each
         * call being answered by one of them.
         */
        void requestSdk();

        /**
         * Receives the data of a loginFail event as text, or "" when there was none.
         */
        void loginFail(String data);

        /**
         * The URL is either the init URL (HTML mode and fallbacks) or the one built from the zip's
         * host, index page and params.
         */
        void initEngine(NativeConfig nativeConfig,String url);

        /**
         * id is a boxed Integer taken directly from the share bean.
         */
        void share(ConnectionBean connectionBean, Integer id, String name);
    }
}
