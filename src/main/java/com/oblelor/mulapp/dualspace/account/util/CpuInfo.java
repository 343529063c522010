/*
 * Reports the CPU model name from the native cpuinfo_x86 library and caches it in static fields.
 * getRawCpuName loads the library, calls the native method, trims the result, and stores an empty
 * string on failure. Because an empty value counts as not cached, a failed lookup is retried on
 * every call. getCpuName shortens the raw name.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.text.TextUtils;

import ad.network.LogUtil;

public class CpuInfo {

    private static final String TAG = "cpuinfo";
    private static String cpuName;
    private static String rawCpuName;

    /* Implemented by the 'cpuinfo_x86' native library. */
    private static native String getIntelCpuName();

    public static String getCpuName() {
        if (TextUtils.isEmpty(cpuName)) {
            cpuName = getRawCpuName();

            if (!TextUtils.isEmpty(cpuName)) {
                // Each pattern replaces only its first match. For example, "Intel(R) Atom(TM) CPU
                // Z3560 @ 1.83GHz" becomes "Intel Atom(TM) CPU Z3560 @ 1.83GHz", then "Intel Atom
                // Z3560 @ 1.83GHz", then "Intel Atom Z3560".
                cpuName = cpuName.replaceFirst("\\s*\\(R\\)\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*@.*$", "");
            }
        }
        return cpuName;
    }

    public static String getRawCpuName() {
        if (TextUtils.isEmpty(rawCpuName)) {
            try {
                System.loadLibrary("cpuinfo_x86");
                rawCpuName = getIntelCpuName();
            } catch (Throwable e) {
                LogUtil.debug(TAG, e);
            }

            if (!TextUtils.isEmpty(rawCpuName)) {
                rawCpuName = rawCpuName.trim();
            } else {
                rawCpuName = "";
            }
        }

        return rawCpuName;
    }

}
