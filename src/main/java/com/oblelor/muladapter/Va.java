/*
 * Static facade that forwards each call to Vb and catches both Exception and Error, so a failure
 * never propagates to the caller. Startup failures are only logged at verbose level. User-facing
 * calls instead show a toast of the token or key followed by "unimplement", and isAdLoaded falls
 * back to false.
 */
package com.oblelor.muladapter;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

public class Va {

    private static final String TAG = "va";

    public static void init(Context context) {
        try {
            Vb.init(context);
        } catch (Exception | Error e) {
            Log.v(TAG, "error : " + e);
        }
    }

    public static void attach(Context context) {
        try {
            // MultiDex.install must run from attachBaseContext, before classes in secondary dex
            // files are loaded.
            MultiDex.install(context);
        } catch (Exception | Error e) {
            Log.v(TAG, "error : " + e);
        }

    }

    public static void call(Context context, String token) {
        try {
            Vb.call(context, token);
        } catch (Exception | Error e) {
            Toast.makeText(context, token + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showAdView(ViewGroup parent, String key) {
        // A null parent skips the call entirely, and no toast appears because there is no context
        // to show it with.
        if (parent != null) {
            try {
                Vb.showAdView(parent, key);
            } catch (Exception | Error e) {
                Toast.makeText(parent.getContext(), key + " unimplement", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean isAdLoaded(Context context, String key) {
        boolean loaded = false;
        try {
            loaded = Vb.isAdLoaded(context, key);
        } catch (Exception | Error e) {
            Toast.makeText(context, key + " unimplement", Toast.LENGTH_SHORT).show();
        }

        return loaded;
    }
}
