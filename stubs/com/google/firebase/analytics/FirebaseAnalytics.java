/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics). One instance
 * per process keeps every logged event in a readable list, as "<name> {<key>=<value>, ...}" with
 * the keys sorted. Nothing touches the network.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        String entry = name + " " + values;
        Log.d("FirebaseAnalytics", entry);
        synchronized (events) {
            events.add(entry);
        }
    }

    /** A copy of the events logged so far, oldest first. */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
