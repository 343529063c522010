package com.oblelor.muladapter;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the adapter layer the way the app does, for the tests of this package. */
final class AdapterApp {
    private AdapterApp() {
    }

    /**
     * Runs Vb.init through the dual-space Va, as SuperBoostApplication.onCreate does, unless the
     * manifest's Application has already done it.
     */
    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        if (app.getClass() == Application.class) {
            com.oblelor.mulapp.dualspace.account.Va.init(app);
        }
        return app;
    }

    /** Runs the main looper's tasks that are due, then those due within the next ms. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
