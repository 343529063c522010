/*
 * Thin static wrapper over SharedPreferences opened from the Application held by AppContext, so
 * AppContext.init must run before any call. Each type has a getter and setter for the default file
 * plus an overload naming the file. Maps are stored as one JSON string in the default file. Writes
 * use apply, so a later read in this process sees them at once while the disk write happens in the
 * background.
 */
package com.oblelor.mulapp.dualspace.account.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblelor.mulapp.framework.utils.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Static access to SharedPreferences: the app's default file, or a named one as the last argument.
 * The getters read the stored type as is, so getLong on a value stored as an int throws
 * ClassCastException, as AppSettings.getUpdateWhatsappVersion expects.
 */
public class PrefHelper {
    /**
     * Every overload without a file argument uses this name; renaming it leaves already stored
     * values unread.
     */
    private static final String DEFAULT_FILE = "dualspace_prefs";

    private static SharedPreferences prefs(String file) {
        return AppContext.get().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, DEFAULT_FILE);
    }

    public static boolean getBoolean(String key, boolean def, String file) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, DEFAULT_FILE);
    }

    public static void putBoolean(String key, boolean value, String file) {
        // apply returns without waiting for the disk and reports no success; the other setters
        // behave the same.
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return getInt(key, def, DEFAULT_FILE);
    }

    public static int getInt(String key, int def, String file) {
        return prefs(file).getInt(key, def);
    }

    public static void putInt(String key, int value) {
        putInt(key, value, DEFAULT_FILE);
    }

    public static void putInt(String key, int value, String file) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return getLong(key, def, DEFAULT_FILE);
    }

    public static long getLong(String key, long def, String file) {
        return prefs(file).getLong(key, def);
    }

    public static void putLong(String key, long value) {
        putLong(key, value, DEFAULT_FILE);
    }

    public static void putLong(String key, long value, String file) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static String getString(String key, String def) {
        return getString(key, def, DEFAULT_FILE);
    }

    public static String getString(String key, String def, String file) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String key, String value) {
        putString(key, value, DEFAULT_FILE);
    }

    public static void putString(String key, String value, String file) {
        prefs(file).edit().putString(key, value).apply();
    }

    /** Stores the map as one JSON string. */
    public static void putMap(String key, HashMap<String, String> map) {
        putString(key, new JSONObject(map).toString());
    }

    /** The stored map, or null when nothing (or no valid map) is stored. */
    public static HashMap<String, String> getMap(String key) {
        // Reads only the default file; a missing key gives null before any parsing.
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            // Each field is read back with getString, which turns non-string values into text; for
            // example, {"a":1} gives "a" mapped to "1". Malformed JSON gives null rather than a
            // partial map.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, object.getString(name));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
