package com.d.a.analytics;

import android.content.Context;

import java.util.Map;

public interface EventSink {
    void reportCount(Context context, String network, String format, int count);

    void reportCountWithExtra(Context context, String network, String format, String outcome, int count);

    void trackRequestEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);

    void trackLoadEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);

    void trackImpressionEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);

    void trackErrorEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);

    void trackClickEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);

    void trackPayloadEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);

    void trackShowEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);

    void trackCloseEvent(Context context, String placement, String network, String format, String adUnitId, String ratio, Map<String, String> extra);
}
