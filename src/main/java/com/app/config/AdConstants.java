package com.app.config;

public class AdConstants {
    /** The AdConfig key that applies to every network without a value of its own. */
    public static final String DEFAULT_KEY = "default";
    public static final String ID_KEY = "id";
}
