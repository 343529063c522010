/*
 * Runs the main screen: a paged grid of cloned apps that the user can open, install, download,
 * update, delete, reorder or turn into home-screen shortcuts, plus the ad, VIP, share and update
 * dialogs around it. onCreate sets the wallpaper and views, and starts ads when AdManager is
 * already initialized; otherwise onResume initializes ads after a delay and then runs the same
 * setup. One-time setup (pager, services, app list, startup dialogs) waits for onPermissionsReady.
 * AppListManager holds the list model, and onAppsChanged pushes each new list into the pager
 * adapter. The clickLocked and installing flags are shared by the tap, download and launch paths
 * and by refreshState, and most async callbacks first check isAlive because they can arrive after
 * the activity is gone.
 */
package com.oblelor.mulapp.dualspace.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.ad.AdPolicy;
import com.oblelor.mulapp.dualspace.account.ad.ConfigHelper;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.base.BasePermissionActivity;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.LauncherPagerAdapter;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.DragLayout;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.SelectAppDialog;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.dualspace.account.report.ReportManager;
import com.oblelor.mulapp.dualspace.account.ui.DragGridView;
import com.oblelor.mulapp.dualspace.account.util.BitmapUtil;
import com.oblelor.mulapp.dualspace.account.util.DeviceChecks;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.util.List;

import ad.network.ApiClient;
import ad.network.AppListManager;
import ad.network.AppSettings;
import ad.network.BuyVipDialog;
import ad.network.CrashReporter;
import ad.network.DownloadManager;
import ad.network.InstallPluginDialog;
import ad.network.LogUtil;
import ad.network.ShareChannelDialog;
import ad.network.ShareDialog;
import ad.network.ShareManager;
import ad.network.Statistics;
import ad.network.UpdateAgreementDialog;
import ad.network.UpdateManager;
import ad.network.VaManager;
import ad.network.VipManager;
import ad.network.WallpaperCache;
import ad.network.WhatsAppDownloader;
import common.PluginLauncher;

/**
 * Implements VipManager.VipCallback (onPriceLoaded, onVipUpdated) and
 * AppListManager.AppListListener (onAppsChanged, onProgress, onInstallFinished), so both managers
 * report straight into this activity.
 */
public class MainActivity extends BasePermissionActivity implements VipManager.VipCallback, AppListManager.AppListListener {
    private static final String LOG_TAG = "MainActivity";

    /**
     * Intent extra key written by launch and launchWithIntent; the FROM_ constants below are
     * values for it, though the helpers store whatever string they are given.
     */
    public static final String EXTRA_MAIN_FROM = "main_from";
    public static final String FROM_LAUNCHER = "main_from_launcher";
    public static final String FROM_SHORTCUT = "main_from_shortcut";
    public static final String FROM_RESIDENT_PUSH = "main_from_resident_push";

    /**
     * Delay in milliseconds before onResume initializes the ad SDK when it was not yet
     * initialized.
     */
    private static final int INIT_DELAY_MS = 400;

    DragLayout rootLayout;

    LauncherPagerAdapter pagerAdapter;

    MainActivityViewHelper viewHelper;
    private SelectAppDialog appPickerDialog;
    /**
     * Set while an app is being opened, installed or downloaded so that further grid taps are
     * ignored. It is volatile because the launch callbacks in launchVirtualApp may clear it off
     * the main thread.
     */
    private volatile boolean clickLocked = false;
    /**
     * True only while a download runs; it stops refreshState from unlocking clicks and hiding the
     * progress tips when the user returns mid-download.
     */
    private boolean installing = false;
    private UpdateAgreementDialog updateDialog;
    private UpdateAgreementDialog guideDialog;
    private InstallPluginDialog plugin32Dialog;
    /**
     * Price string from onPriceLoaded; it is passed to BuyVipDialog.setPrice, and a non-empty
     * value is one condition for the automatic VIP dialog.
     */
    private String pendingSource;
    private ShareChannelDialog shareDialog = null;
    private ShareDialog inviteDialog = null;
    /**
     * Guards the one-time setup in onPermissionsReady; refreshState also waits for it before
     * showing ads, the layout and the share dialog.
     */
    private boolean initialized = false;
    /**
     * Set once the launch list has been rendered; onPause saves the order only after that, so a
     * list that never loaded is not saved.
     */
    private boolean appListShown = false;

    /**
     * Starts from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed; Android rejects a non-activity start without it.
     */
    public static void launch(String from) {
        Intent intent = new Intent(SuperBoostApplication.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MAIN_FROM, from);
        SuperBoostApplication.getContext().startActivity(intent);
    }

