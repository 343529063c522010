/*
 * Stateless static helpers: package-manager lookups that turn any failure into null or false, long
 * values kept in one private preferences file, and a dp-to-pixel conversion.
 */
package com.app.config.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Small helpers over the package manager and the ad SDK's preferences.
 */
public class PrefsStore {
    /**
     * putLong and getLong share this file, so a key written by one is read by the other.
     */
    private static final String PREFS_NAME = "ad_prefs";

    /** The application's meta-data value for name, or null. */
    public static String getMetaData(Context context, String name) {
        // Any exception, such as an unknown package name, gives null.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(name) : null;
            // Non-text meta-data is converted with String.valueOf, so an integer 5 comes back as
            // "5".
            return value != null ? String.valueOf(value) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is absent, and that exception is the false
            // case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** An intent for action if an activity answers it, else null. */
    public static Intent getLaunchIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // resolveActivity is null when no activity handles the action.
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    public static void putLong(Context context, String key, long value) {
        // apply writes in the background, while getLong sees the new value at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static float dpToPx(Context context, float dp) {
        // At density 2.0, 16 dp becomes 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
