/*
 * Implements IJob by forwarding each call to the FusionSDK singleton, turning the app's OrderInfo
 * and GameRoleInfo into the SDK's own inputs. initSDK registers an SDKDemoListener, login and pay
 * pass straight through, and submitGameRoleInfo maps a numeric data type to an event name and
 * sends the role fields as a JSON string. logout and showFloatView do nothing, and exit goes
 * through FusionSDKUtils.
 */
package com.welbelix.modohzw;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.modohzw.entity.GameRoleInfo;
import com.welbelix.modohzw.entity.OrderInfo;
import com.welbelix.modohzw.inf.IJob;
import com.welbelix.modohzw.job.FusionSDKUtils;
import com.welbelix.modohzw.job.SDKDemoListener;
import com.mk.sdk.utils.MkLog;

import org.json.JSONObject;

public class MkJob implements IJob {

    @Override
    public void initSDK(Activity activity) {
        FsInitParams fsInitParams = new FsInitParams();
        fsInitParams.logLevel = 1;
        //是否自动弹出上报用户信息提示框
        fsInitParams.showSubmitDataTipDialog = false;

        // The listener gets the same activity that FusionSDK is initialised with.
        FusionSDK.getInstance().init(activity, fsInitParams, new SDKDemoListener(activity));
    }

    @Override
    public void login(Activity activity) {
        FusionSDK.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        FsPayParams fsPayParams = new FsPayParams();

        //订单号（Cp订单号）
        fsPayParams.setCpOrderId(orderInfo.getOrderID());
        // Each OrderInfo field is copied one to one; the CP order ID becomes the SDK's cpOrderId.
        fsPayParams.setGoodsId(orderInfo.getGoodsID());
        //订单名称
        fsPayParams.setGoodsName(orderInfo.getGoodsName());
        //订单详细信息
        fsPayParams.setGoodsDesc(orderInfo.getGoodsDesc());
        fsPayParams.setCpExt(orderInfo.getExtInfo());
        //订单费用(单位是元)
        fsPayParams.setPayMoney(orderInfo.getPayMoney());
        FusionSDK.getInstance().pay(activity, fsPayParams);
    }

    @Override
    public void exit(Activity activity) {
        FusionSDKUtils.exit();
    }

    @Override
    public void showFloatView(Activity activity, boolean isDisplay) {

    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {

        // Each known commit constant picks an event name; an unknown value leaves submitType
        // empty.
        int dataType = gameRoleInfo.getDataType();
        String submitType = "";
        if (dataType == GameRoleInfo.COMMIT_CREATE_ROLE) {
            submitType = "createRole";
        } else if (dataType == GameRoleInfo.COMMIT_SELECT_SERVER) {
            submitType = "selectServer";
        } else if (dataType == GameRoleInfo.COMMIT_START_GAME) {
            submitType = "startGame";
        } else if (dataType == GameRoleInfo.COMMIT_LEVEL_UP) {
            submitType = "levelUp";
        } else if (dataType == GameRoleInfo.COMMIT_LOGOUT) {
            submitType = "logout";
        }

        // Unrecognised data types return here, so nothing reaches FusionSDK for them.
        if(TextUtils.isEmpty(submitType)){
            return;
        }
        // A failure while building the JSON or submitting is logged and the report is dropped.
        try {
            JSONObject jsObject = new JSONObject();
            jsObject.put("roleID", gameRoleInfo.getRoleID());
            jsObject.put("roleName", gameRoleInfo.getRoleName());
            jsObject.put("roleLevel", gameRoleInfo.getRoleLevel());
            jsObject.put("serverID", gameRoleInfo.getServerID());
            jsObject.put("serverName", gameRoleInfo.getServerName());
            jsObject.put("vipLevel", gameRoleInfo.getVipLevel());
            jsObject.put("familyName", gameRoleInfo.getFamilyName());
            jsObject.put("coinNum", gameRoleInfo.getCoinNum());
            jsObject.put("extras", gameRoleInfo.getExtras());
            // MainActivity's report callback never sets roleCategory, so this carries whatever
            // GameRoleInfo holds by default.
            jsObject.put("roleCategory", gameRoleInfo.getRoleCategory());
            jsObject.put("createRoleTime", gameRoleInfo.getCreateRoleTime());
            // The role change time is sent under the key levelupTime.
            jsObject.put("levelupTime", gameRoleInfo.getRoleChangeTime());

            // The role data is passed as a serialised JSON string, together with the event name
            // chosen above.
            FusionSDK.getInstance().submitGameData(activity, submitType, jsObject.toString());

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}
