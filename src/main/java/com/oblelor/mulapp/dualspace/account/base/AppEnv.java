/*
 * Holds app-wide constants plus the device language and country code. The static initializer
 * resolves the language and country once, when the class is first loaded. Loading it calls
 * SuperBoostApplication.getInstance(), so the class must not be touched before attachBaseContext
 * has set that instance.
 */
package com.oblelor.mulapp.dualspace.account.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;

import java.io.File;
import java.util.Locale;

public class AppEnv {
    public static final String APP_TAG = "dualspace";
    public static final  int MAX_RETRY = 10;

    public static boolean enabled = false;
    public static String languageCode;
    public static String countryCode;

    static {
        initLanguage();
        initCountry();
    }

    /**
     * Reads the language from the application's current configuration locale and falls back to
     * "en" when it is empty.
     */
    private static void initLanguage() {
        languageCode = SuperBoostApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "en";
        }
    }

    private static void initCountry() {
        // Prefers the SIM country upper-cased, and uses the default locale's country when that is
        // empty. If no telephony service is returned, countryCode stays null.
        TelephonyManager telephonyManager = (TelephonyManager)SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager!=null){
            countryCode = telephonyManager.getSimCountryIso().toUpperCase();
            countryCode = TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry().toUpperCase() : countryCode;
        }
    }

    public interface TimeUnits {
        long MILLIS_PER_SECOND = 1000L;
        /**
         * Each unit is built from the one above; for example, a day is 24 × 60 × 60 × 1000 =
         * 86,400,000 ms.
         */
        long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
        long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
        long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    }

    public interface ByteUnits {
        /**
         * The L suffix makes the product a long: 1024 × 1024 = 1,048,576.
         */
        long BYTES_PER_MB = 1024 * 1024L;
    }

    public interface StoragePaths {
        String APP_FOLDER = "dualspace";
        /**
         * Relative paths under the app folder are joined with the platform separator, giving
         * dualspace/log on Android.
         */
        String LOG_FOLDER = APP_FOLDER + File.separator + "log";
        String CRASH_FOLDER = APP_FOLDER + File.separator + "crash";
        String APK_FOLDER = APP_FOLDER + File.separator + "apk";
    }
}
