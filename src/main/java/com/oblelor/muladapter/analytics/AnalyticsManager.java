/*
 * A lazily created singleton that sends analytics calls to both UmengHelper and AnalyticsHelper.
 * Every getInstance call replaces the stored context with the one passed in. init and logEvent use
 * that stored context, so getInstance must run before them.
 */
package com.oblelor.muladapter.analytics;

import android.content.Context;

public class AnalyticsManager {

    private static AnalyticsManager instance = null;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            createInstance();
        }
        instance.setContext(context);

        return instance;
    }

    /**
     * The method is synchronized and checks again, so two threads that both pass the first null
     * check still create only one instance.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
    }

    private Context context;
    private void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        UmengHelper.init(context);
        AnalyticsHelper.init(context);
    }

    /**
     * Uses the context passed here, not the stored one.
     */
    public void onResume(Context context) {
        UmengHelper.onResume(context);
    }

    public void onPause(Context context) {
        UmengHelper.onPause(context);
    }



    public void logEvent(String id) {
        UmengHelper.onEvent(context, id);
        AnalyticsHelper.logEvent(id);
    }
}
