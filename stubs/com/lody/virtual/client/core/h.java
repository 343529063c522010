// Stand-in for the app-virtualization engine's process helper (com.lody.virtual.client.core.h),
// under the letters the app calls. b() is the singleton; x() prepares a plugin or addon process,
// which this host never runs, so it does nothing.
package com.lody.virtual.client.core;

public class h {
    private static final h INSTANCE = new h();

    public static h b() {
        return INSTANCE;
    }

    public void x() {
    }
}
