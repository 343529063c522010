package com.oblelor.mulapp.framework.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties by reflection.
 */
public class SystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Throwable t) {
            return def;
        }
    }
}
