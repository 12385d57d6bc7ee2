/*
 * Base for the app tests. Each test starts from a fresh process and a new StandInServer, drives
 * the app through a Host with text steps, and collects the lines the host prints so tests can
 * search them. Helpers also swap FusionSDK's private listener for a recording proxy and run the
 * guest sign-in path.
 */
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts each test as a new install: fresh process, stand-in server, no permission held. */
public abstract class AppTest {
    protected StandInServer server;
    protected Host host;

    @Before
    public void startServer() throws Exception {
        Host.freshProcess();
        server = new StandInServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected List<String> start() {
        // host is set only here, so start must run before steps, text or any other helper that
        // reads host.
        host = new Host().start();
        return host.out;
    }

    protected List<String> steps(String... lines) {
        List<String> printed = new ArrayList<>();
        for (String line : lines) {
            // The output of all the lines is joined in order, so a caller cannot tell which step
            // printed a given line.
            printed.addAll(host.step(line));
        }
        return printed;
    }

    protected String text(String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    protected View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** Records what FusionSDK reports to the game's listener; passes it on when delegate is true. */
    protected List<String> recordListener(boolean delegate) throws ReflectiveOperationException {
        // The field is looked up by name, so renaming FusionSDK.listener breaks this helper at run
        // time, not at compile time.
        Field field = FusionSDK.class.getDeclaredField("listener");
        field.setAccessible(true);
        List<String> calls = new ArrayList<>();
        // The current listener is read before it is replaced. With delegate false, calls are only
        // recorded; with true, the old listener still receives each call after it is recorded.
        field.set(FusionSDK.getInstance(), recorder(calls, delegate ? field.get(FusionSDK.getInstance()) : null));
        return calls;
    }

    protected FusionSDKListener recorder(List<String> calls, Object inner) {
        return (FusionSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusionSDKListener.class}, (proxy, method, args) -> {
                    // Each call becomes one line, such as "onPayFailed [3, -1, 支付未完成]". A method
                    // with no arguments prints null for its args, as in "onPaySuccess null".
                    calls.add(method.getName() + " " + Arrays.deepToString(args));
                    // Returns null when not delegating, which is enough because every listener
                    // method returns void.
                    return inner != null ? method.invoke(inner, args) : null;
                });
    }

    /** A signed-in guest: init, first login as a guest with storage granted, into the game. */
    protected List<String> signInAsGuest() {
        // The steps depend on their order: each one acts on the screen the one before it left
        // open.
        return steps("{\"event\":\"init\"}", "{\"event\":\"modoLogin\"}", "tap 游客登录", "grant", "tap 进入游戏");
    }

    /**
     * This is a substring match, so part can be any piece of a printed line.
     */
    protected static boolean any(List<String> lines, String part) {
        for (String line : lines) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
