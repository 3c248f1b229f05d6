package com.branevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.branevia.activity.ITCActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.jni.Absphone;
import com.branevia.conference.phone.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import server.ConferenceServer;

/**
 * What the host does for the app under Robolectric: the stand-in server on this machine, the
 * server setting that points the app at it, and waiting while the app's own threads work.
 */
public final class AppHost {
    private static ConferenceServer server;
    /** The app's activities, newest first, moved through their lifecycle as Android would. */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    private AppHost() {
    }

    /** Starts the stand-in conference server on its usual ports (18080, 10236), once per JVM. */
    public static ConferenceServer startServer() throws Exception {
        if (server == null) {
            server = new ConferenceServer(18080, 10236, null);
            server.start();
        }
        return server;
    }

    /**
     * Writes the app's server setting (config.ini "domain", what Settings → VCS server stores)
     * so that the app talks to 127.0.0.1 and never to the fixed address the code names. The file
     * is replaced in one step: a thread the last test left running never reads it empty.
     */
    public static void useLocalServer() throws IOException {
        File dir = new File(ITCConstants.Path.PATH_PHONE_PAD);
        dir.mkdirs();
        Path written = Files.write(new File(dir, "config.ini.new").toPath(), "domain=127.0.0.1\n".getBytes());
        Files.move(written, new File(dir, "config.ini").toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
    }

    /** Marks the privacy policy as read, as agreeing to it on an earlier start did. */
    public static void privacyAccepted(Context context) {
        context.getSharedPreferences("YCXX", Context.MODE_PRIVATE).edit().putBoolean("is_read", true).commit();
    }

    /**
     * Runs the main looper until the condition holds, for real time up to the timeout. A loaded
     * machine is slower, so the wait may last three times the timeout; it ends once the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return poll(condition, timeoutMs * 3);
    }

    private static boolean poll(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            returnFromFinished();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for the given real time. */
    public static void run(long ms) {
        poll(() -> false, ms);
    }

    /**
     * An earlier start agreed to the privacy policy and the server setting points here: starts the
     * server, launches the main screen and waits until the app's websocket is up.
     */
    public static ITCActivity startApp() throws Exception {
        startServer();
        useLocalServer();
        privacyAccepted(RuntimeEnvironment.getApplication());
        ActivityController<ITCActivity> controller = Robolectric.buildActivity(ITCActivity.class).setup();
        stack.clear();
        stack.push(controller);
        ITCActivity main = controller.get();
        if (!waitFor(() -> Absphone.getInstance().isWebsocketConnected(), 20000)) {
            throw new AssertionError("the app did not connect to the server");
        }
        return main;
    }

    /** The activity the app started last, brought up as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && !top.get().isFinishing()) {
            top.pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        return controller.get();
    }

    /** Android hands a new intent to the single-task activity that is already running. */
    public static void newIntent(Activity running, Intent intent) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
    }

    /** Waits until the activity asks to start the given screen. */
    public static boolean started(Activity from, Class<?> type, long ms) {
        return waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        }, ms);
    }

    /** A finished activity goes away and the one below it comes back, as Android does. */
    private static void returnFromFinished() {
        boolean popped = false;
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            popped = true;
        }
        if (popped) {
            stack.peek().restart().start().resume();
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
        }
    }

    /** Waits for a toast with the given text. */
    public static boolean toastShown(String text, long timeoutMs) {
        return waitFor(() -> ShadowToast.showedToast(text), timeoutMs);
    }

    /** Waits for a toast with the text of the given string resource. */
    public static boolean toastShown(int resId, long timeoutMs) {
        return toastShown(RuntimeEnvironment.getApplication().getString(resId), timeoutMs);
    }

    /** Logs in through the screens: home → log-in tip → account and password → log in. */
    public static void login(ITCActivity main, String account, String password) {
        click(main, R.id.home_btn_login_tips);
        Activity login = next(main, com.branevia.activity.SettingsLoginActivity.class);
        type(login, R.id.login_et_account, account);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_btn_login);
        if (!waitFor(() -> ITCConference.getInstance().getVcsUser() != null && login.isFinishing(), 20000)) {
            throw new AssertionError("log-in as " + account + " did not finish");
        }
    }

    /** Rows in a list view once the app has filled it. */
    public static int rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    // ---- Starting the app again ------------------------------------------------------------------

    /**
     * The user leaves the app and starts it again: its screens go away and the main screen starts
     * anew with the settings the app stored (nothing is rewritten). The app's singletons live on in
     * this JVM, so whatever a new process would not have (a connection, a logged-in user) must be
     * ended first.
     */
    public static ITCActivity startAgain() {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.pop();
            if (!top.get().isFinishing()) {
                top.pause().stop();
            }
            top.destroy();
        }
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
        ActivityController<ITCActivity> controller = Robolectric.buildActivity(ITCActivity.class).setup();
        stack.push(controller);
        return controller.get();
    }

    // ---- One external storage for the whole JVM ------------------------------------------------

    /**
     * The app fixes its folders (ITCConstants.Path) from the external storage directory of the
     * first test in this JVM, while Robolectric gives every test a directory of its own; this points
     * the device's external storage back at the app's folders, as on a phone where both are the
     * same storage (FileProvider, for one, maps files by the device's directory).
     */
    public static void sameExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(ITCConstants.Path.PATH_BASE).getParentFile().toPath());
    }

    /* ------------------------------------------------------------------ launches from outside */

    /**
     * Starts the app as a link or another app does, with the server and its setting as in
     * startApp: the given activity is launched with the intent and becomes the bottom of the stack.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        startServer();
        useLocalServer();
        privacyAccepted(RuntimeEnvironment.getApplication());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.clear();
        stack.push(controller);
        return controller.get();
    }
}
