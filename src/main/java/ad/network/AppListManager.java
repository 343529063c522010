/*
 * Keeps two app lists for a launcher screen: launchList, the grid of entries shown to the user,
 * and installedApps, host packages found on the device keyed by package name, from which allApps
 * is built with the entries not flagged installed. launchTask fills launchList from
 * InstalledAppLoader and RecommendAppManager, and allTask scans host packages, merges the
 * installed ones into launchList and rebuilds allApps. The blocking getters wait on those tasks
 * with a timeout. Install, uninstall and move calls change launchList, save the order of installed
 * entries and post onAppsChanged to the UI thread. launchList and installedApps are each locked on
 * their own monitor, and the synchronized methods also hold the instance monitor. loadLaunchApps
 * clears launchList before refilling it, so running the launch preload after allTask would drop
 * what allTask merged in.
 */
package ad.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListManager {

    private static final String TAG = "VaPkgMgr";
    /**
     * Packages starting with this prefix are rejected by isUserLaunchable; isOwnPackage tests the
     * same literal.
     */
    public static final String PACKAGE_PREFIX = "com.oblelor.";

    /**
     * Set to true only after loadLaunchApps returns inside launchTask; volatile so other threads
     * can poll it without locking.
     */
    public volatile boolean preloadLaunchDone;
    /**
     * Set to true at the end of allTask, after allApps has been rebuilt.
     */
    public volatile boolean preloadAllDone;

    /**
     * Every call made to this listener from this class is posted to the UI thread, and
     * onAppsChanged receives the live launchList rather than a copy.
     */
    public interface AppListListener {
        void onAppsChanged(List<AppItemModel> models);
        void onInstallFinished();
        void onProgress(String text);
    }

    // Popular apps that are offered even when they fail the launchable check
    private static final List<String> SOCIAL_PACKAGES = new ArrayList<>();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile AppListManager instance = null;

    /**
     * A single listener: setListener replaces it, and clearListener clears it only when passed the
     * same object.
     */
    private AppListListener listener;

    /**
     * Host packages keyed by package name, where the installed flag separates apps already added
     * here from those still on offer; a put for an existing package replaces its model. Guarded by
     * synchronized (installedApps).
     */
    private final Map<String, AppItemModel> installedApps = new HashMap<>();
    /**
     * Rebuilt by getUninstalledApps, with recommended entries first, and returned as is by
     * allTask.
     */
    private final ArrayList<AppItemModel> allApps = new ArrayList<>();
    /**
     * The grid contents, kept with an add-symbol placeholder as the last element and handed out
     * directly to callers and listeners.
     */
    private final ArrayList<AppItemModel> launchList = new ArrayList<>();
    private PackageManager packageManager;
    private Context context;

    private AppListManager() {
        // Taken from the application singleton, so the manager holds no Activity.
        context = SuperBoostApplication.getInstance();
        packageManager = context.getPackageManager();
    }

    public static AppListManager getInstance() {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager();
                }
            }
        }

        return instance;
    }

    /**
     * A FutureTask runs its callable at most once, so repeated startPreloadLaunch calls do no new
     * work; its result is the live launchList.
     */
    private FutureTask<List<AppItemModel>> launchTask = new FutureTask<>(new Callable<List<AppItemModel>>() {
        @Override
        public List<AppItemModel> call() {
            long start = System.currentTimeMillis();
            loadLaunchApps();
            preloadLaunchDone = true;
            LogUtil.info("SuperBoostApplication", "preloadLaunchAppsTask time : " + (System.currentTimeMillis() - start));
            return launchList;
        }
    });

    /**
     * The order matters: the scan fills installedApps, updateItemModels merges its installed
     * entries into launchList, and getUninstalledApps builds allApps from the rest.
     */
    private FutureTask<List<AppItemModel>> allTask = new FutureTask<>(new Callable<List<AppItemModel>>() {
        @Override
        public List<AppItemModel> call() {
            long start = System.currentTimeMillis();
            scanInstalledPackages();
            updateItemModels();
            getUninstalledApps();
            preloadAllDone = true;
            LogUtil.info("SuperBoostApplication", "preloadAllInstalledAppsTask time : " + (System.currentTimeMillis() - start));
            return allApps;
        }
    });

    /**
     * Returns with installedApps unchanged when the package list is null or empty.
     */
    private void scanInstalledPackages() {
        Intent launch = new Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER);

        // The GET_PERMISSIONS flag makes the system also fill in permission data for each
        // PackageInfo.
        List<PackageInfo> packInfos = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        if (packInfos == null || packInfos.isEmpty()) {
            return;
        }
        for (PackageInfo pkgInfo : packInfos) {
            String pkgName = pkgInfo.packageName;
            // Packages in SOCIAL_PACKAGES skip every isUserLaunchable check, so they are listed
            // even when flagged as system apps or when they have no launch intent.
            if (SOCIAL_PACKAGES.contains(pkgName)) {
                addInstalledApp(pkgInfo);
                continue;
            }
            if (isUserLaunchable(pkgInfo)) {
                addInstalledApp(pkgInfo);
            }
        }
    }

    /**
     * Uses publicSourceDir and falls back to sourceDir, skipping packages that have neither. The
     * icon is loaded right away, on the calling thread.
     */
    private void addInstalledApp(PackageInfo packageInfo) {
        String sourceDir = packageInfo.applicationInfo.publicSourceDir != null ?
                packageInfo.applicationInfo.publicSourceDir : packageInfo.applicationInfo.sourceDir;
        if (sourceDir == null) {
            return;
        }
        AppItemModel model = new AppItemModel(packageInfo.packageName,
                VirtualCore.get().j(packageInfo.packageName));
        model.drawable = packageInfo.applicationInfo.loadIcon(packageManager);
        synchronized (installedApps) {
            installedApps.put(packageInfo.packageName, model);
        }
    }

    /**
     * Rebuilds the list from scratch under its lock: persisted apps from InstalledAppLoader, then
     * recommended apps that are not ignored and not already present (contains uses
     * AppItemModel.equals), then the add symbol at the end.
     */
    private void loadLaunchApps() {
        synchronized (launchList) {
            if (!launchList.isEmpty()) {
                launchList.clear();
            }
            InstalledAppLoader.getInstance().loadApps();
            List<AppItemModel> installedApps = InstalledAppLoader.getInstance().getApps();
            launchList.addAll(installedApps);
            List<AppItemModel> recommendApps = RecommendAppManager.getInstance().getRecommendApps();
            for (AppItemModel model : recommendApps) {
                if (!RecommendAppManager.getInstance().isIgnored(model.pkgName) && !launchList.contains(model)) {
                    launchList.add(model);
                }
            }
            ensureAddSymbol();
        }
    }

    /**
     * The add symbol is removed first so new entries land before it, then appended again. A model
     * already in the list is replaced by the scanned one but keeps its isRecommend flag, and
     * models not flagged installed are skipped.
     */
    private void updateItemModels() {
        LogUtil.info("SuperBoostApplicatoin", "updateItemModel");
        synchronized (launchList) {
            removeAddSymbol();

            synchronized (installedApps) {
                for (Map.Entry<String, AppItemModel> entry : installedApps.entrySet()) {
                    AppItemModel model = entry.getValue();
                    if (!model.installed) {
                        continue;
                    }
                    // indexOf matches by AppItemModel.equals, so the scanned model and a persisted
                    // model for the same app are matched here.
                    int clIndex = launchList.indexOf(model);
                    if (clIndex < 0) {
                        launchList.add(entry.getValue());
                    } else {
                        AppItemModel oldModel = launchList.get(clIndex);
                        model.isRecommend = oldModel.isRecommend;
                        launchList.set(clIndex, model);
                    }
                }
            }

            ensureAddSymbol();
        }

        ArrayList<AppItemModel> list = new ArrayList<>(launchList);
        // Sorting a copy and writing it back keeps the sort itself outside the lock.
        sortList(list);

        synchronized (launchList) {
            launchList.clear();
            launchList.addAll(list);
        }
        // Persists the new order; saveOrder writes only entries flagged installed.
        saveOrder();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAppsChanged(launchList);
                }
            }
        });
    }

    /**
     * With isToClear the list is emptied first. Models equal to an existing entry replace it in
     * place and others are appended. Sorting happens only when models is non-null and refresh is
     * set. The add symbol is re-added in every case, including a null list.
     */
    private synchronized void mergeList(List<AppItemModel> models, boolean isToClear,
                                        boolean refresh) {
        synchronized (launchList) {
            if (isToClear) {
                launchList.clear();
            }

            removeAddSymbol();

            if (models != null) {
                for (AppItemModel model : models) {
                    int index = launchList.indexOf(model);
                    if (index != -1) {
                        launchList.set(index, model);
                    } else {
                        launchList.add(model);
                    }
                }

                if (refresh) {
                    ArrayList<AppItemModel> list = new ArrayList<>(launchList);
                    sortList(list);
                    launchList.clear();
                    launchList.addAll(list);
                }
            }

            ensureAddSymbol();
        }
    }

    /**
     * Only ranks installed entries before uninstalled ones and treats all else as equal.
     * Collections.sort is stable, so each group keeps the user's order: [A installed, R not, B
     * installed] becomes [A, B, R].
     */
    private void sortList(final ArrayList<AppItemModel> list) {
        Collections.sort(list, new Comparator<AppItemModel>() {
            @Override
            public int compare(AppItemModel lhs, AppItemModel rhs) {
                if (lhs.installed == rhs.installed) {
                    return 0;
                }
                return lhs.installed ? -1 : 1;
            }
        });

    }

    /**
     * The listener field is read when the runnable runs, so a listener cleared before then
     * receives nothing.
     */
    private void notifyListener() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAppsChanged(launchList);
                }
            }
        });
    }

    /**
     * Drops the package from installedApps, then marks the first launch entry with that name as
     * not installed and removes it. The listener is notified only when such an entry was found.
     */
    public void removePackage(String packageName) {
        removeInstalled(packageName);

        AppItemModel model = null;
        synchronized (launchList) {
            for (AppItemModel item : launchList) {
                if (TextUtils.equals(item.getPackageName(), packageName)) {
                    model = item;
                    model.installed = false;
                    break;
                }
            }
        }

        if (model != null) {
            removeModel(model);
            notifyListener();
        }
    }

    /**
     * Removes by AppItemModel.equals, marks any installedApps entry for the package as not
     * installed, and saves the order. Called from removePackage, the installedApps entry is
     * already gone, so only the list removal and the save take effect.
     */
    private synchronized void removeModel(AppItemModel model) {
        if (model == null) {
            return;
        }

        synchronized (launchList) {
            launchList.remove(model);
        }

        synchronized (installedApps) {
            AppItemModel m = installedApps.get(model.pkgName);
            if (m != null) {
                m.installed = false;
            }
        }
        saveOrder();
    }

    private synchronized void removeInstalled(String packageName) {
        if (packageName == null) {
            return;
        }

        synchronized (installedApps) {
            installedApps.remove(packageName);
        }
    }

    /**
     * A package the system cannot find is ignored. Unlike the scan, this adds a model flagged not
     * installed, with no icon loaded and no SOCIAL_PACKAGES bypass, and only when isUserLaunchable
     * accepts it.
     */
    public synchronized void addPackage(String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if (isUserLaunchable(info)) {
            synchronized (installedApps) {
                installedApps.put(info.packageName,
                        new AppItemModel(info.packageName, false));
            }
        }
    }

    /**
     * Rejects system apps, updated system apps, this app itself, packages in either of the two
     * sets below and packages under PACKAGE_PREFIX. Whatever remains passes only if the system has
     * a launch intent for it.
     */
    private boolean isUserLaunchable(PackageInfo pkgInfo) {
        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return false;
        }
        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return false;
        }
        if (TextUtils.equals(pkgInfo.packageName, SuperBoostApplication.getInstance().getPackageName())) {
            return false;
        }
        if (com.lody.virtual.c.a.contains(pkgInfo.packageName)) {
            return false;
        }
        if (com.lody.virtual.c.b.contains(pkgInfo.packageName)) {
            return false;
        }
        if (pkgInfo.packageName.startsWith(PACKAGE_PREFIX)) {
            return false;
        }

        Intent intent = SuperBoostApplication.getContext().getPackageManager().getLaunchIntentForPackage(pkgInfo.packageName);
        return intent != null;
    }

    /**
     * Returns false for null or empty names.
     */
    public static boolean isOwnPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.startsWith("com.oblelor.");
    }

    public void setListener(AppListListener listener) {
        this.listener = listener;
    }

    public void clearListener(AppListListener listener) {
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    /**
     * Only the last element is checked, because ensureAddSymbol always places the symbol at the
     * end.
     */
    private void removeAddSymbol() {
        if (launchList.size() == 0) {
            return;
        }
        synchronized (launchList) {
            AppItemModel model = launchList.get(launchList.size() - 1);
            if (model.isAddSymbol) {
                launchList.remove(model);
            }
        }
    }

    /**
     * Appends a symbol only when the list is empty or its last element is not one, so repeated
     * calls leave exactly one at the end. The symbol's pkgName is an empty string.
     */
    private void ensureAddSymbol() {
        synchronized (launchList) {
            if (launchList.isEmpty()
                    || !launchList.get(launchList.size() - 1).isAddSymbol) {
                AppItemModel model = new AppItemModel();
                model.isAddSymbol = true;
                model.pkgName = "";
                launchList.add(model);
            }
        }
    }

    /**
     * Returns the live list, which other threads change while holding its monitor.
     */
    public List<AppItemModel> getLaunchList() {
        return launchList;
    }

    /**
     * Sorts a copy without the symbol, then mergeList with isToClear replaces the list with that
     * copy and appends the symbol again.
     */
    public synchronized void refreshSortedList() {
        removeAddSymbol();
        ArrayList<AppItemModel> list = new ArrayList<>(launchList);
        sortList(list);
        mergeList(list, true, false);
        notifyListener();
    }

    /**
     * Collects the installedApps entries not flagged installed, clears their checked flag, and
     * puts those found among the recommended apps (matched by equals) first with isRecommend set.
     * For example, unflagged X, Y and Z with Y recommended give allApps [Y, X, Z].
     */
    public synchronized List<AppItemModel> getUninstalledApps() {
        List<AppItemModel> recommends = RecommendAppManager.getInstance().getRecommendApps();
        ArrayList<AppItemModel> tempRecommended = new ArrayList<>();
        ArrayList<AppItemModel> tempOthers = new ArrayList<>();
        synchronized (installedApps) {
            for (AppItemModel model : installedApps.values()) {
                if (!model.installed) {
                    model.checked = false;
                    if (recommends.contains(model)) {
                        model.isRecommend = true;
                        tempRecommended.add(model);
                    } else {
                        tempOthers.add(model);
                    }
                }
            }
        }
        allApps.clear();
        allApps.addAll(tempRecommended);
        allApps.addAll(tempOthers);
        return allApps;
    }


    /**
     * Runs in the background. Entries already flagged installed pass straight through, entries
     * with isNeedDown are downloaded first, and the rest are installed from their host source dir.
     * Only successful installs are collected into models.
     */
    public void installApps(final List<AppItemModel> apps) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppItemModel> models = new ArrayList<>();
                boolean hasWhatsApp = false;
                for (final AppItemModel model : apps) {
                    if (model.installed) {
                        models.add(model);
                    } else if (model.isNeedDown) {
                        // Once any item needs a download, onInstallDone is left to that download's
                        // callbacks instead of the end of the loop.
                        hasWhatsApp = true;
                        WhatsAppDownloader.getInstance().startDownload(new DownloadManager.DownloadCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(final String progress) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            LogUtil.debugArgs("HUDEBUG", "progress:" + progress);
                                            // Builds the progress text from the update_app string
                                            // formatted with the app name, then appends the
                                            // percentage, for example "… 42%".
                                            String tip = String.format(SuperBoostApplication.getInstance().getString(R.string.update_app), model.appName);
                                            tip += " " + progress + "%";
                                            listener.onProgress(tip);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFinished(String filePath, boolean isInstalled) {
                                InstallResult result = VirtualCore.get().b(filePath, VaManager.INSTALL_UPDATE);
                                if (result != null && result.a) {
                                    model.installed = true;
                                    Statistics.getInstance().sendNormal("install_vapp", model.getPackageName(), false);
                                    models.add(model);
                                }
                                // Called on success and on a failed install alike, so the caller
                                // always gets onInstallFinished once the download ends.
                                onInstallDone(models);
                            }

                            @Override
                            public void onError() {
                                // A failed download still reports every item collected so far.
                                onInstallDone(models);
                            }
                        });
                    } else {
                        // Items whose install result is null or fails the result.a check are left
                        // out of models and are never merged.
                        InstallResult result = VirtualCore.get().b(model.getSourceDir(), VaManager.INSTALL_FROM_SYSTEM);
                        if (result != null && result.a) {
                            model.installed = true;
                            Statistics.getInstance().sendNormal("install_vapp", model.getPackageName(), false);
                            models.add(model);
                        }
                    }
                }
                // With no downloads, the result is reported exactly once, after the loop.
                if (!hasWhatsApp) {
                    onInstallDone(models);
                }
            }
        });
    }

    /**
     * Performs no install; the given app is merged straight into the list as if an install had
     * just succeeded.
     */
    public void installApp(AppItemModel app) {
        List<AppItemModel> models = new ArrayList<>();
        models.add(app);
        onInstallDone(models);
    }

    /**
     * On the UI thread this marks the matching installedApps entries installed, merges the models
     * with sorting, notifies, saves the order and fires onInstallFinished. An empty or null list
     * still fires that callback.
     */
    public void onInstallDone(final List<AppItemModel> models) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (models != null && !models.isEmpty()) {
                    synchronized (installedApps) {
                        for (AppItemModel model : models) {
                            AppItemModel localModel = installedApps.get(model.pkgName);
                            if (localModel != null) {
                                localModel.installed = true;
                            }
                        }
                    }
                }
                mergeList(models, false, true);
                notifyListener();
                saveOrder();
                if (listener != null) {
                    listener.onInstallFinished();
                }
            }
        });
    }

    /**
     * Out-of-range indexes count as the add symbol, so callers treat positions past the end as the
     * add cell.
     */
    public boolean isAddSymbolAt(int index) {
        if (index < 0 || index >= launchList.size()) {
            return true;
        }
        AppItemModel o = launchList.get(index);
        return o.isAddSymbol;
    }

    public AppItemModel getItemAt(int index) {
        if (index < 0 || index >= launchList.size()) {
            return null;
        }
        return launchList.get(index);
    }

    /**
     * The position is looked up when the runnable runs on the UI thread, not when this is called.
     * A recommended app is added to the ignore list so loadLaunchApps does not offer it again.
     */
    public void uninstallItemAt(final int position) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppItemModel model = getItemAt(position);
                if (model != null) {
                    model.installed = false;
                    removeModel(model);

                    if (model.isRecommend) {
                        RecommendAppManager.getInstance().ignorePackage(model.pkgName);
                    }

                    VaManager.get().uninstallPackage(model.getPackageName());
                    notifyListener();
                    Statistics.getInstance().sendNormal("uninstall_vapp", model.getPackageName(), false);
                }
            }
        });
    }

    /**
     * Moves the item by swapping neighbours: from 1 to 3 on [A,B,C,D] swaps 1↔2, then 2↔3, giving
     * [A,C,D,B]. The final set writes the moved item at the target.
     */
    public void moveItem(final int from, final int to){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppItemModel result = launchList.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(launchList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(launchList, i, i - 1);
                    }
                }
                launchList.set(to, result);
                saveOrder();
            }
        });
    }

    /**
     * Entries not flagged installed, such as uninstalled recommendations, are left out, so only
     * installed apps keep a saved position.
     */
    public void saveOrder() {
        List<AppItemModel.SerialInfo> infos = new ArrayList<>();
        synchronized (launchList) {
            for (int i = 0; i < launchList.size(); i++) {
                AppItemModel appItemModel = launchList.get(i);
                if (appItemModel.installed) {
                    infos.add(appItemModel.getSerialInfo());
                }
            }
        }
        InstalledAppLoader.getInstance().saveSerialInfo(infos);
    }

    public void reloadRecommend() {
        // Only writes the current ignored-package set; the recommended list is not fetched again
        // here.
        RecommendAppManager.getInstance().saveIgnoredPackages();
    }

    /**
     * A request named by RECOMMEND_METHOD with an empty JSON payload. A successful reply stores
     * the package names from its data array through RecommendAppManager.
     */
    static public class RecommendHandler implements ModuleRequest {

        public static final String RECOMMEND_METHOD = "getGuojiAppRecommend";

        @Override
        public String getName() {
            return RECOMMEND_METHOD;
        }

        @Override
        public JSONObject getPayload() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean successful, JSONObject param) {
            // optInt returns 0 when errno is missing, so a reply with no errno field counts as
            // success.
            if (successful && param != null && param.optInt("errno") == 0) {
                try {
                    JSONArray data = param.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<String> packages = new ArrayList<>(data.length());
                        for (int i = 0; i < data.length(); i++) {
                            // A non-string element throws ClassCastException, which the catch
                            // below logs, so nothing from that reply is saved.
                            String packageName = (String) data.get(i);
                            packages.add(packageName);
                        }
                        RecommendAppManager.getInstance().saveRecommendApps(packages);
                    }
                } catch (Throwable e) {
                    LogUtil.error(TAG, e);
                }
            }
            // Returns true whatever the outcome, including failed requests and parse errors.
            return true;
        }
    }

    public void startPreloadLaunch() {
        ThreadUtils.runInBackground(launchTask);
    }

    public void startPreloadAll() {
        ThreadUtils.runInBackground(allTask);
    }

    public List<AppItemModel> getLaunchListBlocking() {
        try {
            // Waits up to 10 seconds. On interruption, failure or timeout the error is reported
            // and the live launchList is returned in whatever state it is in. If the task was
            // never started, this waits the full timeout.
            return launchTask.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CrashReporter.report(e);
        } catch (ExecutionException e) {
            CrashReporter.report(e);
        } catch (TimeoutException e) {
            CrashReporter.report(e);
        }
       return launchList;
    }

    public List<AppItemModel> getAllAppsBlocking() {
        try {
            // Waits up to 30 seconds. After a failure it rebuilds allApps from whatever
            // installedApps holds at that moment.
            return allTask.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CrashReporter.report(e);
        } catch (ExecutionException e) {
            CrashReporter.report(e);
        } catch (TimeoutException e) {
            CrashReporter.report(e);
        }
        return getUninstalledApps();
    }

    static {
        // Filled once when the class loads; scanInstalledPackages compares package names against
        // this list with List.contains.
        SOCIAL_PACKAGES.add("com.tencent.mobileqq");
        SOCIAL_PACKAGES.add("com.tencent.qqlite");
        SOCIAL_PACKAGES.add("com.tencent.mm");
        SOCIAL_PACKAGES.add("com.facebook.katana");
        SOCIAL_PACKAGES.add("com.facebook.lite");
        SOCIAL_PACKAGES.add("com.facebook.orca");
        SOCIAL_PACKAGES.add("com.facebook.mlite");
        SOCIAL_PACKAGES.add("com.instagram.android");
        SOCIAL_PACKAGES.add("com.whatsapp");
        SOCIAL_PACKAGES.add("com.immomo.momo");
        SOCIAL_PACKAGES.add("com.twitter.android");
        SOCIAL_PACKAGES.add("com.kakao.talk");
        SOCIAL_PACKAGES.add("com.snapchat.android");
        SOCIAL_PACKAGES.add("jp.naver.line.android");
        SOCIAL_PACKAGES.add("com.google.android.youtube");
        SOCIAL_PACKAGES.add("com.google.android.gm");
        SOCIAL_PACKAGES.add("com.android.chrome");
        SOCIAL_PACKAGES.add("com.google.android.apps.plus");
        SOCIAL_PACKAGES.add("com.google.android.apps.photos");
        SOCIAL_PACKAGES.add("com.zing.zalo");
    }
}
