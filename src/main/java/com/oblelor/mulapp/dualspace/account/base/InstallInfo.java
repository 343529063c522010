/*
 * Names the preference file and the keys used for install, update and report records. It also
 * offers helpers that read the install and update times, which the main process writes at startup.
 */
package com.oblelor.mulapp.dualspace.account.base;

import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import java.util.concurrent.TimeUnit;

public class InstallInfo {

    public static final String PREFS_FILE ="sp_app_file";
    public static final String KEY_NEW_INSTALL ="sp_app_new_install";
    /**
     * Holds the version code recorded at the last startup; it is compared with the build's version
     * code to detect an upgrade.
     */
    public static final String KEY_VERSION_CODE = "sp_app_update";
    public static final String KEY_INSTALL_TIME = "sp_app_install_time";
    public static final String KEY_LAST_UPDATE_TIME = "sp_app_last_update_time";

    public static final String KEY_DAILY_NOTIFY_FAILED_TIME = "sp_report_daily_notify_failed_timestamp";
    public static final String KEY_DAILY_NOTIFY_SUCC_TIME = "sp_report_daily_notify_succ_timestamp";
    public static final String KEY_CACHE_REPORT_PREFIX = "sp_cache_report_prefix_";
    /**
     * Built by concatenation, so this key is sp_cache_report_prefix_app_new_install and the next
     * is sp_cache_report_prefix_app_update.
     */
    public static final String KEY_CACHE_REPORT_NEW_INSTALL = KEY_CACHE_REPORT_PREFIX + "app_new_install";
    public static final String KEY_CACHE_REPORT_UPDATE = KEY_CACHE_REPORT_PREFIX + "app_update";
    public static final String KEY_CACHE_REPORT_OPEN = KEY_CACHE_REPORT_PREFIX + "app_open";
    public static final String KEY_FROM_SHORTCUT = "from_shortcut";

    /**
     * Compares the time elapsed since the stored install time with 24 hours (86,400,000 ms). With
     * no stored time the default 0 makes the difference the whole current epoch time, so the
     * result is false. A clock set earlier than the install time gives a negative difference and
     * true.
     */
    public static boolean isInstalledWithinDay() {
        long curTime = System.currentTimeMillis();
        long installTime = PrefHelper.getLong(KEY_INSTALL_TIME,
                0L, PREFS_FILE);
        return curTime - installTime < TimeUnit.HOURS.toMillis(24);
    }

    public static long getInstallTime() {
        return PrefHelper.getLong(KEY_INSTALL_TIME, 0L, PREFS_FILE);
    }
    /**
     * True once an upgrade has stored a positive update time; a first install alone never writes
     * this key.
     */
    public static boolean isUpdated() {
        long lastUpdateTime = PrefHelper.getLong(KEY_LAST_UPDATE_TIME, 0L, PREFS_FILE);
        return lastUpdateTime > 0;
    }
}
