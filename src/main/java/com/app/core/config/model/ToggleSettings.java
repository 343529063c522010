package com.app.core.config.model;

/**
 * Switches for the SDK's event reporting. Every channel is on.
 */
public class ToggleSettings {

    public boolean isTrackingEnabled() {
        return true;
    }

    public boolean isCountEnabled() {
        return true;
    }

    public boolean isMapEventEnabled() {
        return true;
    }

    public boolean isBridgeEnabled() {
        return true;
    }

    public boolean isSdkEnabled() {
        return true;
    }
}
