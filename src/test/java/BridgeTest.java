/*
 * Checks how the game host starts and talks to its game page. In HTML mode, the engine loads the
 * page under a visible loading view. In zip mode, it unpacks a downloaded package and loads its
 * index page. Failures either fall back to the HTML URL or end in a numbered error dialog. The
 * other tests send bridge messages as JSON and compare the N2J replies, views, console and system
 * logs, and started activities.
 */
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.driverlibrary.activity.ModoGameWebviewActivity;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: start, init config, engine and the game bridge's messages. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends AppTest {
    /**
     * The engine URL expected when the plain HTML page is used; zip mode adds a gameId and channel
     * query to it.
     */
    private static final String HTML_URL = "http://127.0.0.1:18765/game/index.html";

    @Test
    public void htmlModeStartsTheEngineUnderTheLoadingView() {
        start();
        EgretNativeAndroid engine = host.engine();
        assertEquals(HTML_URL, engine.getUrl());
        // The engine's root frame must be the first child of content, which draws it beneath the
        // loading view that is still visible.
        ViewGroup content = (ViewGroup) view(host.top(), "content");
        assertSame(engine.getRootFrameLayout(), content.getChildAt(0));
        assertEquals(View.VISIBLE, view(host.top(), "loading_view").getVisibility());
        // Each of these engine interfaces must be registered. The channel name is the assertion
        // message, so a failure names the missing one.
        for (String channel : new String[]{"@onState", "@onError", "@onJSError", "J2N", "LOG"}) {
            assertTrue(channel, engine.hasInterface(channel));
        }
    }

    @Test
    public void initFailureIsRetriedThenShowsError101() {
        // With init answering an error, start calls /init four times in all, then shows error 101
        // and never creates an engine.
        server.set("init", "error");
        List<String> out = start();
        assertEquals(4, (int) server.hits.get("/init"));
        assertTrue(out.toString(), any(out, "dialog 提示 | 游戏SDK初始化失败，请重启或者联系客服！错误码101"));
        assertEquals(null, host.engine());
    }

    @Test
    public void zipModeUnpacksTheGameAndStartsFromTheIndexPage() {
        server.set("init", "zip");
        start();
        EgretNativeAndroid engine = host.engine();
        assertEquals(HTML_URL + "?gameId=1001&channel=mk", engine.getUrl());
        // The engine must preload from PreloadUtil's path, and index.html must already exist
        // there, which shows the zip was unpacked before the engine started.
        assertEquals(PreloadUtil.preloadPath, engine.config.preloadPath);
        assertTrue(new File(PreloadUtil.preloadPath, "index.html").isFile());
    }

    @Test
    public void brokenZipIsRetriedThenTheHtmlUrlIsUsed() {
        server.set("init", "zip");
        server.set("brokenZip", "on");
        start();
        // A zip that cannot be unpacked is fetched five times before the HTML URL is used instead.
        assertEquals(5, (int) server.hits.get("/game/game.zip"));
        assertEquals(HTML_URL, host.engine().getUrl());
    }

    @Test
    public void brokenJsonIsRetriedThenTheHtmlUrlIsUsed() {
        server.set("init", "zip");
        server.set("brokenJson", "on");
        start();
        // A broken game.json is fetched five times, game.zip is never requested, and the engine
        // ends up on the HTML URL.
        assertEquals(5, (int) server.hits.get("/game/game.json"));
        assertEquals(null, server.hits.get("/game/game.zip"));
        assertEquals(HTML_URL, host.engine().getUrl());
    }

    @Test
    public void zipModeWithoutAHostInTheJsonUrlUsesTheHtmlUrl() {
        server.set("init", "zip");
        // A jsonUrl with no scheme or host makes zip mode fall back to the HTML URL.
        server.set("jsonUrl", "game.json");
        start();
        assertEquals(HTML_URL, host.engine().getUrl());
    }

    @Test
    public void initMessageAnswersWithTheUrl() {
        start();
        List<String> out = steps("{\"event\":\"init\"}");
        // The reply repeats the engine's URL with status success.
        assertTrue(out.toString(), any(out, "N2J {\"event\":\"init\",\"data\":{\"url\":\"" + HTML_URL + "\",\"status\":\"success\"}}"));
    }

    @Test
    public void languageIsSavedConfirmedAndReportedByDoJsReady() {
        start();
        // The first printed line is the doJsReady reply; userLang is empty before any modoSetLang,
        // while sysLang starts with en.
        String ready = steps("{\"event\":\"doJsReady\"}").get(0);
        assertTrue(ready, ready.contains("\"appVersion\":\"1.1.1\"") && ready.contains("\"appVersionCode\":1")
                && ready.contains("\"appVersionNum\":1001001") && ready.contains("\"sysLang\":\"en") && ready.contains("\"userLang\":\"\""));
        // Setting zh-TW answers status "1" and the next doJsReady reports it. Setting an empty
        // string prints no reply but still clears the saved language.
        assertEquals("[N2J {\"event\":\"modoSetLang\",\"data\":{\"status\":\"1\"}}]", steps("{\"event\":\"modoSetLang\",\"data\":\"zh-TW\"}").toString());
        assertTrue(steps("{\"event\":\"doJsReady\"}").get(0).contains("\"userLang\":\"zh-TW\""));
        assertTrue(steps("{\"event\":\"modoSetLang\",\"data\":\"\"}").isEmpty());
        assertTrue(steps("{\"event\":\"doJsReady\"}").get(0).contains("\"userLang\":\"\""));
    }

    @Test
    public void finishedLoadSetsTheBarAndCloseLoadingHidesIt() {
        start();
        ProgressBar bar = (ProgressBar) view(host.top(), "progress_pb");
        // 10 of 30 leaves the bar below 100, and 30 of 30 fills it.
        steps("{\"event\":\"runProgress\",\"data\":{\"total\":30,\"cur\":10,\"proText\":\"\",\"tipText\":\"\"}}");
        assertTrue(bar.getProgress() < 100);
        steps("{\"event\":\"runProgress\",\"data\":{\"total\":30,\"cur\":30,\"proText\":\"\",\"tipText\":\"\"}}");
        assertEquals(100, bar.getProgress());
        // closeLoading sets the bar to 99, not 100, as well as hiding the loading view.
        steps("{\"event\":\"closeLoading\"}");
        assertEquals(99, bar.getProgress());
        assertEquals(View.GONE, view(host.top(), "loading_view").getVisibility());
    }

    @Test
    public void clipboardGetsTheContent() {
        start();
        // The reply's status here is the number 1, while modoSetLang answers with the string "1".
        List<String> out = steps("{\"event\":\"setClipboardData\",\"data\":{\"content\":\"code-42\"}}");
        ClipboardManager clip = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clip.getText().toString());
        assertEquals("[N2J {\"event\":\"setClipboardData\",\"data\":{\"status\":1}}]", out.toString());
    }

    @Test
    public void openUrlShowsTheWebPageAndIgnoresAPayloadWithoutUrl() {
        start();
        // A payload without a url prints nothing and only logs a format error to the console log.
        assertTrue(steps("{\"event\":\"openUrl\"}").isEmpty());
        assertTrue(any(ConsoleLogUtil.getLines(), "openUrl数据格式异常"));
        String url = HTML_URL + "?gameId=1001&channel=mk";
        // A valid url starts ModoGameWebviewActivity, which becomes the top activity and loads
        // exactly that URL in its WebView.
        assertEquals("[started ModoGameWebviewActivity, url " + url + "]", steps("{\"event\":\"openUrl\",\"data\":{\"url\":\"" + url + "\"}}").toString());
        WebView web = findWebView(host.top().getWindow().getDecorView());
        assertTrue(host.top() instanceof ModoGameWebviewActivity);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also checks the type, so a leaf View that is not a WebView falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void debugConsoleShowsTheLoggedLinesAndHides() {
        start();
        steps("{\"event\":\"openDebug\",\"data\":{\"enabled\":true}}");
        ViewGroup frame = host.top().findViewById(android.R.id.content);
        // The console is taken to be the last child added to the content frame.
        TextView console = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, console.getVisibility());
        // The console must already show lines logged before it opened, such as the message about
        // the init request.
        assertTrue(console.getText().toString().contains("请求到SDK的init数据"));
        steps("{\"event\":\"openDebug\",\"data\":{\"enabled\":false}}");
        assertEquals(View.GONE, console.getVisibility());
    }

    @Test
    public void failuresErrorsAndUnknownEvents() {
        start();
        // A loginFail message shows error 104, and an engine error on @onError shows error 102.
        assertTrue(any(steps("{\"event\":\"loginFail\",\"data\":\"x\"}"), "账号登录失败，请重启或者联系客服！错误码104"));
        // Each dialog is dismissed before the next step, so the next check sees only the newest
        // dialog.
        host.topDialog().dismiss();
        assertTrue(any(steps("@onError boom"), "游戏引擎初始化失败，请重启或者联系客服！错误码102"));
        host.topDialog().dismiss();
        // tagModule prints no reply and is checked only in the console log, two steps below.
        steps("{\"event\":\"tagModule\",\"data\":{\"module\":\"bag\"}}");
        // A JS error from the engine goes back to the page as an onJSError N2J message with the
        // text as its msg.
        assertEquals("[N2J {\"event\":\"onJSError\",\"data\":{\"msg\":\"bad js\"}}]", steps("@onJSError bad js").toString());
        assertTrue(any(ConsoleLogUtil.getLines(), "tagModule:"));
        // Lines on the LOG channel go to the console log as H5日志输出 followed by the level, a colon
        // and the text.
        steps("LOG {\"logLvl\":\"info\",\"text\":\"hello\"}");
        assertTrue(any(ConsoleLogUtil.getLines(), "H5日志输出：info:hello"));
        // An unknown event gets an N2J reply with an err field that names it.
        assertEquals("[N2J {\"event\":\"noSuch\",\"err\":\"调用方法不存在，方法名：noSuch\"}]", steps("{\"event\":\"noSuch\"}").toString());
        // reloadGame finishes MainActivity, starts a new one and starts the engine again on the
        // HTML URL.
        List<String> reload = steps("{\"event\":\"reloadGame\"}");
        assertTrue(reload.toString(), reload.contains("finished MainActivity") && reload.contains("started MainActivity")
                && reload.contains("engine " + HTML_URL));
    }

    @Test
    public void backAsksAndPlayOnKeepsTheGame() {
        start();
        // Back opens an exit confirmation, and tapping 再玩一会 closes it while leaving the activity
        // running.
        assertTrue(any(steps("back"), "dialog 退出确认 | 确定要退出游戏吗？"));
        steps("tap 再玩一会");
        assertEquals(null, host.topDialog());
        assertFalse(host.top().isFinishing());
    }

    @Test
    public void loggingOnlyEventsReachMainActivity() {
        start();
        // Each row holds an event name, its JSON data and a fragment that MainActivity must log
        // under the Modo_HZW tag; loginSuccess, for instance, must log something containing
        // loginSuc.
        String[][] events = {{"modoShare", "{\"id\":1,\"name\":\"n\"}", "share"}, {"modoCertification", "{}", "certification"},
                {"modoAccountCreate", "{\"accountId\":\"a\"}", "accountCreate"}, {"modoAccountLogin", "{}", "accountLogin"},
                {"modoRoleCreate", "{\"roleId\":1}", "roleCreate"}, {"modoRoleLogin", "{\"roleId\":1}", "roleLogin"},
                {"modoSetRoleLevel", "{\"roleLevel\":2}", "roleLevelUp"}, {"sdk2Adjust", "{\"e\":1}", "sdk2Adjust"},
                {"exitGame", "{}", "exitGame"}, {"modoExitApp", "{}", "modoExitApp"},
                {"showConversation", "{\"p\":1}", "showConversation"}, {"loginSuccess", "{}", "loginSuc"}};
        for (String[] event : events) {
            // The log is cleared for each event, so a match can only come from that event's
            // message.
            ShadowLog.clear();
            steps("{\"event\":\"" + event[0] + "\",\"data\":" + event[1] + "}");
            // The event name is the assertion message, so a failure names the event that logged
            // nothing.
            assertTrue(event[0], any(logs(), event[2]));
        }
    }

    /**
     * Collects only the message text of Modo_HZW entries from the log that Robolectric captures.
     */
    private static List<String> logs() {
        List<String> messages = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Modo_HZW")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
