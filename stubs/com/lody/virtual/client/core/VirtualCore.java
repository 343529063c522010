// Stand-in for the app-virtualization engine's core (com.lody.virtual.client.core.VirtualCore),
// under the letters the app calls. It keeps the set of packages installed into the engine (in the
// host's preferences, package -> APK path), installs from an APK file or an installed app's source
// dir, uninstalls, and sends the launcher's INSTALL/UNINSTALL_SHORTCUT broadcasts for shortcuts
// that open the host's ShortcutHandleActivity. It runs nothing itself: j is "installed", and p
// ("needs the 32-bit plugin") is true for an installed app whose native code is 32-bit only, read
// from its primary ABI or else its native library folder.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;

public final class VirtualCore {
    private static final String SHORTCUT_ACTIVITY = "com.oblelor.mulapp.dualspace.account.util.ShortcutHandleActivity";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private SharedPreferences installed;

    public interface OnEmitShortcutListener {
        Bitmap getIcon(Bitmap originIcon);

        String getName(String originName);
    }

    public static VirtualCore get() {
        return INSTANCE;
    }

    public static VirtualCore b() {
        return INSTANCE;
    }

    public void startup(Context context) {
        this.context = context;
        installed = context.getSharedPreferences("va_installed_packages", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public boolean j(String packageName) {
        return packageName != null && installed.contains(packageName);
    }

    public boolean p(String packageName) {
        ApplicationInfo appInfo = applicationInfo(packageName);
        if (appInfo == null) {
            return false;
        }
        String abi = appInfo.primaryCpuAbi;
        if (abi == null && appInfo.nativeLibraryDir != null) {
            File libDir = new File(appInfo.nativeLibraryDir);
            String[] libs = libDir.list();
            abi = libs != null && libs.length > 0 ? libDir.getName() : null;
        }
        return abi != null && !abi.contains("64");
    }

    /** Every flag (update, compare version, depend on system) ends in the APK's package installed. */
    public InstallResult b(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = readPackage(apkPath);
        if (info != null) {
            installed.edit().putString(info.packageName, apkPath).commit();
            result.a = true;
        }
        return result;
    }

    public boolean uninstallPackage(String packageName) {
        boolean had = j(packageName);
        installed.edit().remove(packageName).commit();
        return had;
    }

    public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        String apkPath = j(packageName) ? installed.getString(packageName, null) : null;
        return apkPath == null ? null : new InstalledAppInfo(packageName, apkPath);
    }

    /** Creates the home-screen shortcut of an installed package. */
    public boolean a(int userId, String packageName, Intent splash, OnEmitShortcutListener listener) {
        return sendShortcut(ACTION_INSTALL_SHORTCUT, userId, packageName, splash, listener);
    }

    /** Removes the home-screen shortcut of an installed package. */
    public boolean b(int userId, String packageName, Intent splash, OnEmitShortcutListener listener) {
        return sendShortcut(ACTION_UNINSTALL_SHORTCUT, userId, packageName, splash, listener);
    }

    private boolean sendShortcut(String action, int userId, String packageName, Intent splash, OnEmitShortcutListener listener) {
        ApplicationInfo appInfo = applicationInfo(packageName);
        if (appInfo == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        launch.setPackage(packageName);

        Intent shortcut = new Intent(Intent.ACTION_VIEW);
        shortcut.setClassName(context.getPackageName(), SHORTCUT_ACTIVITY);
        shortcut.putExtra("_VA_|_uri_", launch.toUri(0));
        shortcut.putExtra("_VA_|_user_id_", userId);
        if (splash != null) {
            shortcut.putExtra("_VA_|_splash_", splash.toUri(0));
        }

        String name = String.valueOf(appInfo.loadLabel(pm));
        Intent broadcast = new Intent(action);
        broadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        broadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME, listener != null ? listener.getName(name) : name);
        if (ACTION_INSTALL_SHORTCUT.equals(action)) {
            Bitmap icon = toBitmap(appInfo.loadIcon(pm));
            broadcast.putExtra(Intent.EXTRA_SHORTCUT_ICON, listener != null ? listener.getIcon(icon) : icon);
            broadcast.putExtra("duplicate", false);
        }
        context.sendBroadcast(broadcast);
        return true;
    }

    /** For an installed package: the device's copy, else the one in the engine's APK; else null. */
    private ApplicationInfo applicationInfo(String packageName) {
        InstalledAppInfo app = getInstalledAppInfo(packageName, 0);
        if (app == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(app.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = readPackage(app.getApkPath());
            return info == null ? null : info.applicationInfo;
        }
    }

    /** An installed app's source dir names that app; any other path is read as an APK file. */
    private PackageInfo readPackage(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = info.applicationInfo;
            if (ai != null && (apkPath.equals(ai.sourceDir) || apkPath.equals(ai.publicSourceDir))) {
                return info;
            }
        }
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
