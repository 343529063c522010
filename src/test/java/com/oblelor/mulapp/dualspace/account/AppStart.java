/*
 * Walks the app's screens in Robolectric from the launcher intent, printing and saving what it
 * sees without asserting anything. Each round builds the activity named by the current intent and
 * idles the looper for 300 ms. It then prints the visible texts, saves a PNG through show, and
 * asks nextScreen for the next intent. The previous activity is paused and stopped before the next
 * one is built. The walk ends when no activity of this app starts within WAIT_MS, or after
 * MAX_SCREENS screens.
 */
package com.oblelor.mulapp.dualspace.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.network.TestEnv;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: starts the app in Robolectric from the manifest's launcher
 * activity with the manifest's Application, the local server stand-in running and the app's
 * settings pointed at it. For each screen it reaches it prints the visible texts and saves
 * target/screen-N-Name.png. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Limits the walk to 8 screens even if each screen keeps starting another.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * This is looper time, not wall time. nextScreen advances the main looper in 100 ms steps, so
     * 10000 ms means 101 checks, at waited values from 0 to 10000.
     */
    private static final long WAIT_MS = 10000;

    @Test
    public void start() throws Exception {
        // SignedApp's onCreate has pointed the app's server settings at the local server
        // stand-in, which serves stubs/server-data.
        Application app = RuntimeEnvironment.getApplication();
        // The user has granted storage, as on a device where the app has run before.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("Application " + app.getClass().getName() + ", local server " + TestEnv.server.baseUrl());

        // getLaunchIntentForPackage returns null when there is no launcher activity, and then the
        // loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> previous = null;
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            String name = intent.getComponent().getClassName();
            // Class.forName needs the activity class on the test classpath. asSubclass throws
            // ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            if (previous != null) {
                // Pausing and stopping the previous screen first gives it the lifecycle it would
                // have when a new activity covers it.
                previous.pause().stop();
            }
            previous = Robolectric.buildActivity(type, intent).setup();
            idle(300);
            show(n, previous.get());
            intent = nextScreen(app);
            // When nothing follows, the same screen is printed and saved again under the same
            // number after the wait. The second output reflects the state after the full WAIT_MS
            // of looper time and replaces the first PNG.
            if (intent == null) {
                show(n, previous.get());
            }
        }
    }

    /** The next started activity of this app, waiting up to WAIT_MS of app time. */
    private static Intent nextScreen(Application app) {
        for (long waited = 0; waited <= WAIT_MS; waited += 100) {
            Intent next;
            // Drains every started intent. Intents with no component, or with another package's
            // component, are printed as requests to the system and skipped.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    System.out.println("-> starts " + next.getComponent().getClassName());
                    return next;
                }
                System.out.println("-> asks the system for " + next);
            }
            idle(100);
        }
        System.out.println("-> stays here");
        return null;
    }

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("[" + n + "] " + activity.getClass().getName() + ": " + texts(activity.getWindow().getDecorView()));
        save(activity.getWindow().getDecorView(), "target/screen-" + n + "-" + name + ".png");
        // getLatestDialog can return a dialog from an earlier screen, and isShowing leaves out
        // dialogs that have already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[" + n + "] dialog: " + texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), "target/screen-" + n + "-" + name + "-dialog.png");
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so only on-screen
        // texts are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Each view's text is added before its children's, giving
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(View view, String path) throws Exception {
        // Math.max(1, …) keeps createBitmap from throwing on a view that has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory the test runs in.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    saved " + path);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
