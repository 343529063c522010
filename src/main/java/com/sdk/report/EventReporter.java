/*
 * Sends one event through four reporting routes, each of which resolves its class and methods by
 * reflection from decrypted names. reportEvent calls all four in turn. Each route stores value
 * under a decrypted key; three of them store the event name instead when value is empty. Each then
 * adds every caller pair whose key and value are both non-empty and invokes the resolved method.
 * Any exception or Error is caught and logged only at verbose level, so one failing route never
 * stops the others. Only reportWhenReady keeps its backend instance between calls, in sdkInstance.
 */
package com.sdk.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.log.AppLog;
import com.talrelia.vist.ad.StringCipher;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    /**
     * Set by initSdk after a successful lookup. It stays null after a failure, so the lookup is
     * retried on the next event.
     */
    private static Object sdkInstance = null;

    /**
     * Gets an instance from a static method taking a Context, then calls a (String, Bundle) method
     * on it. Both lookups are repeated for every event.
     */
    private static void reportViaBundle(Context context, String value, String eventName, Map<String, String> eventBundles) {
        String errMsg = null;
        Bundle eventData = new Bundle();
        if (!TextUtils.isEmpty(value)) {
            eventData.putString(StringCipher.decrypt(""), value);
        } else {
            eventData.putString(StringCipher.decrypt(""), eventName);
        }

        // Caller pairs are added after the value entry, so a pair using the same key overwrites
        // it.
        if (eventBundles != null && !eventBundles.isEmpty()) {
            for (Map.Entry<String, String> kv : eventBundles.entrySet()) {
                if (kv != null) {
                    if (!TextUtils.isEmpty(kv.getKey()) && !TextUtils.isEmpty(kv.getValue())) {
                        eventData.putString(kv.getKey(), kv.getValue());
                    }
                }
            }
        }

        try {
            Class<?> reporterCls = Class.forName(StringCipher.decrypt(""));
            Method getInstMeth = reporterCls.getMethod(StringCipher.decrypt(""), Context.class);
            Object reporter = getInstMeth.invoke(null, context);
            Method reportEventMeth = reporterCls.getMethod(StringCipher.decrypt(""), String.class, Bundle.class);
            reportEventMeth.invoke(reporter, eventName, eventData);
        } catch (Exception ex) {
            errMsg = String.valueOf(ex);
        } catch (Error err) {
            // Catching Error as well covers linkage failures such as NoClassDefFoundError when the
            // backend is absent or incompatible.
            errMsg = String.valueOf(err);
        }

        if (!TextUtils.isEmpty(errMsg)) {
            AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + errMsg);
        }
    }

    /**
     * Calls a static (Context, String, Map) method with a null receiver. getDeclaredMethod
     * searches only the named class itself, not inherited methods.
     */
    private static void reportViaStaticMap(Context context, String value, String eventName, Map<String, String> eventBundles) {
        String errMsg = null;
        Map<String, String> eventData = new HashMap<>();
        if (!TextUtils.isEmpty(value)) {
            eventData.put(StringCipher.decrypt(""), value);
        } else {
            eventData.put(StringCipher.decrypt(""), eventName);
        }

        if (eventBundles != null && !eventBundles.isEmpty()) {
            for (Map.Entry<String, String> kv : eventBundles.entrySet()) {
                if (kv != null) {
                    if (!TextUtils.isEmpty(kv.getKey()) && !TextUtils.isEmpty(kv.getValue())) {
                        eventData.put(kv.getKey(), kv.getValue());
                    }
                }
            }
        }

        try {
            Class<?> reporterCls = Class.forName(StringCipher.decrypt(""));
            Method reportEventMeth = reporterCls.getDeclaredMethod(StringCipher.decrypt(""),
                    Context.class, String.class, Map.class);
            reportEventMeth.invoke(null, context, eventName, eventData);
        } catch (Exception ex) {
            errMsg = String.valueOf(ex);
        } catch (Error err) {
            errMsg = String.valueOf(err);
        }

        if (!TextUtils.isEmpty(errMsg)) {
            AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + errMsg);
        }
    }

    /**
     * Unlike the other routes, nothing is stored when value is empty, so the map may hold only the
     * caller's pairs or nothing. The instance comes from a no-argument static getter.
     */
    private static void reportViaSdkInstance(Context context, String value, String eventName, Map<String, String> eventBundles) {
        String errMsg = null;
        Map<String, String> eventData = new HashMap<>();
        if (!TextUtils.isEmpty(value)) {
            eventData.put(StringCipher.decrypt(""), value);
        }

        if (eventBundles != null && !eventBundles.isEmpty()) {
            for (Map.Entry<String, String> kv : eventBundles.entrySet()) {
                if (kv != null) {
                    if (!TextUtils.isEmpty(kv.getKey()) && !TextUtils.isEmpty(kv.getValue())) {
                        eventData.put(kv.getKey(), kv.getValue());
                    }
                }
            }
        }

        try {
            Class<?> reporterCls = Class.forName(StringCipher.decrypt(""));
            Method getInstMeth = reporterCls.getMethod(StringCipher.decrypt(""));
            Object reportInst = getInstMeth.invoke(null);
            Method reportEventMeth = reporterCls.getMethod(StringCipher.decrypt(""),
                    Context.class, String.class, Map.class);
            reportEventMeth.invoke(reportInst, context, eventName, eventData);
        } catch (Exception ex) {
            errMsg = String.valueOf(ex);
        } catch (Error err) {
            errMsg = String.valueOf(err);
        }

        if (!TextUtils.isEmpty(errMsg)) {
            AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + errMsg);
        }
    }

    /**
     * Runs the lookup only while sdkInstance is null. A getter that returns null also leaves it
     * null, so the next event tries again.
     */
    private static void initSdk(Context context) {
        String errMsg = null;
        if (sdkInstance == null) {
            try {
                Class<?> reporterCls = Class.forName(StringCipher.decrypt(""));
                Method getInstMeth = reporterCls.getMethod(StringCipher.decrypt(""), Context.class);
                sdkInstance = getInstMeth.invoke(null, context);
            } catch (Exception ex) {
                errMsg = String.valueOf(ex);
            } catch (Error err) {
                errMsg = String.valueOf(err);
            }

            if (!TextUtils.isEmpty(errMsg)) {
                AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + errMsg);
            }
        }
    }

    /**
     * Skips the event silently when no backend instance could be obtained. Otherwise it reuses the
     * cached instance and resolves only the (String, Bundle) method each time.
     */
    private static void reportWhenReady(Context context, String value, String eventName, Map<String, String> eventBundles) {
        initSdk(context);
        if (sdkInstance != null) {
            String errMsg = null;
            Bundle eventData = new Bundle();
            if (!TextUtils.isEmpty(value)) {
                eventData.putString(StringCipher.decrypt(""), value);
            } else {
                eventData.putString(StringCipher.decrypt(""), eventName);
            }

            if (eventBundles != null && !eventBundles.isEmpty()) {
                for (Map.Entry<String, String> kv : eventBundles.entrySet()) {
                    if (kv != null) {
                        if (!TextUtils.isEmpty(kv.getKey()) && !TextUtils.isEmpty(kv.getValue())) {
                            eventData.putString(kv.getKey(), kv.getValue());
                        }
                    }
                }
            }

            try {
                Class<?> reporterCls = Class.forName(StringCipher.decrypt(""));
                Method reportEventMeth = reporterCls.getMethod(StringCipher.decrypt(""), String.class, Bundle.class);
                reportEventMeth.invoke(sdkInstance, eventName, eventData);
            } catch (Exception ex) {
                errMsg = String.valueOf(ex);
            } catch (Error err) {
                errMsg = String.valueOf(err);
            }

            if (!TextUtils.isEmpty(errMsg)) {
                AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + errMsg);
            }
        }
    }

    /**
     * Takes eventName before value, while the route methods take value before eventName.
     */
    public static void reportEventSimple(Context context, String eventName, String value) {
        reportEvent(context, eventName, value, null);
    }

    /**
     * Every route runs whatever the others' outcome, so one event may be recorded by several
     * backends.
     */
    public static void reportEvent(Context context, String eventName, String value, Map<String, String> eventBundles) {
        reportViaStaticMap(context, value, eventName, eventBundles);
        reportViaSdkInstance(context, value, eventName, eventBundles);
        reportViaBundle(context, value, eventName, eventBundles);
        reportWhenReady(context, value, eventName, eventBundles);
    }
}
