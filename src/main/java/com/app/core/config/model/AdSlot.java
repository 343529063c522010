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
    private String state;           // the ad format
    private String title;           // the network's app id
    private String label;           // the card style name
    private boolean completed;      // keep an ad after it is shown
    private long timeoutMillis;     // least time between two shows
    private long startTime;         // how long a loaded ad stays fresh (0: 30 minutes)
    private long endTime;           // load timeout (0: 60 seconds)
    private long offset;            // delay before a loaded ad is delivered
    private int index = 1;          // native ads to load at once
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

    public boolean isLoaded() {
        return enabled;
    }

    public String getSlotName() {
        return slotName;
    }

    public String getState() {
        return state;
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

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getOffset() {
        return offset;
    }

    public int getIndex() {
        return index;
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
