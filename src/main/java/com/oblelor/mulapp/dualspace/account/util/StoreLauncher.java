/*
 * Sends the user to another app: it launches an installed package through its launch intent, or
 * else opens a store or web URL. Store links are built for a package with a utm_source referrer.
 * They are tried first in the Play Store app, then in any app that handles the link. Failures go
 * to CrashReporter instead of propagating.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.framework.utils.AppUtil;

import ad.network.CrashReporter;

public class StoreLauncher {
    public static final String CHANNEL_MAIN_BANNER = "channel_main_banner";
    public static final String CHANNEL_PUSH_NOTIFY = "channel_push_notify";
    public static final String CHANNEL_SHORTCUT = "channel_shortcut";
    public static final String SUPER_CLEAN_PACKAGE = "com.oblelor.superclean";
    public static final String APP_PACKAGE = "com.oblelor.mulapp.dualspace.account";

    public static boolean isSuperCleanInstalled() {
        return AppUtil.isPackageInstalled(SUPER_CLEAN_PACKAGE);
    }

    /*
     * Open the Google Play page of a package with the given referrer,
     * passed as utm_source=REFERRER
     */

    public static void openStorePageWithReferrer(
            Context context,
            String packageName,
            String referrer) {
        // %% prints a literal %, so %3D is the URL-encoded =. Referrer "banner" yields
        // referrer=utm_source%3Dbanner, which decodes to utm_source=banner.
        String url = String.format(
            "https://play.google.com/store/apps/details?id=%s&referrer=utm_source%%3D%s",
                packageName,
                referrer);
        openStoreUrl(context, url);
    }

    public static void openStoreUrl(Context context, String url) {

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Try the Play Store app first
            intent.setPackage("com.android.vending");
            // NEW_TASK lets the start work from a non-activity Context such as the application
            // object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException anfe) {
            // Reached only when no Play Store app can take the intent. The same URL is sent with
            // no package set, so any app that handles it may open it.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    public static void launchSuperClean(Context context,String referrer) {
        if (isSuperCleanInstalled()) {
            Intent intent = SuperBoostApplication
                    .getInstance()
                    .getPackageManager()
                    .getLaunchIntentForPackage(SUPER_CLEAN_PACKAGE);
            // If the package is installed but has no launch intent, nothing happens and no store
            // page is opened.
            if(intent != null) {
                context.startActivity(intent);
            }
        }
        else {
            openStorePageWithReferrer(context, SUPER_CLEAN_PACKAGE, referrer);
        }
    }

    public static void launchAppOrOpenUrl(
            Context context,
            String packageName,
            String url) {

        // The url is used only when the package is missing, and an empty url then does nothing. An
        // installed package with no launch intent also does nothing.
        if(AppUtil.isPackageInstalled(packageName)) {
            Intent intent = SuperBoostApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent != null) {
                context.startActivity(intent);
            }
        }
        else if (!TextUtils.isEmpty(url)) {
            openStoreUrl(context, url);
        }
    }
}
