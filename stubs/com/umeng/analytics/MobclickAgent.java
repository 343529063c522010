/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.analytics). Page resumes and pauses and custom
 * events are kept in a readable list, as "resume <activity class>", "pause <activity class>" and
 * "event <id>". Calls made before UMConfigure.init has set an app key are dropped, as an
 * unconfigured SDK has nowhere to report them. Nothing touches the network.
 */
package com.umeng.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static final List<String> events = new ArrayList<>();
    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /** Crash reporting is a network feature; the stand-in has none. */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    /** A copy of the events recorded so far, oldest first. */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    private static void record(String entry) {
        if (TextUtils.isEmpty(UMConfigure.getAppKey())) {
            return;
        }
        if (UMConfigure.isLogEnabled()) {
            Log.d("MobclickAgent", entry);
        }
        synchronized (events) {
            events.add(entry);
        }
    }
}
