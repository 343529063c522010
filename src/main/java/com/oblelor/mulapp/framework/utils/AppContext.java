/*
 * Static holder for the Application. All three getters return the same object, and each returns
 * null until init has run.
 */
package com.oblelor.mulapp.framework.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application that SuperBoostApplication hands over at start.
 */
public class AppContext {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Context get() {
        return sApp;
    }

    public static Context getContext() {
        return sApp;
    }

    public static Application getApp() {
        return sApp;
    }
}
