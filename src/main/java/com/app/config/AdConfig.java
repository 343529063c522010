package com.app.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Two values per network key for a load: the first is the native card style, the second the banner size code. A
 * network without a value of its own gets the DEFAULT_KEY one.
 */
public class AdConfig {
    private final Map<String, Integer> firstValues;
    private final Map<String, Integer> secondValues;

    private AdConfig(Builder builder) {
        firstValues = new HashMap<>(builder.firstValues);
        secondValues = new HashMap<>(builder.secondValues);
    }

    public int getFirstValue(String key) {
        return valueOf(firstValues, key);
    }

    public int getSecondValue(String key) {
        return valueOf(secondValues, key);
    }

    private static int valueOf(Map<String, Integer> values, String key) {
        Integer value = values.containsKey(key) ? values.get(key) : values.get(AdConstants.DEFAULT_KEY);
        return value != null ? value : 0;
    }

    public static class Builder {
        private final Map<String, Integer> firstValues = new HashMap<>();
        private final Map<String, Integer> secondValues = new HashMap<>();

        public Builder setFirstValue(String key, int value) {
            firstValues.put(key, value);
            return this;
        }

        public Builder setSecondValue(String key, int value) {
            secondValues.put(key, value);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
