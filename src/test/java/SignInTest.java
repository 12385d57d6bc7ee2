/*
 * Robolectric tests cover init through the fusion layer and the sign-in flows: guest, account,
 * phone, auto-login, real name and the storage permission. They drive these with scripted steps.
 * Results are checked against the server's accounts and hits, the saved preferences, the local
 * account table, files on external storage and the modoLogin message sent to the game.
 */
import android.os.Environment;

import com.mk.sdk.MkSDK;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.reyun.sdk.ReYunGame;
import com.welbelix.modohzw.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 3: the fusion layer's init and the MK sign-in flows. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    /**
     * Throws NullPointerException if the server holds no account of that name.
     */
    private String userId(String username) {
        return server.accounts.get(username).userId;
    }

    /**
     * Gives the tail of the modoLogin reply that follows accessToken. Tests match it as a
     * substring, so the token need not be known.
     */
    private static String loginLine(String userId) {
        return "\"channelName\":\"mkna\",\"channelUid\":\"374\",\"status\":\"0\",\"userId\":\"" + userId + "\"}}";
    }

    @Test
    public void initMessageInitsMkThroughFusion() throws Exception {
        start();
        steps("{\"event\":\"init\"}");
        assertEquals(1, (int) server.hits.get("/mk/init"));
        // The client uuid is "mk" followed by 32 lowercase hex digits.
        assertTrue(((String) MKSharedPreferencesUtils.getParam(host.top(), "client_uuid", "")).matches("mk[0-9a-f]{32}"));
        assertTrue(host.top().getDatabasePath("mk_sdk.db").isFile());
        // The tracking stub keeps the key it was initialised with.
        assertEquals("ry-app-1001", ReYunGame.appKey);
        List<String> calls = new ArrayList<>();
        FusionSDK.getInstance().init(host.top(), new FsInitParams(), recorder(calls, null));
        host.settle();
        assertEquals("[onInitSuccess [MK初始化成功]]", calls.toString());
        // Changing the key stored for game 1001 makes the next init fail with code 1 and the
        // message naming 1001.
        server.games.put("1001", "another-key");
        calls.clear();
        FusionSDK.getInstance().init(host.top(), new FsInitParams(), recorder(calls, null));
        host.settle();
        assertEquals("[onInitFailed [1, -1, 游戏ID或apiKey错误：1001]]", calls.toString());
    }

    @Test
    public void firstLoginAsGuestRegistersSavesAndEntersTheGame() {
        start();
        List<String> out = steps("{\"event\":\"init\"}", "{\"event\":\"modoLogin\"}");
        assertTrue(host.top() instanceof MKMainActivity);
        out = steps("tap 游客登录", "grant");
        assertTrue(host.top() instanceof MKGuestRegisterTipActivity);
        // The label prefixes are stripped to get the raw account name and password.
        String name = text("mk_tip_account").replace("账号：", "");
        String password = text("mk_tip_password").replace("密码：", "");
        assertEquals(password, server.accounts.get(name).password);
        // Type 3 marks a guest account; account and phone registration below give types 1 and 2.
        assertEquals(3, server.accounts.get(name).type);
        assertEquals(name, MKSharedPreferencesUtils.getParam(host.top(), "username", ""));
        assertEquals(true, MKSharedPreferencesUtils.getParam(host.top(), "isAutoLogin", false));
        MkSdkLocalAccountInfo saved = MkSdkDBHelper.getInstance().getAllDBAccountInfos(host.top()).get(0);
        assertEquals(name + " " + password + " 3", saved.getAccount() + " " + saved.getPassword() + " " + saved.getLoginType());
        // A length above 0 proves a non-empty image was written for this account.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MkSdk/mk_account_" + name + ".png").length() > 0);
        out = steps("tap 进入游戏");
        String token = MkSDK.getInstance().getCurrentUser().getAccessToken();
        // The expected line is rebuilt from the current user's token plus loginLine, so the whole
        // modoLogin reply is matched.
        assertTrue(out.toString(), any(out, "N2J {\"event\":\"modoLogin\",\"data\":{\"accessToken\":\"" + token + "\"," + loginLine(userId(name))));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void accountRegisterLoginEmptyFieldsAndWrongPassword() throws Exception {
        start();
        // Host.step trims the line before splitting, so "type mk_username " leaves two words and
        // sets the field to an empty string.
        steps("{\"event\":\"init\"}", "{\"event\":\"modoLogin\"}", "tap 账号登录", "type mk_username ", "type mk_password ");
        assertTrue(any(steps("tap 登录"), "toast 账号或密码不能为空"));
        // Null rather than 0 means no request reached the login path at all.
        assertEquals(null, server.hits.get("/mk/user/login"));
        steps("type mk_username alice", "type mk_password secret1", "tap 注册", "grant");
        assertEquals(1, server.accounts.get("alice").type);
        assertTrue(any(steps("tap 进入游戏"), loginLine(userId("alice"))));
        // Turning auto-login off makes the next modoLogin show the login screen instead of signing
        // in silently.
        MKSharedPreferencesUtils.setParam(host.top(), "isAutoLogin", false);
        steps("{\"event\":\"modoLogin\"}");
        assertTrue(host.top() instanceof MKLoginActivity);
        // The login screen is prefilled with the last account.
        assertEquals("alice", text("mk_username"));
        List<String> calls = recordListener(true);
        assertTrue(any(steps("type mk_password wrong", "tap 登录"), "toast 账号或密码错误"));
        // The first callback recorded is the failure: channel mk, code 2, then -1 and the toast's
        // text.
        assertEquals("onLoginFailed [mk, 2, -1, 账号或密码错误]", calls.get(0));
        List<String> out = steps("type mk_password secret1", "tap 登录");
        assertTrue(out.toString(), any(out, loginLine(userId("alice"))));
        assertTrue(any(out, "finished MKLoginActivity"));
    }

    @Test
    public void phoneRegisterLoginAndTheForcedPhoneCheck() {
        start();
        steps("{\"event\":\"init\"}", "{\"event\":\"modoLogin\"}", "tap 手机登录", "type mk_phone 13800000001",
                "type mk_code 2468", "type mk_phone_password pw1", "tap 注册", "grant");
        assertEquals(2, server.accounts.get("13800000001").type);
        assertTrue(any(steps("tap 进入游戏"), loginLine(userId("13800000001"))));
        // With phoneCheck on, a login with the saved phone account is sent to MKPhoneLoginActivity
        // to bind the phone before it completes.
        server.set("phoneCheck", "on");
        MKSharedPreferencesUtils.setParam(host.top(), "isAutoLogin", false);
        steps("{\"event\":\"modoLogin\"}", "tap 登录");
        assertTrue(host.top() instanceof MKPhoneLoginActivity);
        assertEquals("请绑定手机号完成验证", text("mk_phone_title"));
        List<String> out = steps("type mk_phone 13800000001", "type mk_code 1357", "tap 登录");
        assertTrue(out.toString(), any(out, loginLine(userId("13800000001"))));
    }

    @Test
    public void laterLoginsAutoLoginOrOfferTheLocalAccounts() {
        start();
        signInAsGuest();
        String name = (String) MKSharedPreferencesUtils.getParam(host.top(), "username", "");
        List<String> out = steps("{\"event\":\"modoLogin\"}");
        // No "started" line means auto-login signed in without opening any activity.
        assertFalse(out.toString(), any(out, "started"));
        assertTrue(out.toString(), any(out, loginLine(userId(name))));
        // Clearing the server's accounts makes the saved credentials fail on the next auto-login.
        server.accounts.clear();
        assertTrue(any(steps("{\"event\":\"modoLogin\"}"), "toast 账号或密码错误"));
        assertEquals(false, MKSharedPreferencesUtils.getParam(host.top(), "isAutoLogin", true));
        // The failed auto-login leaves no dialog over the top activity.
        assertNull(host.topDialog());
        steps("{\"event\":\"modoLogin\"}");
        assertTrue(host.top() instanceof MKLoginActivity);
        host.find(name);
        // A second local guest account, type 3, is added so that two guests exist.
        MkSdkDBHelper.getInstance().insertOrUpdate(host.top(), "mk20000000", "pw", 3);
        steps("back");
        // With isFirstLogin set and two local guests, 游客登录 refuses and stays on MKLoginActivity
        // with a toast.
        MKSharedPreferencesUtils.setParam(host.top(), "isFirstLogin", true);
        steps("{\"event\":\"modoLogin\"}");
        out = steps("tap 游客登录");
        assertTrue(out.toString(), any(out, "toast 本地存在多个游客账号，请选择对应的账号！"));
        assertTrue(host.top() instanceof MKLoginActivity);
    }

    @Test
    public void realNameAtLoginIsSentOrSkipped() {
        server.set("realName", "on");
        start();
        steps("{\"event\":\"init\"}", "{\"event\":\"modoLogin\"}", "tap 游客登录");
        // The 5-digit id number is rejected; the name typed here is kept, so only the id number is
        // retyped below.
        List<String> out = steps("type mk_real_name 张三", "type mk_id_number 12345", "tap 提交");
        assertTrue(out.toString(), any(out, "toast 请输入正确的姓名和身份证号码"));
        steps("type mk_id_number 11010119900307123X", "tap 提交", "grant", "tap 进入游戏");
        // The first local account is the guest just created.
        MkSdkLocalAccountInfo guest = MkSdkDBHelper.getInstance().getAllDBAccountInfos(host.top()).get(0);
        assertTrue(server.accounts.get(guest.getAccount()).realName);
        assertTrue(host.top() instanceof MainActivity);
        MKSharedPreferencesUtils.setParam(host.top(), "isAutoLogin", false);
        steps("{\"event\":\"modoLogin\"}", "type mk_username carol", "type mk_password pw3", "tap 注册");
        // 取消 skips the real-name step, yet carol still signs in with realName false.
        out = steps("tap 取消", "tap 进入游戏");
        assertFalse(server.accounts.get("carol").realName);
        assertTrue(out.toString(), any(out, loginLine(userId("carol"))));
    }

    @Test
    public void storagePermissionRefusedGuidesToSettingsAndChecksAgain() {
        start();
        steps("{\"event\":\"init\"}", "{\"event\":\"modoLogin\"}", "tap 游客登录");
        List<String> out = steps("deny");
        assertTrue(out.toString(), any(out, "dialog 当前的设置将导致无法正常运行游戏。"));
        out = steps("tap 设置");
        // The host prints "opened" for an intent that names no app activity and holds it as the
        // page on screen.
        assertTrue(out.toString(), any(out, "opened android.settings.APPLICATION_DETAILS_SETTINGS package:com.welbelix.modohzw"));
        // Back closes the settings page with RESULT_CANCELED, and the app checks again and shows
        // the same dialog, since nothing was granted.
        assertTrue(any(steps("back"), "dialog 当前的设置将导致无法正常运行游戏。"));
        // With no pending request and the settings page open, grant gives WRITE_EXTERNAL_STORAGE
        // directly, as a switch on that page would.
        steps("tap 设置", "grant");
        out = steps("back");
        assertTrue(out.toString(), any(out, "started MKGuestRegisterTipActivity"));
        // Only one account is saved despite the repeated permission checks.
        assertEquals(1, MkSdkDBHelper.getInstance().getAllDBAccountInfos(host.top()).size());
    }
}
