/*
 * Sets up the process-wide application object. attachBaseContext runs first: it stores the
 * singleton and initializes the context helpers, ProcessInfo and VaManager. onCreate then branches
 * on the process type. Processes reported as a 32-bit plugin or a 64-bit addon stop right after
 * Va.init and h.b().x(). Every other process wakes SuperBoostService unless it is the service
 * process, then sets up logging, install tracking, AdManager and scheduled config requests. Each
 * init helper acts only in the main process, and all of them read ProcessInfo, so ProcessInfo.init
 * must come before them.
 */
package com.oblelor.mulapp.dualspace.account.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.lody.virtual.client.core.h;
import com.oblelor.mulapp.dualspace.account.BuildConfig;
import com.oblelor.mulapp.dualspace.account.Va;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.ConfigHelper;
import com.oblelor.mulapp.dualspace.account.base.AppEnv;
import com.oblelor.mulapp.dualspace.account.base.InstallInfo;
import com.oblelor.mulapp.dualspace.account.service.SuperBoostService;
import com.oblelor.mulapp.dualspace.account.util.ProcessInfo;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;
import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.AppUtil;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import ad.network.AppListManager;
import ad.network.AppSettings;
import ad.network.LogFileWriter;
import ad.network.LogFilter;
import ad.network.LogFormatter;
import ad.network.LogUtil;
import ad.network.StatsTracker;
import ad.network.Statistics;
import ad.network.VaManager;
import ad.network.WallpaperCache;

public class SuperBoostApplication extends MultiDexApplication {

    /**
     * Set in attachBaseContext, so it stays null until the framework attaches the base context;
     * getInstance and getContext both return this field unchanged.
     */
    private static SuperBoostApplication instance;

    public static SuperBoostApplication getInstance() {
        return instance;
    }

    /**
     * 获取全局的Context
     *
     * @return Context
     */
    public static Context getContext() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Va.attach gets the raw base context before the singleton is set; initRemoteModules below
        // depends on ProcessInfo.init having run first, since it reads the process type.
        Va.attach(base);
        instance = this;
        AppContext.init(this);
        ProcessInfo.init(base);
        VaManager.get().attach(base);
        // The 32-bit plugin process skips the app-list and wallpaper preloads; the main-process
        // check inside initRemoteModules narrows this further.
        if (!ProcessInfo.is32bitPlugin()) {
            initRemoteModules();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Va.init runs in every process, including the plugin and addon processes that return just
        // below.
        Va.init(this);

        // Plugin and addon processes end startup here, so none of the logging, stats or ad setup
        // below runs in them.
        if (ProcessInfo.is32bitPlugin() || ProcessInfo.is64bitAddon()) {
            h.b().x();
            return;
        }
        LogUtil.info("SuperBoostApplication", "onCreate start");
        long startTime = System.currentTimeMillis();
        // The addon case has already returned above, so in effect every process except the service
        // process wakes the service, passing this process's application name.
        if (!ProcessInfo.isServiceProcess() || ProcessInfo.is64bitAddon()) {
            SuperBoostService.wakeService(this, ProcessInfo.getApplicationName());
        }
        initLogger();
        initInstallTracking();
        AdManager.getInstance().init(this);
        initAdPreload();
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        LogUtil.info("SuperBoostApplication", "onCreate end " + duration);

    }

    /**
     * Main process only: logs go to a size-rolling file writer with level-first formatting.
     * Listeners are cleared before the single ERROR minimum-level filter is added, and both logcat
     * and remote output are switched on.
     */
    private void initLogger() {
        if (ProcessInfo.isMainProcess()) {
            LogUtil.setLoggingEnabled(true);
            LogUtil.setTagPrefix(AppEnv.APP_TAG);
            LogUtil.setSink(new LogFileWriter.SizeRollingFileWriter());
            LogUtil.clearListeners();
            LogUtil.setFormatter(new LogFormatter.LevelFirstFormatter());
            LogUtil.addListener(new LogFilter.MinLevelFilter(LogUtil.LogLevel.ERROR));

            LogUtil.setLogcatEnabled(true);
            LogUtil.setRemoteEnabled(true);
        }
    }

    /**
     * Two persisted values in InstallInfo.PREFS_FILE make the first-run and upgrade events report
     * once each. On first run the new-install flag reads false, so the install events are sent and
     * the flag, version code and install time are stored. Because the version code is written
     * there, the update check below sees an equal value and does not also report an update on that
     * launch.
     */
    private void initInstallTracking() {
        if (ProcessInfo.isMainProcess()) {
            // 应用安装时的最大版本号
            final int INSTALL_VERSION_CODE = BuildConfig.VERSION_CODE;

            boolean isNewInstalled = PrefHelper.getBoolean(InstallInfo.KEY_NEW_INSTALL, false, InstallInfo.PREFS_FILE);
            if (!isNewInstalled) {
                StatsTracker.getInstance().onShowCache();
                Statistics.getInstance().sendNormal("app_env", "app_new_install", true);
                Statistics.getInstance().sendNormal("dualspace_app_info", "app_new_install_referrer",
                        AppUtil.getInstallerPackageName(), false);
                Statistics.getInstance().sendNormal("dualspace_app_info", "app_new_install_pkgname",
                        AppUtil.getPackageName(), false);
                Statistics.getInstance().sendNormal("dualspace_app_info", "app_new_install_signature",
                        AppUtil.getSignatureSha1(), false);
                PrefHelper.putBoolean(InstallInfo.KEY_NEW_INSTALL, true, InstallInfo.PREFS_FILE);
                PrefHelper.putInt(InstallInfo.KEY_VERSION_CODE, INSTALL_VERSION_CODE, InstallInfo.PREFS_FILE);
                PrefHelper.putLong(InstallInfo.KEY_INSTALL_TIME, System.currentTimeMillis(), InstallInfo.PREFS_FILE);
            }

            // A missing key reads 0. Example: stored 5 with build version 6 reports app_update
            // once, then stores 6, so later launches skip the block.
            int oldVersionCode = PrefHelper.getInt(InstallInfo.KEY_VERSION_CODE, 0, InstallInfo.PREFS_FILE);
            if (oldVersionCode < INSTALL_VERSION_CODE) {
                StatsTracker.getInstance().onPause();
                Statistics.getInstance().sendNormal("app_env", "app_update", true);
                PrefHelper.putInt(InstallInfo.KEY_VERSION_CODE, INSTALL_VERSION_CODE, InstallInfo.PREFS_FILE);
                PrefHelper.putLong(InstallInfo.KEY_LAST_UPDATE_TIME, System.currentTimeMillis(), InstallInfo.PREFS_FILE);
                // An upgrade resets the stored last HTTP request time to 0.
                AppSettings.setLastHttpReqTime(0L);
            }
        }
    }

    private void initAdPreload() {
        if (ProcessInfo.isMainProcess()) {
            // Request scheduling is handed to a ThreadUtils worker rather than run inline during
            // onCreate.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    ConfigHelper.scheduleRequests();
                }
            });
        }
    }

    /**
     * Main process only: starts the launch preload, then the full app-list preload, then wallpaper
     * loading.
     */
    private void initRemoteModules() {
        if (ProcessInfo.isMainProcess()) {
            AppListManager.getInstance().startPreloadLaunch();
            AppListManager.getInstance().startPreloadAll();
            WallpaperCache.getInstance().startLoad();
        }
    }
}
