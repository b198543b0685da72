/*
 * Shared helpers for Robolectric tests. startServer gives each test a new ICloudServer and a
 * logged-out AppleServiceManager. waitFor drives the main looper until an asynchronous result
 * shows, and snackbarText reads what a snackbar shows.
 */
package com.teltelio.findip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltelio.findip.managers.AppleServiceManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import standin.ICloudServer;

public class TestSupport {

    public static final String APPLE_ID = "anna@example.com";
    public static final String PASSWORD = "orchard-42";

    static ICloudServer server;

    // A fresh stand-in server, as its data file says, and no session.
    public static ICloudServer startServer() throws Exception {
        // Stops the previous server first, so only one runs at a time.
        if (server != null) {
            server.stop();
        }
        server = ICloudServer.start();
        // Clears authResponse and any cookies left by an earlier test.
        AppleServiceManager.logout();
        // A snackbar left from an earlier test would keep the next ones queued.
        ReflectionHelpers.setStaticField(Snackbar.class.getClassLoader().loadClass("android.support.design.widget.SnackbarManager"), "snackbarManager", null);
        return server;
    }

    // Runs the main looper, its clock moving on, until the condition holds (ten seconds at most).
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while idleFor moves the looper's own clock. The
        // condition is checked before the deadline, so a final pass that succeeds still counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The short real sleep lets the io threads running requests make progress between
            // passes.
            Thread.sleep(20);
        }
    }

    // The newest snackbar's text, or null.
    public static String snackbarText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans from the last child, the one added most recently, so with several snackbars the
        // newest wins.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }
}
