/*
 * Reads battery state from two kinds of source. Level, scale, temperature, voltage and plug state
 * come from the ACTION_BATTERY_CHANGED intent. Current comes from BatteryManager properties on
 * Lollipop and later or from key lines in a uevent file under /sys/class/power_supply, while
 * capacity comes only from that file. The intent and the chosen uevent file are cached in static
 * fields, and raw values are brought into a bounded range by repeated division by 1000; missing
 * data generally comes back as 0.
 */
package com.oblelor.mulapp.framework.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

import ad.network.CrashReporter;
import ad.network.LogUtil;

@SuppressLint("NewApi")
public class BatteryUtil {
    public static final IntentFilter BATTERY_CHANGED_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private static final String TAG = "BatteryUtil";
    /**
     * Latest broadcast handed to batteryReceiver; it stays null until the receiver has been
     * registered and called.
     */
    private static Intent batteryIntent;

    /**
     * Cleared once /sys/class/power_supply lists no entries, so later calls stop listing the
     * directory.
     */
    private static boolean ueventAvailable = true;

    static final String SYS_POWER_SUPPLY_PATH = "/sys/class/power_supply";
    static File batteryUeventFile;

    /**
     * Replaces the cached intent on every battery-changed broadcast after getBatteryIntent
     * registers it.
     */
    private static   BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryIntent = intent;
        }
    };
    public static  long getZero(){
        return 0 ;
    }

    public static Intent getBatteryIntent() {
        if (batteryIntent == null) {
            // registerReceiver returns the current sticky battery intent directly; that result is
            // returned but not stored, so the cache fills only when onReceive runs, and until then
            // each call registers the receiver again.
            return AppContext.getContext().registerReceiver(batteryReceiver, BATTERY_CHANGED_FILTER);
        } else {
            return batteryIntent;
        }
    }

    public static int getBatteryLevel() {
        Intent intent = getBatteryIntent();
        int level = 0;
        if (intent != null)
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        return level;
    }

    public static int getBatteryScale() {
        Intent intent = getBatteryIntent();
        int scale = 0;
        if (intent != null)
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        return scale;
    }

    public static int getBatteryPercent() {
        Intent intent = getBatteryIntent();
        int base = 0;
        int level = 0;
        if (intent != null) {
            base = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
        // Integer division scales level to a percent, for example level 57 of scale 200 gives 5700
        // / 200 = 28. A missing intent or a scale of 0 returns 0 instead of dividing by zero.
        if (base > 0) {
            return level * 100 / base;
        } else {
            return 0;
        }
    }

    public static float getBatteryTemperatureC() {
        // The broadcast reports tenths of a degree Celsius, so 315 becomes 31.5.
        return getBatteryTemperature() / 10.0f;
    }

    public static int getBatteryTemperature() {
        Intent intent = getBatteryIntent();
        int temperature = 0;
        if (intent != null)
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        return temperature;
    }

    /**
     * @return voltage of battery in mV
     */
    public static int getBatteryVoltage() {
        Intent intent = getBatteryIntent();
        int voltage = 0;
        if (intent != null)
            voltage = normalizeInt(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        return voltage;
    }

    public static boolean isCharging() {
        Intent intent = getBatteryIntent();
        if (intent != null) {
            // A missing extra defaults to -1 and a value of 0 means unplugged; only a positive
            // plug type counts as charging.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            return plugged > 0;
        }
        return false;
    }

    public static float getBatteryPower() {
        int current = getCurrentAverage();
        LogUtil.debugArgs(TAG, "avg output current", current);
        // Uses the instantaneous current only when the average reads 0.
        if (current == 0) {
            current = getCurrentNow();
            LogUtil.debugArgs(TAG, "output current", current);
        }
        // The product is divided by 1000 and made absolute, so -500 with a voltage of 4000 gives
        // -2000000 / 1000 = -2000 and then 2000.0, which drops the sign.
        return Math.abs(current * getBatteryVoltage() / 1000.0f);
    }

    public static File getBatteryUeventFile() {
        if (batteryUeventFile == null && ueventAvailable) {
            File devBatteryDir = new File(SYS_POWER_SUPPLY_PATH);
            // Prefers an entry whose name contains "battery" in any case. Otherwise it takes the
            // first entry that listFiles returns, and the uevent path inside is cached without
            // checking that it exists.
            File[] files = devBatteryDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String fileName) {
                    return !TextUtils.isEmpty(fileName) && fileName.toLowerCase().contains("battery");
                }
            });
            if (files != null && files.length > 0) {
                batteryUeventFile = new File(files[0], "uevent");
            } else {
                files = devBatteryDir.listFiles();
                if (files != null && files.length > 0) {
                    batteryUeventFile = new File(files[0], "uevent");
                } else {
                    ueventAvailable = false;
                }
            }
        }
        return batteryUeventFile;
    }

    public static int getDesignCapacity() {
        // Gives 0 when the uevent file, the key or a parsable number is missing; parseIntValue
        // divides by 1000 until the value is within 9999, so 3000000 becomes 3000.
        String val = readUeventValue("POWER_SUPPLY_CHARGE_FULL_DESIGN=");
        int cap = 0;
        if (!TextUtils.isEmpty(val)) {
            cap = parseIntValue(val);
        }
        return cap;
    }

    public static int getFullCapacity() {
        // The trailing "=" keeps this key from matching the POWER_SUPPLY_CHARGE_FULL_DESIGN line.
        String val = readUeventValue("POWER_SUPPLY_CHARGE_FULL=");
        int cap = 0;
        if (!TextUtils.isEmpty(val)) {
            cap = parseIntValue(val);
        }
        return cap;
    }

    public static int getCurrentAverage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager manager = (BatteryManager) AppContext.getContext().getSystemService(Context.BATTERY_SERVICE);
            int current = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            // Readings may come in micro-units; dividing by 1000 until within 9999 maps e.g.
            // 1500000 to 1500; an unsupported property (Integer.MIN_VALUE) gives 0.
            int currentAvg = normalizeLong(current);
            if (currentAvg != 0)
                return currentAvg;
        }
        int currentAvg = 0;
        // Tries CURRENT_KEYS in order and stops at the first non-empty value; a value that is
        // present but not parsable yields 0 and still ends the search.
        for (String key :
                CURRENT_KEYS) {
            String val = readUeventValue(key);
            if (!TextUtils.isEmpty(val)) {
                currentAvg = normalizeLong(parseLongValue(val));
                break;
            }
        }
        return currentAvg;
    }

    /**
     * uevent keys for average current, tried in this order; the trailing "=" is part of each key.
     */
    static String[] CURRENT_KEYS = new String[]{
            "POWER_SUPPLY_CURRENT_AVG=",
            "POWER_SUPPLY_BATTERYAVERAGECURRENT="
    };

    public static int getCurrentNow() {
        // Unlike getCurrentAverage, there is no uevent fallback on Lollipop and later, so an
        // unsupported property gives 0 there; before Lollipop a missing line parses to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager manager = (BatteryManager) AppContext.getContext().getSystemService(Context.BATTERY_SERVICE);
            int current = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            return normalizeLong(current);
        } else {
            String val = readUeventValue("POWER_SUPPLY_CURRENT_NOW=");
            return normalizeLong(parseLongValue(val));
        }
    }

    private static String readUeventValue(String key) {
        File batteryUeventFile = getBatteryUeventFile();
        if (batteryUeventFile != null) {
            String val = FileUtils.findLine(batteryUeventFile, key);
            if (!TextUtils.isEmpty(val)) {
                // Returns the text after the first "=", so "POWER_SUPPLY_CURRENT_NOW=-350000"
                // gives "-350000"; a line with nothing after "=" splits into one part and gives
                // "".
                String[] parts = val.split("=");
                if (parts.length > 1)
                    return parts[1];
            }
        }
        return "";
    }

    private static int parseIntValue(String val) {
        int value = 0;
        if (!TextUtils.isEmpty(val)) {
            try {
                // Integer.valueOf rejects decimals and numbers beyond int range; that exception is
                // reported, and 0 is returned.
                value = Integer.valueOf(val);
                while (Math.abs(value) > 9999)// keep within 9999 mAh
                    value /= 1000;
            } catch (Throwable e) {
                CrashReporter.report(e);
            }
        }
        return value;
    }

    private static long parseLongValue(String val) {
        long value = 0;
        if (!TextUtils.isEmpty(val)) {
            try {
                value = Long.valueOf(val);
            } catch (Throwable e) {
                CrashReporter.report(e);
            }

        }
        return value;
    }

    private static int normalizeLong(long value) {
        // The check runs before scaling, because dividing the marker would turn it into a
        // plausible reading: -2147483648 would become -2147483 and then -2147.
        if (value == Integer.MIN_VALUE)// BatteryManager's mark for an unsupported property
            return 0;
        while (Math.abs(value) > 9999)// keep within 9999 mA
            value /= 1000;
        // The cast is exact because the loop leaves a magnitude of at most 9999.
        return (int) value;
    }

    private static int normalizeInt(int value) {
        // Integer division truncates toward zero, so 3850123 becomes 3850.
        while (Math.abs(value) > 5500)
            value /= 1000;
        return value;
    }
}