    /**
     * Reuses the caller's intent and redirects it to this class; setFlags replaces any flags the
     * caller had set with NEW_TASK alone.
     */
    public static void launchWithIntent(Intent intent, String from) {
        intent.setClass(SuperBoostApplication.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MAIN_FROM, from);
        SuperBoostApplication.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it.
        setTheme(R.style.AppTheme_Main);
        super.onCreate(savedInstanceState);
        LogUtil.info(LOG_TAG, "onCreate");
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        viewHelper = new MainActivityViewHelper(this);
        // The saved state goes to the helper so it can bind the loading views.
        viewHelper.bindLoadingViews(savedInstanceState);

        // Done before initViews so the window background is in place as the first content appears.
        applyWallpaper();
        initViews();
        ReportManager.getInstance().onAppOpen(getIntent());

        // If ads are already initialized, setup runs now; otherwise loadAdsAndResume in onResume
        // initializes them after INIT_DELAY_MS and then calls setupAdsIfReady.
        if (AdManager.getInstance().isInitialized()) {
            setupAdsIfReady();
        }

        // Runs whether or not ads were ready.
        AdManager.getInstance().attachActivity(AdPlacement.AdOrigin.MAIN_ENTER, this);
    }

    /**
     * Starts the async module fetch with a RecommendHandler and asks for ad config only when
     * ConfigHelper judges it stale.
     */
    private void initServices() {
        ApiClient.getInstance().fetchModuleAsync(new AppListManager.RecommendHandler());
        ConfigHelper.requestAdConfigIfStale();
    }

    /**
     * Runs only once per activity instance because of the initialized flag. setupPager must come
     * before loadAppList, since onAppsChanged drops any list while pagerAdapter is null.
     * showStartupDialogs comes after the list load has started, so the grid fills in behind the
     * dialogs.
     */
    @Override
    public void onPermissionsReady() {
        if (!initialized) {
            applyCachedWallpaper();
            setupPager();
            initServices();
            loadAppList();
            showStartupDialogs();
            initialized = true;
        }
    }

    /**
     * Shared by onCreate and by the delayed init path; the isAlive check covers the case where the
     * activity finished during the delay. checkPermissions starts here, and in onNewIntent, so the
     * permission flow that leads to onPermissionsReady begins only once the ad path runs.
     */
    private void setupAdsIfReady() {
        if (!isAlive()) {
            return;
        }
        viewHelper.hideLoading();
        checkPermissions();
        AdManager.getInstance().loadAds(SuperBoostApplication.getContext());
        showAd();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.frame_root);

        viewHelper.inflateMainContent();

