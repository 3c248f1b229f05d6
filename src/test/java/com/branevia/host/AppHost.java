package com.branevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.branevia.api.common.ITCConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ConferenceServer;

/**
 * What the host does for the app under Robolectric: the stand-in server on this machine, the
 * server setting that points the app at it, and waiting while the app's own threads work.
 */
public final class AppHost {
    private static ConferenceServer server;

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
     * so that the app talks to 127.0.0.1 and never to the fixed address the code names.
     */
    public static void useLocalServer() throws IOException {
        File dir = new File(ITCConstants.Path.PATH_PHONE_PAD);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "config.ini"))) {
            out.write("domain=127.0.0.1\n".getBytes());
        }
    }

    /** Marks the privacy policy as read, as agreeing to it on an earlier start did. */
    public static void privacyAccepted(Context context) {
        context.getSharedPreferences("YCXX", Context.MODE_PRIVATE).edit().putBoolean("is_read", true).commit();
    }

    /** Runs the main looper until the condition holds, for real time up to the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        waitFor(() -> false, ms);
    }
}
