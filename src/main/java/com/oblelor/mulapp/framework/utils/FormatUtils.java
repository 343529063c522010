package com.oblelor.mulapp.framework.utils;

import java.util.Locale;

public class FormatUtils {

    /** A frequency in MHz as "N MHz", or "N.NN GHz" from 1000 MHz on. */
    public static String formatFrequency(long mhz) {
        if (mhz >= 1000) {
            return String.format(Locale.ENGLISH, "%.2f GHz", mhz / 1000f);
        }
        return mhz + " MHz";
    }

    /** A byte count in B, KB, MB or GB; si chooses 1000 over 1024 as the step. */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int index = -1;
        while (value >= unit && index < units.length - 1) {
            value /= unit;
            index++;
        }
        return String.format(Locale.ENGLISH, "%.1f %s", value, units[index]);
    }
}
