/*
 * Stand-in for the device and the player around the app (Robolectric is the host): starts
 * MainActivity, carries the game's messages to the Egret engine stand-in, taps, types, presses
 * Back, answers permission requests, lets the main looper and the app's "bg-" threads settle,
 * and reports what changed (N2J messages, activities, toasts, dialogs). Used by Play and the tests.
 */

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welbelix.modohzw.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    public final List<String> out = new ArrayList<>();
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Activity> paused = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private EgretNativeAndroid engine;
    private boolean engineShown;
    private int n2jSeen, toastsSeen, dialogsSeen;
    private Intent external;
    private Activity externalStarter;

    /** What a new process starts with: the app's singletons and static state cleared. */
    public static void freshProcess() throws ReflectiveOperationException {
        String[] classes = {"com.welbelix.modohzw.MainActivity", "com.welbelix.modohzw.job.FusionSDKUtils",
                "com.welbelix.fusionsdk.FusionSDK", "com.welbelix.fusionsdk.helper.FusionConfigParamsHelper",
                "com.welbelix.permission.MkPermissionHandler", "com.mk.sdk.MkSDK", "com.mk.sdk.job.MkSdkJob",
                "com.mk.sdk.db.MkSdkDBHelper", "com.mk.sdk.utils.UsLocalSaveHelper", "com.mk.sdk.utils.SdkPermissionHandler",
                "com.mk.sdk.utils.SdkPayment", "com.mk.sdk.ui.views.GameSDKFloatView",
                "com.lorriria.driverlibrary.util.SPUtil", "org.egret.egretnativeandroid.EgretNativeAndroid"};
        for (String name : classes) {
            for (java.lang.reflect.Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    public Host start() {
        open(Robolectric.buildActivity(MainActivity.class));
        settle();
        return this;
    }

    private void open(ActivityController<? extends Activity> controller) {
        if (!screens.isEmpty() && !top().isFinishing()) {
            screens.get(screens.size() - 1).pause();
            paused.add(top());
        }
        screens.add(controller);
        print("started " + controller.get().getClass().getSimpleName());
        controller.setup();
    }

    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    public EgretNativeAndroid engine() {
        return EgretNativeAndroid.latest();
    }

    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** One step of a script; returns the lines it printed. */
    public List<String> step(String line) {
        int from = out.size();
        String[] words = line.trim().split(" ", 3);
        boolean toGame = line.startsWith("{") || words[0].equals("@onError") || words[0].equals("@onJSError") || words[0].equals("LOG");
        if (toGame && engine() == null) {
            print("no engine: the game is not running");
        } else if (line.startsWith("{")) {
            engine().deliver("J2N", line);
        } else if (toGame) {
            engine().deliver(words[0], line.substring(words[0].length()).trim());
        } else if (words[0].equals("tap")) {
            find(line.substring(4).trim()).performClick();
        } else if (words[0].equals("type")) {
            ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
        } else if (words[0].equals("back")) {
            back();
        } else if (words[0].equals("grant") || words[0].equals("deny")) {
            answerPermissions(words[0].equals("grant"));
        } else {
            throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
        return new ArrayList<>(out.subList(from, out.size()));
    }

    private void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (external != null) {
            print("closed " + external.getAction());
            Intent request = external;
            external = null;
            shadowOf(externalStarter).receiveResult(request, Activity.RESULT_CANCELED, null);
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** The player's answer to the permission request on screen, or a switch on the settings page. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || top().isFinishing()) {
            if (grant && external != null) {
                shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The view whose id name or text is name: in the top activity's dialog on top, else in the activity. */
    public View find(String name) {
        Dialog dialog = topDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        View view = search(root, name);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + (dialog != null ? "the dialog" : top().getClass().getSimpleName()));
        }
        return view;
    }

    private View search(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() > 0 && name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = search(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Runs the main looper and waits for the app's "bg-" threads, bounded; then once more 1 s later. */
    public void settle() {
        for (int pass = 0; pass < 2; pass++) {
            int quiet = 0;
            for (int round = 0; round < 300 && quiet < 3; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = collect() || busy() ? 0 : quiet + 1;
                if (quiet == 0) {
                    sleep();
                }
            }
            if (pass == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            }
        }
    }

    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("bg-") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean collect() {
        int before = out.size();
        if (engine() != engine || engine != null && engine.getRootFrameLayout() != null && !engineShown) {
            engine = engine();
            n2jSeen = 0;
            engineShown = engine != null && engine.getRootFrameLayout() != null;
            if (engineShown) {
                print("engine " + engine.getUrl() + (engine.config.preloadPath != null ? " preloadPath " + engine.config.preloadPath : ""));
            }
        }
        for (; engine != null && n2jSeen < engine.getSent("N2J").size(); n2jSeen++) {
            print("N2J " + engine.getSent("N2J").get(n2jSeen));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            print("toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            List<String> texts = new ArrayList<>();
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
            print("dialog " + String.join(" | ", texts));
        }
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                print("finished " + screen.get().getClass().getSimpleName());
                screens.remove(screen);
                paused.remove(screen.get());
                screen.pause().stop().destroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = appActivity(intent);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                print("asks " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else if (type == null) {
                print("opened " + intent.getAction() + " " + intent.getData());
                external = intent;
                externalStarter = top();
            } else {
                open(Robolectric.buildActivity(type, intent));
                if (intent.hasExtra("url")) {
                    print("url " + intent.getStringExtra("url"));
                }
            }
        }
        if (!screens.isEmpty() && paused.remove(top())) {
            screens.get(screens.size() - 1).resume();
        }
        return out.size() > before;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void print(String line) {
        out.add(line);
        System.out.println("  " + line);
    }
}
