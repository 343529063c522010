/*
 * Stand-in for the Umeng common SDK's UMConfigure (com.umeng.commonsdk). It remembers the app key
 * it was configured with (MobclickAgent records events once a key is set) and whether the SDK's
 * logging is on. Nothing touches the network.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;
    private static volatile boolean logEnabled;

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** The key given to init, or null before it. */
    public static String getAppKey() {
        return appKey;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
