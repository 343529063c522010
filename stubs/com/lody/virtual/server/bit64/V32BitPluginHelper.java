// Stand-in for the app-virtualization engine's 32-bit plugin helper
// (com.lody.virtual.server.bit64.V32BitPluginHelper). This host has no 32-bit plugin, so it has no
// running tasks to report.
package com.lody.virtual.server.bit64;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class V32BitPluginHelper {
    public static List<ActivityManager.RunningTaskInfo> a(int maxNum) {
        return new ArrayList<>();
    }
}
