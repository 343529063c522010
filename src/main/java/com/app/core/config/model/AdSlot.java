package com.app.core.config.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement's settings for its presenter: the network type, the ad unit (the source), whether it is enabled
 * and the placement name. The other settings keep their defaults.
 */
public class AdSlot {
    private final String type;
    private final String source;
    private final boolean enabled;
    private final String slotName;
    private String format;
    private String appId;           // the ad network's
    private String cardStyle;
    private boolean keepsAdAfterShow;
    private long noFillIntervalMillis;
    private long expiryMillis;      // how long a loaded ad stays fresh (0: 30 minutes)
    private long loadTimeoutMillis; // 0: 60 seconds
    private long deliveryDelayMillis;
    private int nativeAdCount = 1;  // native ads to load at once
    private double ratio;
    private final List<Object> extras = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private final Config config = new Config();

    public AdSlot(String type, String source, boolean enabled, String slotName) {
        this.type = type;
        this.source = source;
        this.enabled = enabled;
        this.slotName = slotName;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSlotName() {
        return slotName;
    }

    public String getFormat() {
        return format;
    }

    public boolean isStatePending() {
        return false;
    }

    public boolean isStateRunning() {
        return false;
    }

    public boolean isStateDone() {
        return false;
    }

    public boolean isStateError() {
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public String getCardStyle() {
        return cardStyle;
    }

    public boolean keepsAdAfterShow() {
        return keepsAdAfterShow;
    }

    public long getNoFillIntervalMillis() {
        return noFillIntervalMillis;
    }

    public long getExpiryMillis() {
        return expiryMillis;
    }

    public long getLoadTimeoutMillis() {
        return loadTimeoutMillis;
    }

    public long getDeliveryDelayMillis() {
        return deliveryDelayMillis;
    }

    public int getNativeAdCount() {
        return nativeAdCount;
    }

    public double getRatio() {
        return ratio;
    }

    public List<Object> getExtras() {
        return extras;
    }

    public List<String> getTags() {
        return tags;
    }

    public Config getConfig() {
        return config;
    }

    /** Card settings shared by the placements: button colours, card style and asset tags. */
    public static class Config {
        private final List<String> colors = new ArrayList<>();
        private String cardStyle;
        private final List<String> tags = new ArrayList<>();

        public List<String> getColors() {
            return colors;
        }

        public String getCardStyle() {
            return cardStyle;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
