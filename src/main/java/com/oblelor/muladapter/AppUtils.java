/*
 * Static helpers for the notification-listener check, default shared preferences, package lookups
 * and activity meta-data. The preference setters use commit, so each write finishes synchronously
 * before returning. The getters read the same default preferences, which is how Vb keeps the
 * banner timestamp and the rated flag across sessions.
 */
package com.oblelor.muladapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class AppUtils {

    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Below API 18 it reports true without checking. Otherwise it splits the secure setting's
     * colon-separated component list and returns true when any entry belongs to this package. An
     * empty setting or no match gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }

        final String flat = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            if (names != null && names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null) {
                        if (TextUtils.equals(context.getPackageName(), cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void setBooleanPref(Context context , String key , boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return readBooleanPref(context, key, false);
    }

    public static boolean readBooleanPref(Context context , String key , boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key , defaultValue);
    }

    public static void setLongPref(Context context , String key , long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key , defaultValue);
    }

    /**
     * Any package whose info resolves counts as installed. An empty name or NameNotFoundException
     * gives false, and other exceptions propagate to the caller.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean installed = false;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
                if (info != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    /**
     * Returns null if the lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String verName = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            verName = info.versionName;
        } catch (Exception e) {

        }
        return verName;
    }

    public static String getAppEntryName(Context context) {
        return getMetaDataString(context, "app_entry_name", null);
    }

    /**
     * Falls back to defaultValue only when the key is absent. A present value that is not a string
     * comes back as null from Bundle.getString.
     */
    private static String getMetaDataString(Context context, String key, String defaultValue) {
        String result = defaultValue;
        Bundle metaData = getMetaData(context);
        if (metaData != null && metaData.containsKey(key)) {
            result = metaData.getString(key);
        }
        return result;
    }

    /**
     * Works only for an Activity context. For any other context the cast fails and the catch
     * returns null, which is also the result for an activity with no meta-data.
     */
    public static Bundle getMetaData(Context context) {
        Bundle metaData = null;
        try {
            Activity activity = (Activity)context;
            String packageName = activity.getPackageName();
            String className = activity.getClass().getName();
            ComponentName componentName = new ComponentName(packageName, className);
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(
                    componentName, PackageManager.GET_META_DATA);
            metaData = activityInfo.metaData;
        } catch (Exception e) {

        }
        return metaData;
    }
}
