/*
 * Config values, sharing, the rate dialog, the more-apps link and the notification-listener
 * prompt for the adapter layer. The config is the plain {key:value} JSON object shipped in
 * assets/app_settings.json, read once and kept in memory; there is no remote fetch.
 */
package com.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.rate.RateDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    private static final String CONFIG_FILE = "app_settings.json";
    private static final String KEY_MORE_APPS_URL = "more_apps_url";

    private static JSONObject config;

    public static void start(Context context) {
        loadConfig(context);
    }

    /** The config value for key as text, or null when the file has no such key. */
    public static String getConfigValue(Context context, String key) {
        JSONObject values = loadConfig(context);
        return values.has(key) && !values.isNull(key) ? values.optString(key) : null;
    }

    /** Shares text through the system chooser, titled with title when one is given. */
    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void showRateDialog(Context context, RateDialog.RateDialogListener listener) {
        new RateDialog(context, listener).show();
    }

    /** True when the config names a more-apps page. */
    public static boolean hasMoreApps(Context context) {
        return !TextUtils.isEmpty(getConfigValue(context, KEY_MORE_APPS_URL));
    }

    /** Opens the more-apps page named in the config. */
    public static void openMoreApps(Context context) {
        openActivity(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse(getConfigValue(context, KEY_MORE_APPS_URL))), -1);
    }

    /** Asks the user to turn on this app's notification listener, unless it is on already. */
    public static void startKeepAlive(Context context) {
        if (!NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
            openActivity(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 10000);
        }
    }

    private static void openActivity(Context context, Intent intent, int requestCode) {
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + intent);
        }
    }

    private static synchronized JSONObject loadConfig(Context context) {
        if (config == null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                Log.w(TAG, "cannot read " + CONFIG_FILE + ": " + e);
                config = new JSONObject();
            }
        }
        return config;
    }
}
