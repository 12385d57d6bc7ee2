/*
 * Robolectric tests drive the app with scripted steps (game JSON messages, taps, permission
 * answers) after start(), usually signing in as a guest first. Each test then checks what the
 * server object recorded (orders, roles, request hits) together with the listener calls and the
 * printed host output. The last test calls the static FusionSDKUtils bridge directly instead of
 * sending game messages, so it settles the host itself after each call.
 */
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.mk.sdk.MkSDK;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.modohzw.MainActivity;
import com.welbelix.modohzw.MkJob;
import com.welbelix.modohzw.job.FusionSDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: pay, role report, float view and user centre, switch account, exit, FusionSDKUtils. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest extends AppTest {

    /**
     * Builds a modoPay game message in which only cpOrderId varies, so two orders can be told
     * apart and one of them marked paid. totalFee is 648 here and comes back as payMoney 6.48, a
     * division by 100.
     */
    private static String pay(String cpOrderId) {
        return "{\"event\":\"modoPay\",\"data\":{\"totalFee\":648,\"cpOrderId\":\"" + cpOrderId + "\",\"serverId\":\"1\","
                + "\"serverName\":\"S1\",\"roleId\":\"7\",\"roleName\":\"hero\",\"roleLevel\":3,\"productId\":\"gem60\","
                + "\"productName\":\"60钻石\",\"productDescription\":\"60颗钻石\",\"productCount\":1,\"reta\":10,"
                + "\"customInfo\":\"ext\",\"number\":1}}";
    }

    /**
     * Builds a modoTagCustEvent message in which only uploadRoleAction varies. serverId and roleId
     * are JSON numbers here, not strings as in pay, yet they are read back as the string "7".
     */
    private static String report(int action) {
        return "{\"event\":\"modoTagCustEvent\",\"data\":{\"serverId\":1,\"serverName\":\"S1\",\"roleId\":7,\"roleName\":\"hero\","
                + "\"roleLevel\":3,\"vipLevel\":2,\"roleChangeTime\":\"t\",\"jhMNum\":10,\"createRoleTime\":\"c\",\"uploadRoleAction\":" + action + "}}";
    }

    /**
     * The first order has not been paid, so the listener gets onPayFailed. Once cp-2 is marked
     * paid before its pay, the listener gets onPaySuccess and the second stored order has status
     * 1.
     */
    @Test
    public void payGoesToBillingAndOnlyAPaidOrderSucceeds() throws Exception {
        start();
        signInAsGuest();
        List<String> calls = recordListener(true);
        steps(pay("cp-1"));
        JsonObject order = server.orders.get(0);
        // A delta of 0 requires the exact double 6.48, which is the 648 of totalFee divided by
        // 100.
        assertEquals(6.48, order.get("payMoney").getAsDouble(), 0);
        // Joining five fields with spaces lets one assertion show that cpOrderId, productId,
        // productName, productDescription and customInfo reach the order unchanged.
        assertEquals("cp-1 gem60 60钻石 60颗钻石 ext", order.get("cpOrderId").getAsString() + " " + order.get("goodsId").getAsString() + " "
                + order.get("goodsName").getAsString() + " " + order.get("goodsDesc").getAsString() + " " + order.get("cpExt").getAsString());
        assertEquals("[onPayFailed [3, -1, 支付未完成]]", calls.toString());
        // The order is marked paid before it is placed, so the check that follows the pay finds it
        // paid.
        server.markPaid("cp-2");
        // Clearing the list leaves only the callbacks of the second pay to compare.
        calls.clear();
        steps(pay("cp-2"));
        assertEquals("[onPaySuccess null]", calls.toString());
        assertEquals(1, server.orders.get(1).get("status").getAsInt());
    }

    /**
     * Without a signed-in user, pay creates no order. With orderRealName on, pay opens a 实名认证
     * dialog first, and cancelling that dialog still creates no order.
     */
    @Test
    public void payIsRefusedWithoutUserAndWaitsForARealNameWhenAsked() throws Exception {
        start();
        steps("{\"event\":\"init\"}");
        List<String> calls = recordListener(true);
        steps(pay("cp-1"));
        assertTrue(server.orders.isEmpty());
        assertEquals("[onPayFailed [3, -1, 支付未完成]]", calls.toString());
        server.set("orderRealName", "on");
        steps("{\"event\":\"modoLogin\"}", "tap 游客登录", "grant", "tap 进入游戏");
        calls = recordListener(true);
        List<String> out = steps(pay("cp-3"));
        // Passing out.toString() as the message prints the whole step output if no 实名认证 dialog
        // appears.
        assertTrue(out.toString(), any(out, "dialog 实名认证"));
        steps("tap 取消");
        // The list is still empty after the cancel, so no order is placed before the dialog is
        // answered.
        assertTrue(server.orders.isEmpty());
        assertEquals("[onPayFailed [3, -1, 支付未完成]]", calls.toString());
    }

    @Test
    public void roleReportsSubmitActionsOneToFive() {
        start();
        signInAsGuest();
        String[] types = {"selectServer", "createRole", "startGame", "levelUp", "logout"};
        // The loop covers actions 0 to 6. Every action is acknowledged with status "0", but only 1
        // to 5 are submitted, so 0 and 6 fall outside the range on both sides.
        for (int action = 0; action <= 6; action++) {
            assertEquals("[N2J {\"event\":\"modoTagCustEvent\",\"data\":{\"status\":\"0\"}}]", steps(report(action)).toString());
        }
        // Five roles come from actions 1 to 5.
        assertEquals(5, server.roles.size());
        // Action n maps to types[n - 1]. For example, action 1 gives selectServer and action 3
        // gives startGame.
        for (int i = 0; i < 5; i++) {
            JsonObject role = server.roles.get(i);
            // roleChangeTime "t" is stored as levelupTime.
            assertEquals(types[i] + " 7 hero 3 2 t c", role.get("submitType").getAsString() + " " + role.get("roleId").getAsString() + " "
                    + role.get("roleName").getAsString() + " " + role.get("roleLevel").getAsString() + " "
                    + role.get("vipLevel").getAsString() + " " + role.get("levelupTime").getAsString() + " "
                    + role.get("createRoleTime").getAsString());
        }
        // After initCreate and initSDK, a report of action 3 also opens a dialog that names
        // startGame, the same mapping the loop checked.
        FusionSDKUtils.initCreate(host.top());
        FusionSDKUtils.initSDK();
        List<String> out = steps(report(3));
        assertTrue(out.toString(), any(out, "dialog 上报角色数据：startGame"));
    }

    @Test
    public void floatViewOpensTheUserCentreAndLogoutNeedsAUser() {
        start();
        steps("{\"event\":\"init\"}");
        FusionSDK.getInstance().logout(host.top());
        // Calls made outside steps() must settle the host by hand, because only Host.step settles
        // for itself.
        host.settle();
        // Logging out with no signed-in user only shows a toast.
        assertTrue(any(host.out, "toast 用户未登陆"));
        signInAsGuest();
        FusionSDK.getInstance().showFloatView(host.top(), true);
        steps("tap 用户中心");
        assertTrue(host.top() instanceof MKUserCenterActivity);
        String name = MkSDK.getInstance().getCurrentUser().getUsername();
        assertEquals("账号：" + name, text("mk_center_name"));
        assertEquals("ID：" + server.accounts.get(name).userId, text("mk_center_id"));
        // After Back, find throws if the float view's 用户中心 button is gone, so this line asserts
        // the button is still shown.
        steps("back");
        host.find("用户中心");
        FusionSDK.getInstance().showFloatView(host.top(), false);
        assertThrowsNoView("用户中心");
        // Once a user is signed in, logout leaves MKUserCenterActivity on top instead of showing
        // the toast.
        FusionSDK.getInstance().logout(host.top());
        host.settle();
        assertTrue(host.top() instanceof MKUserCenterActivity);
    }

    /**
     * Passes only when host.find throws IllegalArgumentException, which it does when no visible
     * view matches by id name or text. Any other exception propagates to the caller.
     */
    private void assertThrowsNoView(String name) {
        try {
            host.find(name);
            // AssertionError is not caught by the handler below, so it escapes and fails the test.
            throw new AssertionError(name + " still shown");
        } catch (IllegalArgumentException expected) {
            // gone
        }
    }

    @Test
    public void switchAccountLogsOutAndRestartsTheGame() throws Exception {
        start();
        signInAsGuest();
        // Logout while signed in opens the screen that holds 切换账号.
        FusionSDK.getInstance().logout(host.top());
        host.settle();
        List<String> calls = recordListener(true);
        List<String> out = steps("tap 切换账号");
        assertEquals("[onLogoutSuccess null]", calls.toString());
        assertNull(MkSDK.getInstance().getCurrentUser().getUserId());
        // The default given is true, so reading false proves false was stored.
        assertEquals(false, MKSharedPreferencesUtils.getParam(host.top(), "isAutoLogin", true));
        // The host prints "finished" and "started" lines for activities, so both lines together
        // mean MainActivity was restarted.
        assertTrue(out.toString(), out.toString().contains("finished MainActivity") && out.toString().contains("started MainActivity"));
        // With auto-login now off, modoLogin opens MKLoginActivity instead of signing in silently.
        steps("{\"event\":\"init\"}", "{\"event\":\"modoLogin\"}");
        assertTrue(host.top() instanceof MKLoginActivity);
    }

    @Test
    public void exitAsksAndOnlyYesEndsTheGame() throws Exception {
        start();
        steps("{\"event\":\"init\"}");
        List<String> calls = recordListener(false);
        new MkJob().exit(host.top());
        host.settle();
        assertTrue(host.top() instanceof MKExitActivity);
        steps("tap 取消");
        assertTrue(host.top() instanceof MainActivity);
        // Cancelling fires no listener callback at all.
        assertTrue(calls.isEmpty());
        // The first exit was dismissed, so a second one is needed to reach 确定.
        new MkJob().exit(host.top());
        host.settle();
        steps("tap 确定");
        assertEquals("[onExitSuccess null]", calls.toString());
    }

    /**
     * The static bridge is exercised end to end: init reaches /mk/init once, login starts the
     * guest flow, and a malformed pay is dropped. Role submits and bi data both record roles, an
     * unknown ext method yields no callback, and the IMEI follows the phone permission.
     */
    @Test
    public void fusionSdkUtilsBridgeAfterInitCreate() throws Exception {
        start();
        FusionSDKUtils.initCreate(host.top());
        FusionSDKUtils.initSDK();
        host.settle();
        // Exactly one request reaches /mk/init, so initCreate plus initSDK start init only once.
        assertEquals(1, (int) server.hits.get("/mk/init"));
        assertEquals("mk 1001", FusionSDKUtils.getChannel(host.top()));
        assertEquals(FusionSDK.getVersion(), FusionSDKUtils.getVersion());
        assertTrue(FusionSDKUtils.logoutBtnIsAdheretUsercenter());
        FusionSDKUtils.login();
        host.settle();
        steps("tap 游客登录", "grant", "tap 进入游戏");
        List<String> calls = recordListener(false);
        // The pay JSON carries only goods_id and pay_money.
        FusionSDKUtils.pay("{\"goods_id\":\"g1\",\"pay_money\":6}");
        // Malformed JSON must neither throw here nor place an order; the order count of 1 checked
        // below proves it was dropped.
        FusionSDKUtils.pay("{not json");
        host.settle();
        assertEquals(1, server.orders.size());
        JsonObject order = server.orders.get(0);
        // goodsName is absent, so it comes back empty and leaves two spaces after g1. pay_money 6
        // stays 6.0, unlike totalFee 648, which became 6.48. payType is 0.
        assertEquals("g1  6.0 0", order.get("goodsId").getAsString() + " " + order.get("goodsName").getAsString() + " "
                + order.get("payMoney").getAsDouble() + " " + order.get("payType").getAsInt());
        // Both calls record a role, in call order: createRole first, then startGame.
        FusionSDKUtils.submitGameRoleInfo(host.top(), "createRole", "{\"roleID\":\"9\"}");
        FusionSDKUtils.sendBiData(host.top(), "startGame", "{\"roleID\":\"9\",\"action\":\"x\"}");
        host.settle();
        assertEquals("createRole startGame", server.roles.get(0).get("submitType").getAsString() + " " + server.roles.get(1).get("submitType").getAsString());
        assertTrue(host.out.toString(), any(host.out, "\"action\":\"openRoleList\""));
        assertTrue(host.out.toString(), any(host.out, "\"phylum\":\"28\"") && any(host.out, "\"classfield\":\"start\""));
        // While a dialog is shown, Host.find searches only the topmost one, so the dialogs must be
        // tapped away before the float button can be found.
        steps("tap 确定", "tap 确定");
        FusionSDKUtils.showFloatView("{\"is_show\":\"true\"}");
        host.find("用户中心");
        // The listener holds only the one failure from the valid pay; the malformed one added
        // nothing.
        assertEquals("[onPayFailed [3, -1, 支付未完成]]", calls.toString());
        calls.clear();
        FusionSDKUtils.callExtMethod(host.top(), "getAndroidId");
        FusionSDKUtils.callExtMethod(host.top(), "noSuchMethod");
        // One call for two requests shows that noSuchMethod yields no callback.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onCallExtMethodResult [getAndroidId, true, ["));
        // Without READ_PHONE_STATE, the IMEI comes back as an empty string rather than null.
        assertEquals("", FusionSDKUtils.getPhoneIMEI());
        Application app = RuntimeEnvironment.getApplication();
        // The Robolectric shadows grant the permission and set the device id that getPhoneIMEI
        // then returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", FusionSDKUtils.getPhoneIMEI());
        FusionSDKUtils.logout("{}");
        host.settle();
        assertTrue(host.top() instanceof MKUserCenterActivity);
        assertFalse(host.top().isFinishing());
    }
}
