package ad.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's wrapper over the virtualization engine: installs and removes cloned apps, tells when a
 * clone must first be downloaded or updated, and holds the one launch callback per package that
 * PluginLauncher fires.
 */
public class VaManager {
    private static final String WHATSAPP = "com.whatsapp";
    // VirtualCore install flags: update in place, or compare versions and use the device's copy
    static final int INSTALL_UPDATE = 4;
    static final int INSTALL_FROM_SYSTEM = 40;

    private static volatile VaManager instance = null;

    private Context context;
    private final Map<String, InstallCallback> launchCallbacks = new HashMap<>();

    public interface InstallCallback {
        void onSuccess();

        void onFailure();
    }

    private VaManager() {
    }

    public static VaManager get() {
        if (instance == null) {
            synchronized (VaManager.class) {
                if (instance == null) {
                    instance = new VaManager();
                }
            }
        }
        return instance;
    }

    public void attach(Context base) {
        context = base;
        VirtualCore.get().startup(base);
    }

    /**
     * WhatsApp is downloaded first when the server's version is above the one the engine would run:
     * the engine's copy, else the device's.
     */
    public boolean needsDownload(String pkg) {
        if (!WHATSAPP.equals(pkg)) {
            return false;
        }
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pkg, 0);
        long version = info != null ? engineVersion(info) : deviceVersion(pkg);
        return AppSettings.getUpdateWhatsappVersion() > version;
    }

    /**
     * A clone is updated first when the device holds a newer version than the engine's copy.
     */
    public boolean needsUpdate(String pkg) {
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pkg, 0);
        return info != null && deviceVersion(pkg) > engineVersion(info);
    }

    /**
     * This host has no 32-bit plugin, so a package needs it whenever the engine says it runs only
     * there.
     */
    public boolean needs32BitPlugin(String pkg) {
        return VirtualCore.get().p(pkg);
    }

    /**
     * Installs on a background thread; the callback runs on the main thread.
     */
    public void installApp(final String path, final boolean update, final InstallCallback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                InstallResult result = VirtualCore.get().b(path, update ? INSTALL_UPDATE : INSTALL_FROM_SYSTEM);
                final boolean success = result != null && result.a;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    public void installDownloaded(String apkPath, InstallCallback callback) {
        installApp(apkPath, true, callback);
    }

    public void uninstallPackage(String pkg) {
        VirtualCore.get().uninstallPackage(pkg);
    }

    /**
     * One callback per package; a later one replaces the earlier.
     */
    public void setLaunchCallback(String pkg, InstallCallback callback) {
        synchronized (launchCallbacks) {
            launchCallbacks.put(pkg, callback);
        }
    }

    /**
     * Hands the package's launch callback to the launcher and forgets it.
     */
    public InstallCallback takeLaunchCallback(String pkg) {
        synchronized (launchCallbacks) {
            return launchCallbacks.remove(pkg);
        }
    }

    private long deviceVersion(String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * A clone installed from the device's current APK runs the device's version; any other APK is
     * read for its own.
     */
    private long engineVersion(InstalledAppInfo info) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo device = pm.getPackageInfo(info.packageName, 0);
            if (info.getApkPath().equals(device.applicationInfo.sourceDir)
                    || info.getApkPath().equals(device.applicationInfo.publicSourceDir)) {
                return device.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not on the device: read the engine's own APK
        }
        PackageInfo archive = pm.getPackageArchiveInfo(info.getApkPath(), 0);
        return archive != null ? archive.versionCode : -1;
    }
}
