package com.d.a.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.d.a.config.ConfigManager;
import com.app.core.config.model.ToggleSettings;
import com.synovan.sdk.log.Logger;
import com.talrelia.vist.ad.StringCipher;

import java.util.HashMap;
import java.util.Map;

public class EventReporter implements EventSink {
    private static EventReporter instance;
    private Object tracker = null;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        synchronized (EventReporter.class) {
            if (instance == null) {
                initInstance();
            }
        }
        return instance;
    }

    private static void initInstance() {
        synchronized (EventReporter.class) {
            if (instance == null) {
                instance = new EventReporter();
            }
        }
    }

    public void init() {
    }

    private String normalizeKey(Context context, String key) {
        return key;
    }

    private boolean checkParams(Context context, String placement, String network, String format) {
        if (context == null || TextUtils.isEmpty(placement) || TextUtils.isEmpty(network) || TextUtils.isEmpty(format)) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return false;
        }
        return true;
    }

    private String buildEventName(Context context, String eventType, String network, String format) {
        return normalizeKey(context, eventType + StringCipher.decrypt("") + format + StringCipher.decrypt("") + network);
    }

    private void logBundleEvent(Context context, String placement, String eventName, Map<String, String> extraData) {
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(placement)) {
            bundle.putString(StringCipher.decrypt(""), placement);
        } else {
            bundle.putString(StringCipher.decrypt(""), eventName);
        }
        if (extraData != null && !extraData.isEmpty()) {
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        String error = null;
        try {
            String ref = StringCipher.decrypt("");
            Class<?> clazz = Class.forName(ref);
            String methodName = StringCipher.decrypt("");
            Object loggerInstance = clazz.getMethod(methodName, Context.class).invoke(null, context);

            String logMethodName = StringCipher.decrypt("");
            clazz.getMethod(logMethodName, String.class, Bundle.class).invoke(loggerInstance, eventName, bundle);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e2) {
            error = String.valueOf(e2);
        }
        if (!TextUtils.isEmpty(error)) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + error);
        }
    }

    private void logMapEvent(Context context, String placement, String eventName, Map<String, String> extraData) {
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(placement)) {
            hashMap.put(StringCipher.decrypt(""), placement);
        } else {
            hashMap.put(StringCipher.decrypt(""), eventName);
        }
        if (extraData != null && !extraData.isEmpty()) {
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    hashMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String error = null;
        try {
            String ref = StringCipher.decrypt("");
            Class<?> clazz = Class.forName(ref);
            String methodName = StringCipher.decrypt("");
            clazz.getDeclaredMethod(methodName, Context.class, String.class, Map.class).invoke(null, context, eventName, hashMap);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e2) {
            error = String.valueOf(e2);
        }
        if (!TextUtils.isEmpty(error)) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + error);
        }
    }

    private void logMapWithLevel(Context context, String eventName, Map<String, String> extraData, int count) {
        if (isMapEventEnabled(context)) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            HashMap<String, String> hashMap = new HashMap<>();
            if (extraData != null && !extraData.isEmpty()) {
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        hashMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            String error = null;
            try {
                String ref = StringCipher.decrypt("");
                Class<?> clazz = Class.forName(ref);
                String methodName = StringCipher.decrypt("");
                clazz.getDeclaredMethod(methodName, Context.class, String.class, Map.class, int.class).invoke(null, context, eventName, hashMap, count);
            } catch (Exception e) {
                error = String.valueOf(e);
            } catch (Error e2) {
                error = String.valueOf(e2);
            }
            if (!TextUtils.isEmpty(error)) {
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + error);
            }
        }
    }

    private void initTracker(Context context) {
        String error = null;
        if (this.tracker == null) {
            try {
                String ref = StringCipher.decrypt("");
                Class<?> clazz = Class.forName(ref);
                String methodName = StringCipher.decrypt("");
                this.tracker = clazz.getMethod(methodName, Context.class).invoke(null, context);
            } catch (Exception e) {
                error = String.valueOf(e);
            } catch (Error e2) {
                error = String.valueOf(e2);
            }
            if (!TextUtils.isEmpty(error)) {
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + error);
            }
        }
    }

    private void logViaTracker(Context context, String placement, String eventName, Map<String, String> extraData) {
        initTracker(context);
        if (this.tracker != null) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(placement)) {
                bundle.putString(StringCipher.decrypt(""), placement);
            } else {
                bundle.putString(StringCipher.decrypt(""), eventName);
            }
            if (extraData != null && !extraData.isEmpty()) {
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
            }
            String error = null;
            try {
                String ref = StringCipher.decrypt("");
                Class<?> clazz = Class.forName(ref);
                String methodName = StringCipher.decrypt("");
                clazz.getMethod(methodName, String.class, Bundle.class).invoke(this.tracker, eventName, bundle);
            } catch (Exception e) {
                error = String.valueOf(e);
            } catch (Error e2) {
                error = String.valueOf(e2);
            }
            if (!TextUtils.isEmpty(error)) {
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + error);
            }
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackRequestEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (checkParams(context, placement, network, format)) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, extraData);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, extraData);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackLoadEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (checkParams(context, placement, network, format)) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, extraData);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, extraData);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackShowEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (checkParams(context, placement, network, format)) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, extraData);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, extraData);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackImpressionEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (checkParams(context, placement, network, format)) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, extraData);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, extraData);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackClickEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (checkParams(context, placement, network, format)) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, extraData);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, extraData);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackErrorEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (checkParams(context, placement, network, format)) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, extraData);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, extraData);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackPayloadEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (isTrackingEnabled(context) && context != null) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            Map<String, String> finalExtra = withNetworkInfo(context, extraData);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, finalExtra);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, finalExtra);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, finalExtra);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void trackCloseEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extraData) {
        if (checkParams(context, placement, network, format)) {
            String eventName = buildEventName(context, StringCipher.decrypt(""), network, format);
            if (isBridgeEnabled(context)) {
                logBundleEvent(context, placement, eventName, extraData);
            }
            if (isMapEventEnabled(context)) {
                logMapEvent(context, placement, eventName, extraData);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, placement, eventName, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + placement);
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void reportCount(Context context, String network, String format, int count) {
        if (isCountEnabled(context)) {
            String finalEvent = normalizeKey(context, StringCipher.decrypt(""));
            if (checkParams(context, finalEvent, network, format)) {
                HashMap<String, String> extraData = new HashMap<>();
                extraData.put(StringCipher.decrypt(""), network);
                extraData.put(StringCipher.decrypt(""), format);
                if (isMapEventEnabled(context)) {
                    logMapWithLevel(context, finalEvent, extraData, count);
                }
                if (isSdkEnabled(context)) {
                    logViaTracker(context, null, finalEvent, extraData);
                }
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + finalEvent + StringCipher.decrypt("") + network + StringCipher.decrypt("") + format + StringCipher.decrypt("") + count);
            }
        }
    }

    @Override // com.d.a.analytics.EventSink
    public void reportCountWithExtra(Context context, String network, String format, String outcome, int count) {
        if (isCountEnabled(context) && checkParams(context, outcome, network, format)) {
            String finalEvent = normalizeKey(context, StringCipher.decrypt(""));
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put(StringCipher.decrypt(""), network);
            extraData.put(StringCipher.decrypt(""), format);
            extraData.put(StringCipher.decrypt(""), outcome);
            if (isMapEventEnabled(context)) {
                logMapWithLevel(context, finalEvent, extraData, count);
            }
            if (isSdkEnabled(context)) {
                logViaTracker(context, null, finalEvent, extraData);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + finalEvent + StringCipher.decrypt("") + network + StringCipher.decrypt("") + format + StringCipher.decrypt("") + outcome + StringCipher.decrypt("") + count);
        }
    }

    public void reportSimple(Context context, String prefix, String suffix) {
        if (context == null) {
            return;
        }
        String eventName = normalizeKey(context, prefix);
        if (isBridgeEnabled(context)) {
            logBundleEvent(context, suffix, eventName, null);
        }
        if (isMapEventEnabled(context)) {
            logMapEvent(context, suffix, eventName, null);
        }
        if (isSdkEnabled(context)) {
            logViaTracker(context, suffix, eventName, null);
        }
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + eventName + StringCipher.decrypt("") + suffix);
    }

    public void onStart(Context context, String comment) {
    }

    public void onStop(Context context, String comment) {
    }

    public void onPause(Context context, String comment) {
    }

    private boolean isTrackingEnabled(Context context) {
        ToggleSettings settings = ConfigManager.getInstance(context).getSettings();
        return settings == null || settings.isTrackingEnabled();
    }

    private boolean isCountEnabled(Context context) {
        ToggleSettings settings = ConfigManager.getInstance(context).getSettings();
        return settings == null || settings.isCountEnabled();
    }

    private boolean isMapEventEnabled(Context context) {
        ToggleSettings settings = ConfigManager.getInstance(context).getSettings();
        return settings == null || settings.isMapEventEnabled();
    }

    private boolean isBridgeEnabled(Context context) {
        ToggleSettings settings = ConfigManager.getInstance(context).getSettings();
        return settings == null || settings.isBridgeEnabled();
    }

    private boolean isSdkEnabled(Context context) {
        ToggleSettings settings = ConfigManager.getInstance(context).getSettings();
        return settings == null || settings.isSdkEnabled();
    }

    // Adds a description of the active network to the given map (or a new one when it is null)
    private Map<String, String> withNetworkInfo(Context context, Map<String, String> map) {
        StringBuilder sb;
        Map<String, String> holder;
        try {
            String subtype = null;
            Object service = context.getSystemService(StringCipher.decrypt(""));
            NetworkInfo networkInfo = ((ConnectivityManager) service).getActiveNetworkInfo();
            sb = new StringBuilder();
            boolean isAvailable = false;
            String networkType = null;
            if (networkInfo != null) {
                isAvailable = networkInfo.isAvailable();
                networkType = networkInfo.getTypeName();
                subtype = networkInfo.getSubtypeName();
            }
            String availablePart = isAvailable ? StringCipher.decrypt("") : StringCipher.decrypt("");
            sb.append(availablePart);
            if (!TextUtils.isEmpty(networkType)) {
                String mid = StringCipher.decrypt("");
                sb.append(mid);
                sb.append(networkType);
                if (!TextUtils.isEmpty(subtype)) {
                    String sep = StringCipher.decrypt("");
                    sb.append(sep);
                    sb.append(subtype);
                }
                String endTag = StringCipher.decrypt("");
                sb.append(endTag);
            }
            holder = map != null ? map : new HashMap<>();
        } catch (Error e) {
            return map;
        } catch (Exception e2) {
            return map;
        }
        try {
            String key = StringCipher.decrypt("");
            holder.put(key, sb.toString());
        } catch (Error e) {
        } catch (Exception e2) {
        }
        return holder;
    }
}
