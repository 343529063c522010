package com.oblelor.mulapp.dualspace.account;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lody.virtual.client.core.VirtualCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import ad.network.AppListManager;
import ad.network.InstalledAppLoader;
import ad.network.RecommendAppManager;
import ad.network.VipManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tests run with SuperBoostApplication as the Application and the local server
 * (TestEnv) as the app's servers. Robolectric keeps static state between tests, so fresh() drops
 * the process-wide app lists and billing state and preloads the lists again, as a new process does.
 */
public final class MainScreen {
    private MainScreen() {
    }

    public static Application fresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<?> c : new Class<?>[]{AppListManager.class, InstalledAppLoader.class,
                RecommendAppManager.class, VipManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AppListManager.getInstance().startPreloadLaunch();
        AppListManager.getInstance().startPreloadAll();
        AppListManager.getInstance().getLaunchListBlocking();
        AppListManager.getInstance().getAllAppsBlocking();
        return app;
    }

    public static String deviceApp(int n, boolean cloned) {
        return deviceApp(n, 1, cloned);
    }

    /**
     * Puts version v of a launchable app "App n" (package com.example.appn) on the device; returns
     * its package.
     */
    public static String deviceApp(int n, int v, boolean cloned) {
        return deviceApp("com.example.app" + n, "App " + n, v, cloned);
    }

    /** Puts version v of the launchable app pkg, whose launcher activity is pkg.Main, on the device. */
    public static String deviceApp(String pkg, String label, int v, boolean cloned) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = v;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "-" + v + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        if (cloned) {
            VirtualCore.get().b(info.applicationInfo.sourceDir, 40);
        }
        return pkg;
    }

    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    /** Runs the main looper while background work goes on, until done is true (at most 5 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