        VipManager.getInstance().setCallback(this);
    }

    /**
     * viewHelper is set to null in onDestroy, so every callback that checks this returns early
     * after destruction, and also while the activity is finishing.
     */
    final boolean isAlive() {
        return viewHelper != null && !isFinishing() && !isActivityDestroyed();
    }

    /**
     * The listener is registered first so that later list changes reach onAppsChanged. If the
     * launch list was preloaded it renders at once; otherwise a spinner runs while
     * getLaunchListBlocking runs on a background thread, and the result is posted back to the main
     * thread.
     */
    private void loadAppList() {
        AppListManager.getInstance().setListener(this);
        if (AppListManager.getInstance().preloadLaunchDone) {
            LogUtil.info(LOG_TAG, "show App List");
            appListShown = true;
            onAppsChanged(AppListManager.getInstance().getLaunchList());
        } else {
            viewHelper.startLoadingAnimation();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    var apps = AppListManager.getInstance().getLaunchListBlocking();
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have been destroyed while the blocking load ran.
                            if (!isAlive()) {
                                return;
                            }
                            LogUtil.info(LOG_TAG, "show App List");
                            appListShown = true;
                            viewHelper.stopLoadingAnimation();
                            onAppsChanged(apps);
                        }
                    });
                }
            });
        }
    }

    /**
     * Handles a start from a home-screen shortcut: the target app's intent travels in
     * EXTRA_INTENT, and its package is opened only if VirtualCore.b().j accepts it. getPackageInfo
     * asks the host package manager and throws NameNotFoundException for a package that is not
     * installed; the catch reports any such exception.
     */
    private void handleShortcutIntent() {
        var intent = getIntent();
        if (intent != null) {
            try {
                if (intent.getBooleanExtra("from_shortcut", false)) {
                    var selected = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (selected != null && VirtualCore.b().j(selected.getPackage())) {
                        var packageInfo = SuperBoostApplication.getInstance().getPackageManager().getPackageInfo(selected.getPackage(), 0);
                        // The grid is locked just as for a tap, since openApp may start an install
                        // or a download.
                        clickLocked = true;
                        viewHelper.hideAds();
                        openApp(new AppItemModel(packageInfo.packageName, true));
                    }
                    // The flag is cleared on the intent so the next refreshState does not open the
                    // same app again.
                    intent.putExtra("from_shortcut", false);
                }
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    /**
     * Skipped for shortcut starts so the dialogs do not cover the app being opened. The order
     * matters: showPermissionDialog may set permissionUiShown, which makes showUpdateDialog skip.
     */
    private void showStartupDialogs() {
        if (!getIntent().getBooleanExtra("from_shortcut", false)) {
            showPermissionDialog();
            showUpdateDialog();
            showShareDialog();
            viewHelper.hideClearIcon();
        }
    }

    /**
     * Listeners are attached before bindPagerAdapter so the pages are built with them in place.
     */
    private void setupPager() {
        viewHelper.waitForContentLayout();

        pagerAdapter = new LauncherPagerAdapter(this);
        pagerAdapter.setDragMoveListener(dragListener);
        pagerAdapter.setOnItemClickListener(itemClickListener);

        viewHelper.bindPagerAdapter(pagerAdapter);
    }

    /**
     * Grid tap handler. The plus cell opens the app picker. An installed app goes through openApp.
     * An uninstalled app is either downloaded, installed from the file and launched, or installed
     * from its source directory and then passed to openApp. clickLocked is set before any async
     * work, so a second tap cannot start a parallel install.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            if (clickLocked) {
                return;
            }
            final AppItemModel item = (AppItemModel) parent.getAdapter().getItem(position);
            // Compared by reference with Boolean.TRUE, so the tag must hold that instance;
            // autoboxing true yields it.
            if (view.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
                Statistics.getInstance().sendNormal("main_click", "add_item_click", false);
                showAddAppDialog();
            } else {
                if (item.installed) {
                    clickLocked = true;
                    Statistics.getInstance().sendNormal("main_click", "app_item_click", false);

                    viewHelper.hideAds();
                    openApp(item);
                } else {
                    clickLocked = true;
                    viewHelper.hideAds();

                    Statistics.getInstance().sendNormal("main_click", "app_item_click", false);

                    // Shown before the branch; the non-download branch shows it again.
                    viewHelper.showInstallingTips(item.getAppName());
                    if (VaManager.get().needsDownload(item.getPackageName())) {
                        // Keeps refreshState from unlocking the grid if the user leaves and
                        // returns mid-download.
                        installing = true;
                        viewHelper.showUpdateProgress(item.getAppName(), "");
                        WhatsAppDownloader.getInstance().startDownload(new DownloadManager.DownloadCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(String progress) {
                                if (isAlive()) {
                                    LogUtil.debugArgs("HUDEBUG", "progress:" + progress);
                                    viewHelper.showUpdateProgress(item.getAppName(), progress);
                                }
                            }

                            @Override
                            public void onError() {
                                // Resets both flags so the grid accepts taps again after a failed
                                // download.
                                if (isAlive()) {
                                    viewHelper.hideOpenTips();
                                    clickLocked = false;
                                    installing = false;
                                }
                            }

                            @Override
                            public void onFinished(String filePath, boolean success) {
                                if (isAlive()) {
                                    // Cleared before the install step, so from here refreshState
                                    // may unlock the grid on the next resume.
                                    installing = false;
                                    LogUtil.debugArgs("HUDEBUG", "filePath:" + filePath);
                                    VaManager.get().installDownloaded(filePath, new VaManager.InstallCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (isAlive()) {
                                                Statistics.getInstance().sendNormal("install_vapp", item.getPackageName(), false);
                                                viewHelper.hideOpenTips();
                                                item.installed = true;
                                                // Shows the tapped cell's iv_recommend view
                                                // directly, without waiting for the adapter to
                                                // rebind.
                                                view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
                                                // Records the app as installed and re-sorts, so the
                                                // model matches the updated item.installed flag.
                                                AppListManager.getInstance().installApp(item);
                                                AppListManager.getInstance().refreshSortedList();
                                                launchVirtualApp(item);
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            // Only the tips are hidden here; clickLocked stays set
                                            // until the next refreshState clears it, since
                                            // installing is already false.
                                            if (isAlive()) {
                                                viewHelper.hideOpenTips();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        viewHelper.showInstallingTips(item.getAppName());
                        // The false second argument is used for first installs; the update paths
                        // in this class pass true.
                        VaManager.get().installApp(item.getSourceDir(), false, new VaManager.InstallCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAlive()) {
                                    Statistics.getInstance().sendNormal("install_vapp", item.getPackageName(), false);
                                    viewHelper.hideOpenTips();
                                    item.installed = true;
                                    view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
                                    AppListManager.getInstance().installApp(item);
                                    AppListManager.getInstance().refreshSortedList();
                                    // openApp checks again for a pending download or update before
                                    // launching.
                                    openApp(item);
                                }
                            }

                            @Override
                            public void onFailure() {
                                // As in the download path, clickLocked stays set until the next
                                // refreshState.
                                if (isAlive()) {
                                    viewHelper.hideOpenTips();
                                    Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed), item.getAppName()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Drag handler for the grid. Positions it receives are relative to the visible page and are
     * turned into absolute list indexes with the current page and page size.
     */
    private DragGridView.DragMoveListener dragListener = new DragGridView.DragMoveListener() {
        @Override
        public void onDragStart() {
            // Hides the status bar while dragging and shows the drop target.
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            viewHelper.showDeleteView();
        }

        @Override
        public void onDragEnd() {
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            viewHelper.hideDeleteView();
            // Re-pushes the launch list so the grid shows any moves or deletions made during the
            // drag.
            onAppsChanged(AppListManager.getInstance().getLaunchList());
        }

        @Override
        public void onEnterDeleteArea() {
            viewHelper.setDeleteHighlight(true);
        }

        @Override
        public void onEnterShortcutArea() {
            viewHelper.setShortcutHighlight(true);
        }

        @Override
        public void onLeaveDeleteArea() {
            viewHelper.setDeleteHighlight(false);
        }

        @Override
        public void onLeaveShortcutArea() {
            viewHelper.setShortcutHighlight(false);
        }

        @Override
        public void onDeleteItem(int position) {
            // Absolute index = page × page size + position; on page 2 with 12 cells per page,
            // position 3 gives 27.
            int pageIndex = viewHelper.getCurrentPage() * pagerAdapter.getPageSize() + position;
            AppItemModel item = AppListManager.getInstance().getItemAt(pageIndex);
            if (item != null) {
                Toast.makeText(MainActivity.this, String.format(getString(R.string.app_deleted), item.getAppName()), Toast.LENGTH_SHORT).show();
                // The listener keeps the icon as is and appends "+" to the name, so "Notes"
                // becomes "Notes+".
                VirtualCore.b().b(0, item.getPackageName(), null, new VirtualCore.OnEmitShortcutListener() {
                    @Override
                    public Bitmap getIcon(Bitmap srcIcon) {
                        return srcIcon;
                    }

                    @Override
                    public String getName(String srcName) {
                        return srcName + "+";
                    }
                });
            }
            // Runs with the computed index whether or not an item was found there.
            AppListManager.getInstance().uninstallItemAt(pageIndex);
        }

        @Override
        public void onCreateShortcut(int position) {
            int pageIndex = viewHelper.getCurrentPage() * pagerAdapter.getPageSize() + position;
            AppItemModel item = AppListManager.getInstance().getItemAt(pageIndex);
            if (item != null) {
                if (VirtualCore.b().j(item.getPackageName())) {
                    if (VaManager.get().needsUpdate(item.getPackageName())) {
                        viewHelper.hideAds();
                        viewHelper.showUpdatingTips(item.getAppName());
                        VaManager.get().installApp(item.getSourceDir(), true, new VaManager.InstallCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAlive()) {
                                    viewHelper.hideOpenTips();
                                    Statistics.getInstance().sendNormal("main_click", "app_item_update", false);
                                    createShortcut(item);
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (isAlive()) {
                                    viewHelper.hideOpenTips();
                                    Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed), item.getAppName()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        createShortcut(item);
                    }
                } else {
                    viewHelper.hideAds();
                    viewHelper.showInstallingTips(item.getAppName());
                    VaManager.get().installApp(item.getSourceDir(), false, new VaManager.InstallCallback() {
                        @Override
                        public void onSuccess() {
                            if (isAlive()) {
                                Statistics.getInstance().sendNormal("install_vapp", item.getPackageName(), false);
                                viewHelper.hideOpenTips();
                                item.installed = true;
                                AppListManager.getInstance().installApp(item);
                                AppListManager.getInstance().refreshSortedList();
                                createShortcut(item);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (isAlive()) {
                                viewHelper.hideOpenTips();
                                Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed), item.getAppName()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                // Sent as soon as the request starts, before any async install has finished.
                Statistics.getInstance().sendNormal("create_shortcut", item.getPackageName(), false);
            }
        }

        @Override
        public void onSwapItem(int fromPosition, int toPosition) {
            int currentPage = viewHelper.getCurrentPage();
            int pageSize = pagerAdapter.getPageSize();
            int oriPageIndex = currentPage * pageSize + fromPosition;
            int destPageIndex = currentPage * pageSize + toPosition;
            AppListManager.getInstance().moveItem(oriPageIndex, destPageIndex);
        }

        @Override
        public boolean isAddSymbol(int position) {
            int pageIndex = viewHelper.getCurrentPage() * pagerAdapter.getPageSize() + position;
            return AppListManager.getInstance().isAddSymbolAt(pageIndex);
        }

        @Override
        public void onDragCancel() {
            // Null checks guard against a cancel arriving after onDestroy has cleared viewHelper.
            if (rootLayout != null) {
                rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            if (viewHelper != null) {
                viewHelper.hideDeleteView();
            }
        }
    };

    /**
     * Takes menu actions from the view helper's tags; zero, negative and unknown values do
     * nothing.
     */
    public void onMenuAction(int action) {
        if (action > 0) {
            switch (action) {
                case MainActivityViewHelper.TAG_DOTS_MORE:
                    Statistics.getInstance().sendNormal("SHARE", "click_share_button", false);
                    shareApp();
                    break;
                case MainActivityViewHelper.TAG_NOT_AD:
                    Statistics.getInstance().sendNormal("vip_no_ads", "no_ads_icon_click", false);
                    showVipDialog();
                    break;
            }
        }
    }

    /**
     * Uses the cached bitmap when the cache reports ready, and otherwise calls awaitWallpaper. A
     * null bitmap leaves the window background unchanged.
     */
    private void applyWallpaper() {
        Bitmap bitmap;
        if (WallpaperCache.getInstance().ready) {
            LogUtil.info("Wallpaper", "getWallpaper ok");
            bitmap = WallpaperCache.getInstance().getBitmap();
        } else {
            LogUtil.info("Wallpaper", "getWallpaper not ok");
            bitmap = WallpaperCache.getInstance().awaitWallpaper();
        }

        Window window = getWindow();
        if (window != null && bitmap != null) {
            LogUtil.info("Wallpaper", "show wall paper");
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Acts only when the cache holds no bitmap. If the cache reports loaded, it starts the
     * secondary load and waits for that result; otherwise it waits for the primary wallpaper.
     */
    private void applyCachedWallpaper() {
        var wallpaper = WallpaperCache.getInstance().getBitmap();
        if (wallpaper == null) {
            if (WallpaperCache.getInstance().isLoaded()) {
                WallpaperCache.getInstance().startSecondaryLoad();
                wallpaper = WallpaperCache.getInstance().awaitSecondaryWallpaper();
            } else {
                wallpaper = WallpaperCache.getInstance().awaitWallpaper();
            }
            var window = getWindow();
            if (window != null && wallpaper != null) {
                LogUtil.info("Wallpaper", "show wall paper");
                window.setBackgroundDrawable(new BitmapDrawable(getResources(), wallpaper));
            }
        }
    }

    private void showAd() {
        tryShowAd();
    }

    /**
     * On Android M and above, only the add-flag guide is shown. Below M, the guide dialog appears
     * just once (AppSettings remembers it) with the main content hidden, and both the button and
     * Back restore the content and then show the add-flag guide.
     */
    private void showPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewHelper.showAddFlagGuide();
        } else if (!AppSettings.isFirstOpenGuideShown()) {
            AppSettings.setFirstOpenGuideShown();
            viewHelper.setMainContentVisibility(View.GONE);
            if (guideDialog == null) {
                guideDialog = new UpdateAgreementDialog(this, UpdateAgreementDialog.TYPE_GUIDE);
                guideDialog.setKnowListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHelper.setMainContentVisibility(View.VISIBLE);
                        guideDialog.dismiss();
                        viewHelper.showAddFlagGuide();
                    }
                });
                guideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                            viewHelper.setMainContentVisibility(View.VISIBLE);
                            viewHelper.showAddFlagGuide();
                        }
                        // Returning false leaves Back unconsumed, so the dialog still handles it
                        // in its usual way after the content is restored.
                        return false;
                    }
                });
            }
            if (!guideDialog.isShowing()) {
                guideDialog.show();
            }
            // Makes showUpdateDialog skip during this startup, so the two dialogs never stack.
            permissionUiShown = true;
            AppSettings.setCachedFlag(true);
        }
    }

    /**
     * Shown only when no guide dialog was shown and UpdateManager reports an update. The dialog is
     * built once and reused. Cancel, OK and Back each restore the hidden main content; OK also
     * opens the store.
     */
    private void showUpdateDialog() {
        if (!permissionUiShown) {
            if (UpdateManager.getInstance().needUpdate()) {
                viewHelper.setMainContentVisibility(View.GONE);
                if (updateDialog == null) {
                    updateDialog = new UpdateAgreementDialog(this, UpdateAgreementDialog.TYPE_UPDATE);
                    updateDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHelper.setMainContentVisibility(View.VISIBLE);
                            updateDialog.dismiss();
                            Statistics.getInstance().sendNormal("update_dlg", "click_cancel", false);
                        }
                    });
                    updateDialog.setKnowListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHelper.setMainContentVisibility(View.VISIBLE);
                            updateDialog.dismiss();
                            UpdateManager.getInstance().openStore();
                            Statistics.getInstance().sendNormal("update_dlg", "click_ok", false);
                        }
                    });
                    updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The action is not checked, so both the down and up events restore
                            // the content.
                            if (KeyEvent.KEYCODE_BACK == keyCode) {
                                viewHelper.setMainContentVisibility(View.VISIBLE);
                            }
                            return false;
                        }
                    });
                }
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
                Statistics.getInstance().sendNormal("update_dlg", "show", false);
                // The show time is recorded, along with the same cached flag the other dialogs
                // set.
                AppSettings.markLastPopUpdateTime();
                AppSettings.setCachedFlag(true);
            }
        }
    }

    /**
     * Shows the VIP offer automatically only when the main ad tag is 10, a price is known and the
     * cached flag is clear; the flag is set by the guide, update, share and VIP dialogs and
     * cleared on a buy click and in onDestroy. Setting the tag to 11 afterwards stops this from
     * firing again.
     */
    private void maybeShowVipDialog() {
        if (AppSettings.getMainAdShowTag() == 10 && !TextUtils.isEmpty(pendingSource) && !AppSettings.isCachedFlag()) {
            showVipDialog();
            AppSettings.setMainAdShowTag(11, Boolean.valueOf(true));
        }
    }

    /**
     * A new dialog is built on each call. The buy click starts the purchase flow through
     * VipManager, whose result returns through onActivityResult.
     */
    private void showVipDialog() {
        AppSettings.setCachedFlag(true);
        final var dialog = new BuyVipDialog(this);
        dialog.setBuyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipManager.getInstance().launchPurchase(MainActivity.this);
                AppSettings.setCachedFlag(false);
                Statistics.getInstance().sendNormal("vip_no_ads", "vip_buy_click", false);
                dialog.dismiss();
            }
        });
        dialog.setPrice(pendingSource);
        Statistics.getInstance().sendNormal("vip_no_ads", "vip_view_show", false);
        dialog.show();
    }

    /**
     * Proceeds only while the share-channel dialog is not showing, then shows the invite dialog if
     * ShareManager allows it. It runs at startup and on each refreshState after setup.
     */
    private void showShareDialog() {
        if (shareDialog == null || !shareDialog.isShowing()) {
            if (ShareManager.shouldShowShareDialog()) {
                AppSettings.setCachedFlag(true);
                showInviteDialog();
                AppSettings.markShareOpenLastTime();
                Statistics.getInstance().sendNormal("SHARE", "share_dialog_show", false);
            }
        }
    }

    /**
     * The invite dialog is built once; its share action leads to the same shareApp path as the
     * menu.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new ShareDialog(this, new ShareDialog.OnShareListener() {
                @Override
                public void onShare() {
                    Statistics.getInstance().sendNormal("SHARE", "invite_more_friends_click", false);
                    shareApp();
                }
            });
        }
        if (!inviteDialog.isShowing()) {
            inviteDialog.show();
        }
    }

    /**
     * If the root drag layout is open, it is collapsed first, and the share dialog opens 200 ms
     * later so it does not appear over the closing layout.
     */
    private void shareApp() {
        if (!rootLayout.isOpened()) {
            openShareDialog();
        } else {
            rootLayout.collapse();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openShareDialog();
                }
            }, 200);
        }
    }

    private void openShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareChannelDialog(this);
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * True only while the channel dialog is showing and a channel was clicked; onPause uses it to
     * dismiss the dialog after the user picked a share channel.
     */
    private boolean isShareDialogConfirmed() {
        return shareDialog != null && shareDialog.isShowing() ? shareDialog.channelClicked : false;
    }

    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            // The click flag is reset so the reused dialog starts fresh next time.
            shareDialog.channelClicked = false;
            shareDialog.dismiss();
        }
    }

    /**
     * AdPolicy decides whether the main interstitial may show; it returns false when blocked.
     */
    private boolean tryShowAd() {
        if (!AdPolicy.canShowMainInsertAd()) {
            return false;
        }

        AdManager.getInstance().showAd(this);
        return true;
    }

    /**
     * When ads are ready, only a reload is needed. Otherwise the loading view shows and, after
     * INIT_DELAY_MS, ads are initialized, setup runs and the UI state is refreshed.
     */
    private void loadAdsAndResume() {
        if (AdManager.getInstance().isInitialized()) {
            AdManager.getInstance().loadAds(SuperBoostApplication.getContext());
        } else {
            viewHelper.showLoading();
            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    initAds();
                    setupAdsIfReady();
                    refreshState();
                }
            }, INIT_DELAY_MS);
        }
    }

    /**
     * Unlocks the grid and clears tips unless a download is running; ads, layout and the share
     * dialog follow only after the one-time setup. Shortcut intents are handled on each call,
     * including during a download.
     */
    private void refreshState() {
        if (!isAlive()) {
            return;
        }
        if (!installing) {
            clickLocked = false;
            viewHelper.hideOpenTips();
            if (initialized) {
                viewHelper.showAds();
                viewHelper.onLayoutReady();
                showShareDialog();
            }
        }

        handleShortcutIntent();
    }

    /**
     * Logs how many milliseconds init and the first load took.
     */
    private void initAds() {
        LogUtil.info(LOG_TAG, "initAds start");
        var time = System.currentTimeMillis();
        AdManager.getInstance().init(getApplicationContext());
        AdManager.getInstance().loadAds(SuperBoostApplication.getContext());
        LogUtil.info(LOG_TAG, "initAds end " + (System.currentTimeMillis() - time));
    }

    /**
     * Brings the grid up to date with changes made while the activity was stopped; it is skipped
     * before the pager exists.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (pagerAdapter != null) {
            onAppsChanged(AppListManager.getInstance().getLaunchList());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new extras visible to handleShortcutIntent, which runs from the
        // onResume that Android calls after onNewIntent.
        setIntent(intent);
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(LOG_TAG, "onResume");
        // Static flag telling AdManager the main screen is in front; onPause clears it.
        AdManager.mainVisible = true;
        if (DeviceChecks.isX86()) {
            Toast.makeText(this, R.string.x86_unsupport, Toast.LENGTH_LONG).show();
        }
        refreshState();
        loadAdsAndResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewHelper.onPause();
        AdManager.mainVisible = false;
        if (appListShown) {
            // Saves the order and reloads recommendations, but only once the list has been shown,
            // so an empty list is not saved.
            AppListManager.getInstance().saveOrder();
            AppListManager.getInstance().reloadRecommend();
            if (isShareDialogConfirmed()) {
                dismissShareDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both main ad slots are released with their exit origins.
        AdManager.getInstance().releaseAd(AdPlacement.AdSlot.MAIN_PRIMARY, AdPlacement.AdOrigin.MAIN_EXIT_PRIMARY);
        AdManager.getInstance().releaseAd(AdPlacement.AdSlot.MAIN_SECONDARY, AdPlacement.AdOrigin.MAIN_EXIT_SECONDARY);
        // Detaches the listener so AppListManager stops calling back into a destroyed activity.
        AppListManager.getInstance().clearListener(this);
        AppSettings.setCachedFlag(false);

        VipManager.getInstance().release();
        super.onDestroy();
        // viewHelper is released after super.onDestroy and then set to null, which makes isAlive
        // false for any late callbacks.
        viewHelper.release();
        viewHelper = null;
    }

    @Override
    public void onAppsChanged(List<AppItemModel> data) {
        if (!isAlive()) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.setItems(data);
            viewHelper.updateIndicator();
            viewHelper.refreshAddFlagGuide();
        }
    }

    @Override
    public void onProgress(String progress) {
        if (appPickerDialog != null && appPickerDialog.isShowing()) {
            appPickerDialog.setCloneTipsText(progress);
        }
    }

    @Override
    public void onInstallFinished() {
        if (appPickerDialog != null && appPickerDialog.isShowing()) {
            appPickerDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // VipManager sees the result first so it can complete a purchase started from the VIP
        // dialog.
        VipManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPriceLoaded(String price) {
        if (isAlive()) {
            if (!VipManager.getInstance().isVip) {
                viewHelper.setNotAdVisibility(View.VISIBLE);
                pendingSource = price;
                maybeShowVipDialog();
            }
        }
    }

    @Override
    public void onVipUpdated() {
        if (isAlive()) {
            if (VipManager.getInstance().isVip) {
                viewHelper.setNotAdVisibility(View.GONE);
                viewHelper.hideAds();
                viewHelper.hideClearIcon();
            }
        }
    }

    /**
     * The picker is built once and reused, and its busy state is reset on each show. With all apps
     * preloaded it gets getUninstalledApps at once. Otherwise it shows loading while
     * getAllAppsBlocking runs in the background; a null result leaves the loading state in place.
     */
    private void showAddAppDialog() {
        if (appPickerDialog == null) {
            appPickerDialog = new SelectAppDialog(this);
            appPickerDialog.setCanceledOnTouchOutside(true);
            appPickerDialog.setCancelable(true);
            appPickerDialog.setSelectListener(new SelectAppDialog.OnAppsSelectedListener() {
                @Override
                public void onAppsSelected(List<AppItemModel> data) {
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    // Busy makes the key listener swallow Back until onInstallFinished dismisses
                    // the dialog.
                    appPickerDialog.setBusy(true);
                    AppListManager.getInstance().installApps(data);
                }
            });
            appPickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is swallowed while the selected apps are being cloned
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        if (appPickerDialog.isBusy()) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        appPickerDialog.setBusy(false);
        if (AppListManager.getInstance().preloadAllDone) {
            appPickerDialog.setApps(AppListManager.getInstance().getUninstalledApps());
        } else {
            appPickerDialog.showLoading();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    var all = AppListManager.getInstance().getAllAppsBlocking();
                    if (all != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                appPickerDialog.hideLoading();
                                appPickerDialog.setApps(all);
                            }
                        });
                    }
                }
            });
        }
        appPickerDialog.show();
    }

    /**
     * A null app or one needing the 32-bit plugin just unlocks the grid, the latter after showing
     * the plugin dialog. Otherwise the launch callback is registered before the start calls, so a
     * quick result is not missed.
     */
    private void launchVirtualApp(final AppItemModel app) {
        final String pkgName;
        if (app == null) {
            clickLocked = false;
        } else if (VaManager.get().needs32BitPlugin(app.getPackageName())) {
            show32BitDialog(app.appName, app.pkgName);
            clickLocked = false;
        } else {
            AdManager.getInstance().setLaunchInfo(app.pkgName, AdManager.LAUNCH_SOURCE_MAIN);
            viewHelper.showStartingTips(app.getAppName());
            pkgName = app.pkgName;
            VaManager.get().setLaunchCallback(pkgName, new VaManager.InstallCallback() {
                @Override
                public void onSuccess() {
                    if (isAlive()) {
                        clickLocked = false;
                        // The callback may run on any thread: clickLocked is cleared where it
                        // runs, and view work is posted to the UI thread when needed.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAlive()) {
                                        viewHelper.hideOpenTips();
                                    }
                                }
                            });
                        } else {
                            viewHelper.hideOpenTips();
                        }
                    }
                }

                @Override
                public void onFailure() {
                    if (isAlive()) {
                        clickLocked = false;
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAlive()) {
                                        viewHelper.showStartFailedTips(app.getAppName());
                                    }
                                }
                            });
                        } else {
                            viewHelper.showStartFailedTips(app.getAppName());
                        }
                    }
                }
            });
            // Start calls are made with the package name after the callback is registered.
            Va.startVirtualApp(this, pkgName);
            PluginLauncher.getInstance().launch(0, pkgName);
        }
    }

    /**
     * The dialog and its three listeners are created once, and each show updates the package name
     * and description. Each listener acts only while the dialog is showing and then dismisses it.
     * Showing is skipped when the activity is finishing or destroyed.
     */
    private void show32BitDialog(String appName, String packageName) {
        if (plugin32Dialog == null) {
            plugin32Dialog = new InstallPluginDialog(this);
            plugin32Dialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (plugin32Dialog != null && plugin32Dialog.isShowing()) {
                        Statistics.getInstance().sendNormal("32bit_plugin", "install_dialog_close", plugin32Dialog.getPluginName(), false);
                        plugin32Dialog.dismiss();
                    }
                }
            });
            plugin32Dialog.setInstallListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (plugin32Dialog != null && plugin32Dialog.isShowing()) {
                        Statistics.getInstance().sendNormal("32bit_plugin", "install_dialog_click_install", plugin32Dialog.getPluginName(), false);
                        plugin32Dialog.dismiss();
                    }
                }
            });
            plugin32Dialog.setContactUsListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (plugin32Dialog != null && plugin32Dialog.isShowing()) {
                        Va.call(MainActivity.this, "contact_us_for_32_bit_main");
                        plugin32Dialog.dismiss();
                    }
                }
            });
        }
        plugin32Dialog.setPluginName(packageName);
        plugin32Dialog.setDescription(appName);
        if (!isFinishing() && !isActivityDestroyed()) {
            Statistics.getInstance().sendNormal("32bit_plugin", "install_dialog_show", packageName, false);
            plugin32Dialog.show();
        }
    }

    /**
     * Checked in order: a pending download comes first, then an update (reinstall), then a plain
     * launch.
     */
    private void openApp(final AppItemModel item) {
        if (VaManager.get().needsDownload(item.getPackageName())) {
            installFromFile(item);
        } else if (VaManager.get().needsUpdate(item.pkgName)) {
            Statistics.getInstance().sendNormal("main_click", "app_item_update", false);
            updateApp(item);
        } else {
            launchVirtualApp(item);
        }
    }

    /**
     * Reinstalls with the update flag true, then launches. On failure a toast appears, and
     * clickLocked stays set until the next refreshState.
     */
    private void updateApp(final AppItemModel app) {
        viewHelper.showUpdatingTips(app.getAppName());
        VaManager.get().installApp(app.getSourceDir(), true, new VaManager.InstallCallback() {
            @Override
            public void onSuccess() {
                if (isAlive()) {
                    viewHelper.hideOpenTips();
                    launchVirtualApp(app);
                }
            }

            @Override
            public void onFailure() {
                if (isAlive()) {
                    viewHelper.hideOpenTips();
                    Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed), app.getAppName()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same download and install sequence as the grid tap path, without the list bookkeeping.
     * installing blocks refreshState from unlocking until the download ends or fails.
     */
    private void installFromFile(final AppItemModel app) {
        installing = true;
        viewHelper.showUpdateProgress(app.getAppName(), "");

        WhatsAppDownloader.getInstance().startDownload(new DownloadManager.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String progress) {
                if (isAlive()) {
                    LogUtil.debugArgs("HUDEBUG", "progress:" + progress);
                    viewHelper.showUpdateProgress(app.getAppName(), progress);
                }
            }

            @Override
            public void onError() {
                if (isAlive()) {
                    viewHelper.hideOpenTips();
                    installing = false;
                    clickLocked = false;
                }
            }

            @Override
            public void onFinished(String filePath, boolean success) {
                if (isAlive()) {
                    installing = false;
                    LogUtil.debugArgs("HUDEBUG", "filePath:" + filePath);
                    VaManager.get().installDownloaded(filePath, new VaManager.InstallCallback() {
                        @Override
                        public void onSuccess() {
                            if (isAlive()) {
                                viewHelper.hideOpenTips();
                                launchVirtualApp(app);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (isAlive()) {
                                viewHelper.hideOpenTips();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The toast appears as soon as the call returns, without waiting for any later result.
     */
    private void createShortcut(AppItemModel item) {
        VirtualCore.b().a(0, item.getPackageName(), null, new VirtualCore.OnEmitShortcutListener() {
            @Override
            public Bitmap getIcon(Bitmap srcIcon) {
                // Large icons are shrunk before being handed to the launcher
                if (srcIcon.getByteCount() >= 1024 * 1024) {
                    return BitmapUtil.compressBitmapForDecode(srcIcon);
                }
                return srcIcon;
            }

            @Override
            public String getName(String srcName) {
                return srcName + "+";
            }
        });

        Toast.makeText(this, getString(R.string.create_short_cut_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The second call runs only if the first returns false; the default Back handling and the
        // finish call happen only when both return false.
        if (!Va.doCallWithResult(this, "rate_app") && !Va.doCallWithResult(this, "show_exit_dialog")) {
            super.onBackPressed();
            Va.call(this, "main_activity_finish");
        }
    }
}
