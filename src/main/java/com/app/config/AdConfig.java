package com.app.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Two values per network key for a load: the native card style and the banner style code. A
 * network without a value of its own gets the DEFAULT_KEY one.
 */
public class AdConfig {
    private final Map<String, Integer> cardStyles;
    private final Map<String, Integer> bannerStyles;

    private AdConfig(Builder builder) {
        cardStyles = new HashMap<>(builder.cardStyles);
        bannerStyles = new HashMap<>(builder.bannerStyles);
    }

    public int getCardStyle(String key) {
        return valueOf(cardStyles, key);
    }

    public int getBannerStyle(String key) {
        return valueOf(bannerStyles, key);
    }

    private static int valueOf(Map<String, Integer> values, String key) {
        Integer value = values.containsKey(key) ? values.get(key) : values.get(AdConstants.DEFAULT_KEY);
        return value != null ? value : 0;
    }

    public static class Builder {
        private final Map<String, Integer> cardStyles = new HashMap<>();
        private final Map<String, Integer> bannerStyles = new HashMap<>();

        public Builder setCardStyle(String key, int value) {
            cardStyles.put(key, value);
            return this;
        }

        public Builder setBannerStyle(String key, int value) {
            bannerStyles.put(key, value);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
