// Stand-in for the app-virtualization engine's record of an installed package
// (com.lody.virtual.remote): its name and the APK it was installed from.
package com.lody.virtual.remote;

public class InstalledAppInfo {
    public final String packageName;
    private final String apkPath;

    public InstalledAppInfo(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }
}
