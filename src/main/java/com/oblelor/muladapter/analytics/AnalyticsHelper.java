/*
 * Keeps one static FirebaseAnalytics instance, which init sets up, and logs named events through
 * it.
 */
package com.oblelor.muladapter.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblelor.muladapter.log.LogHelper;

public class AnalyticsHelper {
    private static FirebaseAnalytics analytics;

    public static void init(Context context){
        try {
            // If setup throws, analytics stays null and later logEvent calls silently do nothing.
            analytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            LogHelper.verbose("multi" , "error : " + e + " [ should add google-serivces.json ] ");
        }
    }

    public static void logEvent(String event){
        Bundle bundle = new Bundle();
        // The event name is also sent as the entry_point parameter.
        bundle.putString("entry_point", event);
        if (analytics != null) {
            analytics.logEvent(event, bundle);
        }
    }
}
