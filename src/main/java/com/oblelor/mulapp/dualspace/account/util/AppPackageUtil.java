/*
 * Two package checks: isSystemApp treats a package as system when it is persistent, flagged
 * FLAG_SYSTEM, or runs with a uid at or below Process.SYSTEM_UID (uid 1000 passes even with no
 * flags). isHuaweiAccountPackage is an exact package-name match. packageInfo.applicationInfo must
 * be non-null.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

public class AppPackageUtil {

    public static boolean isSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                || packageInfo.applicationInfo.uid <= Process.SYSTEM_UID
                || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isHuaweiAccountPackage(String packageName) {
        return "com.huawei.hwid".equals(packageName);
    }

}
