package com.d.a.analytics;

import android.content.Context;

import java.util.Map;

public interface EventSink {
    void reportCount(Context context, String tag, String unit, int count);

    void reportCountWithExtra(Context context, String tag, String unit, String network, int count);

    void trackAdEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);

    void trackClickEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);

    void trackCloseEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);

    void trackErrorEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);

    void trackLoadEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);

    void trackPayloadEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);

    void trackShowEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);

    void trackSkipEvent(Context context, String message, String tag, String unit, String network, String format, Map<String, String> extra);
}
