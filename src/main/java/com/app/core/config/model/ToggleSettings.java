package com.app.core.config.model;

/**
 * Switches for the SDK's event reporting. Every channel is on.
 */
public class ToggleSettings {

    public boolean isSplashEnabled() {
        return true;
    }

    public boolean isHomeEnabled() {
        return true;
    }

    public boolean isDetailEnabled() {
        return true;
    }

    public boolean isPlayerEnabled() {
        return true;
    }

    public boolean isSettingsEnabled() {
        return true;
    }
}
