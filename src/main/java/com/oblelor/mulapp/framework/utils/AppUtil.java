/*
 * Static helpers that answer questions about installed packages, running processes, services and
 * tasks, and about this app's own version, installer, signing certificate and channel. They work
 * through PackageManager and ActivityManager, taken from AppContext or from a caller's Context.
 * Many lookups catch failures and return a default (false, 0, -1, an empty list, "unknown", "" or
 * "error") instead of throwing. The only shared state is the cached channel string, which the
 * first getChannel call fills. The package-name helpers get their list from getInstalledPackages
 * and pass it through CollectionUtil filter and map callbacks.
 */
package com.oblelor.mulapp.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ad.network.Callback;
import com.oblelor.mulapp.dualspace.account.util.CollectionUtil;
import ad.network.CrashReporter;
import ad.network.LogUtil;

public class AppUtil {
    /**
     * Cached channel, where null means not yet computed; getChannel sets it to "" before trying
     * any source, so a lookup that finds nothing is not retried on later calls.
     */
    static String channel;
	/**
	 * Prefix that isInstalledInDataDir joins directly with a package name; it is public and not
	 * final, so other code can reassign it.
	 */
	public static String DATA_DIR = "/data/data/";

    /**
     * Entry path that getChannel reads from inside the app's own package file.
     */
    public static final String CHANNEL_ENTRY = "META-INF/CHANNEL";

	private static final String TAG = "AppUtil";

    public static String getPackageName() {
        return AppContext.getApp().getPackageName();
    }

    /**
     * Scans the full installed-package list for an exact name match instead of asking for the one
     * package. Returns false when the list is null, when the name is absent, or when an exception
     * is logged. A null packageName matches only a PackageInfo whose name is also null, because
     * TextUtils.equals treats two nulls as equal.
     */
    public static boolean hasInstalledPackage(Context context,
                                              String packageName) {
        boolean isInstalled = false;
        try {
            PackageManager pkgMgr = context.getPackageManager();
            List<PackageInfo> packages = pkgMgr.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo pkgInfo = packages.get(i);
                    if (TextUtils.equals(pkgInfo.packageName, packageName)) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        }
        return isInstalled;
    }

    /**
     * Asks PackageManager for this one application's info; any Throwable, including
     * NameNotFoundException for an absent package, gives false.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            AppContext.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int getVersionCode() {
        // Starts at 0 and stays 0 when the info is null or the lookup throws, so 0 also stands for
        // failure.
        int versionCode = 0;
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }
        return versionCode;
    }

    /**
     * 获取应用版名。
     *
     * @return 版本名。
     */
    public static String getVersionName() {
        // Failure gives an empty string rather than null, but a found package whose versionName is
        // null returns null.
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                return info.versionName;
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }

