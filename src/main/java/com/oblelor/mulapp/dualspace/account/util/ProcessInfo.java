/*
 * Sorts the running process into one of five kinds, once, in init, and keeps the answer in public
 * static flags that the is* getters and getApplicationName read. The addon package names are
 * checked first. After that the process name decides, found by matching this pid in
 * ActivityManager's list of running processes. init must run in each process before the getters;
 * until then every flag is false and getApplicationName falls through to the va name.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessInfo {
    private static final String MAIN_APP_NAME = "main_application";
    private static final String SERVICE_APP_NAME = "service_application";
    private static final String VA_APP_NAME = "va_application";
    private static final String PLUGIN32_APP_NAME = "32bit_plugin_application";

    /**
     * Set only by init. At most one flag turns true per call, and a later call never clears one
     * set earlier.
     */
    public static boolean mainProcess = false;
    public static boolean serviceProcess = false;
    public static boolean vaProcess = false;
    public static boolean plugin32Process = false;
    public static boolean addon64Process = false;

    public static final String SERVICE_SUFFIX = ":service";

    public static void init(Context context) {
        String packageName = context.getPackageName();
        // The process name is looked up before any check, so its exception escapes init even in
        // the addon packages.
        String currentProcess = ProcessInfo.getCurrentProcessName(context);
        String addon64Package = "com.oblelor.mulapp.dualspace.account.addon.arm64";
        String addon32Package = "com.oblelor.mulapp.dualspace.account.addon.arm32";

        // Package checks come first, so every process of an addon package counts as addon or
        // plugin whatever its name. Among the rest, a name equal to the package is main, one
        // containing :service is service, and any other, such as pkg:x, is va.
        if (context.getPackageName().equals(addon64Package))
            addon64Process = true;
        else
        if (context.getPackageName().equals(addon32Package))
            plugin32Process = true;
        else
        if(currentProcess.equals(packageName))
            mainProcess=true;
        else if (currentProcess.contains(SERVICE_SUFFIX))
            serviceProcess=true;
        else
            vaProcess=true;

    }

    /**
     * Returns the current process name.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the running processes for the entry whose pid matches this one. If none matches,
        // the method throws instead of returning null.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }

        if (processName == null) {
            throw new RuntimeException("processName = null");
        }
        return processName;
    }

    /**
     * @return if main process of the application.
     */
    public static boolean isMainProcess() {
        return mainProcess;
    }

    /**
     * Returns if current process is service process.
     */
    public static boolean isServiceProcess() {
        return serviceProcess;
    }



    /**
     * Returns if current process is va process.
     */
    public static boolean isVaProcess() {
        return vaProcess;
    }


    public static boolean is32bitPlugin() {
        return plugin32Process;
    }

    public static boolean is64bitAddon() {
        return addon64Process;
    }



    /**
     * Gets current application name.
     */
    public static String getApplicationName() {
        String appName;
        // Checks main, then service, then the 32-bit plugin. A 64-bit addon process has no name of
        // its own here and gets the va name.
        if(isMainProcess())
            appName = MAIN_APP_NAME;
        else if(isServiceProcess())
            appName = SERVICE_APP_NAME;
        else if (is32bitPlugin()) {
            appName = PLUGIN32_APP_NAME;
        }
        else
            appName = VA_APP_NAME;

        return appName;
    }
}