        return "";
    }

    /**
     * 当前进程是否处于前台。
     */
    public static boolean isForeground() {
        String appPkgName = AppContext.getContext().getPackageName();
        String topPkgName = getTopPackageName();
        // This is a prefix match, so for an app "a.b" a top task in package "a.b.c" also counts as
        // foreground; a null name on either side gives false.
        if (appPkgName != null && topPkgName != null) {
            return topPkgName.startsWith(appPkgName);
        }
        return false;
    }

    public static String getTopPackageName() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the single most recent task and returns null when
        // CollectionUtil.isNullOrEmpty accepts the result.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (CollectionUtil.isNullOrEmpty(runningTasks)) {
            return null;
        }
        return runningTasks.get(0).topActivity.getPackageName();
    }

    /**
     * 杀掉进程名不以本应用包名开头的进程。
     */
    public static void killOtherAppProcesses(Activity activity) {
        // Calls Process.killProcess with the pid of each running process whose name does not start
        // with this application's package name. Processes that share the prefix, such as this
        // app's own extra processes, are kept, and a null process list does nothing.
        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processinfolist = manager
                .getRunningAppProcesses();
        if (processinfolist != null) {
            for (int i = 0; i < processinfolist.size(); i++) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = processinfolist
                        .get(i);
                String processName = runningAppProcessInfo.processName;
                if (!processName.startsWith(activity.getApplication()
                        .getPackageName())) {
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
                }
            }
        }
    }

    /**
     * 检查指定包名是否有指定的权限。
     *
     * @param permission      　权限的名称。
     * @param targetPackageName 需要检查权限的包名,若传null,则检查当前程序。
     * @return 是否有指定权限
     */
    public static boolean hasPermission(Context context, String permission, String targetPackageName) {
        boolean result = false;
        try {
            // An empty target is handled like null, so both check the calling app's own package.
            String packageName = TextUtils.isEmpty(targetPackageName) ? context.getPackageName() : targetPackageName;
            // Any Throwable is logged, and the permission then counts as not granted.
            result = context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, throwable);
        }
        return result;
    }

    /**
     * 根据包名杀掉后台进程。
     */
    public static boolean killBackgroundProcess(String packageName) {
        Context context = AppContext.getContext();
        // Returns false only for a missing context or an empty package name; true means the
        // request was sent, not that any process ended.
        if (context == null || TextUtils.isEmpty(packageName))
            return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(packageName);
        return true;
    }

    /**
     * 安装
     */
    public static void installApk(Context context, String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Wraps the path in a file Uri and starts a view intent with the package-archive MIME type
        // from the given context, so the system picks the installer activity.
        intent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static List<PackageInfo> getInstalledPackages(Callback<PackageInfo, Boolean> callback) {
        // When a callback is given, the list goes through CollectionUtil.filter with it; any
        // exception gives a new empty list instead of null.
        List<PackageInfo> packages;
        try {
            PackageManager pkgMgr = AppContext.getContext().getPackageManager();
            packages = pkgMgr.getInstalledPackages(0);
            if (callback != null) {
                packages = CollectionUtil.filter(packages, callback);
            }
        } catch (Exception e) {
            packages = new ArrayList<PackageInfo>();
        }
        return packages;

    }

    public static List<String> getPackageNames() {
        List<PackageInfo> packages = getInstalledPackages(null);
        // Maps every installed package to its package name through CollectionUtil.map, with no
        // filtering.
        return CollectionUtil.map(packages, new Callback<PackageInfo, String>() {
            @Override
            public String call(PackageInfo packageInfo) {
                return packageInfo.packageName;
            }
        });
    }

    public static List<String> getUserPackageNames() {
        List<PackageInfo> packages = getInstalledPackages(null);
        packages = CollectionUtil.filter(packages, new Callback<PackageInfo, Boolean>() {
            @Override
            public Boolean call(PackageInfo o) {
                // Keeps a package only when its uid is at least FIRST_APPLICATION_UID and its
                // FLAG_SYSTEM bit is clear. A flagged system app is therefore dropped even when
                // its uid is in the app range.
                if (o.applicationInfo.uid < android.os.Process.FIRST_APPLICATION_UID)
                    return false;
                return (o.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ? false : true;
            }
        });
        return CollectionUtil.map(packages, new Callback<PackageInfo, String>() {
            @Override
            public String call(PackageInfo packageInfo) {
                return packageInfo.packageName;
            }
        });
    }

	/* 判断某个服务是否正在运行的方法 */

    /**
     * @param serviceClassName 检测是否运行的服务类名
     */
    public static boolean isServiceRunning(Context mContext, String serviceClassName) {
        // Only the class name of each running service is compared, not its package, so a
        // same-named service class in another app also counts. Returns false for an empty name, a
        // null ActivityManager or no running services.
        if (TextUtils.isEmpty(serviceClassName))
            return false;
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;
        // Integer.MAX_VALUE asks for as many running services as the system will report.
        List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;
            if (TextUtils.equals(serviceClassName, serviceName.getClassName())) {
                isRunning = true;
                break;
            }

        }
        return isRunning;
    }

    /**
     * 获取应用安装渠道的方法
     */
    public static String getInstallerPackageName() {
        String sChannel;
        try {
            // The value is the installer package name that PackageManager reports for this app;
            // null, empty or any exception becomes "unknown".
            sChannel = AppContext.getApp().getPackageManager().getInstallerPackageName(AppUtil.getPackageName());
            if (TextUtils.isEmpty(sChannel)) {
                sChannel = "unknown";
            }
        } catch (Exception e) {
            sChannel = "unknown";
        }
        return sChannel;
    }

    public static String getSignatureSha1() {
        try {
            // Only the first signing certificate is hashed with SHA1; any further signers are
            // ignored.
            PackageInfo pi = AppContext.getApp().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = pi.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] fingerprint = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < fingerprint.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff" and then
                // "FF"; a one-digit result such as "A" gets a leading zero, giving "0A", so every
                // byte takes two characters.
                String appendString = Integer.toHexString(0xFF & fingerprint[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                // A colon goes between bytes but not after the last, so a 20-byte SHA-1 digest
                // gives 40 hex characters plus 19 colons, 59 in all.
                if (i != fingerprint.length - 1) {
                    hexString.append(":");
                }
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        } catch (NoSuchAlgorithmException e) {
            CrashReporter.report(e);
        }
        // Only the two caught lookup exceptions are reported and turned into "error"; other
        // runtime exceptions propagate to the caller.
        return "error";
    }

    public static boolean isInstalledInDataDir(String pkgName) {
        // Only checks whether a file entry named after the trimmed package exists under DATA_DIR,
        // without asking PackageManager; a null pkgName throws at trim.
        pkgName = pkgName.trim();
        boolean found = new java.io.File(DATA_DIR + pkgName).exists();
        LogUtil.errorArgs("isAppInstalledViaDirectoryInventory", pkgName, found);
        return found;
    }

    /**
     * 获取已安装应用的版本号，未安装则返回 -1
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        // Walks the installed list the same way hasInstalledPackage does but returns the match's
        // versionCode. An absent package, a null list or any thrown error all give -1.
        try {
            PackageManager pkgMgr = context.getPackageManager();
            List<PackageInfo> packages = pkgMgr.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo pkgInfo = packages.get(i);
                    if (TextUtils.equals(pkgInfo.packageName, packageName)) {
                        return pkgInfo.versionCode;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.warn(e);
        }
        return -1;
    }

    public static boolean isProcessRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // Only the first entry of each process's pkgList goes into the set, so a package that
        // appears only later in some process's list is not found.
        Set<String> pkgSet = new HashSet<String>(CollectionUtil.map(runningAppProcesses, new Callback<ActivityManager.RunningAppProcessInfo, String>() {
            @Override
            public String call(ActivityManager.RunningAppProcessInfo o) {
                return o.pkgList[0];
            }
        }));
        return pkgSet.contains(packageName);
    }

    /**
     * 先从渠道配置文件中获取渠道号，如果没有再从manifest文件中获取渠道号，都没有则默认为空
     */
    public static String getChannel() {
        // Logs on every call, including cached ones.
        LogUtil.errorArgs(TAG, "getChannel" + channel);
        if (channel == null) {
            channel = "";
            // The app's own installed package file is opened as a zip so the channel entry can be
            // read; try-with-resources closes it.
            String sourceDir = AppContext.getApp().getPackageCodePath();
            try (ZipFile zipFile = new ZipFile(sourceDir)) {
                channel = FileUtils.readString(zipFile.getInputStream(new ZipEntry(CHANNEL_ENTRY)));
                // Every newline is removed, so a trailing line break in the entry does not become
                // part of the channel.
                channel = channel.replaceAll("\n", "");
            } catch (IOException e) {
                // An IOException, including failure to open the package file, is reported and
                // leaves channel as "", so the manifest is tried next.
                CrashReporter.report(e);
            }
            if (TextUtils.isEmpty(channel)) {
                try {
                    ApplicationInfo appInfo = AppContext.getContext().getPackageManager()
                            .getApplicationInfo(AppContext.getContext().getPackageName(),
                                    PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;
                    // Fallback to the "channel" meta-data value; a missing bundle or key ends up
                    // as "", so the cache is never left null.
                    channel = metaData != null ? metaData.getString("channel") : null;
                } catch (PackageManager.NameNotFoundException e) {
                    CrashReporter.report(e);
                }
                if (channel == null) {
                    channel = "";
                }
            }
        }
        return channel;
    }


}
