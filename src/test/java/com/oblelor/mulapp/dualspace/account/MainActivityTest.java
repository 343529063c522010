/*
 * Drives the main launcher screen under Robolectric: each test puts apps on the shadow package
 * manager through MainScreen, drops and reloads the process-wide lists with MainScreen.fresh(),
 * then starts MainActivity and works its pager grids, dialogs, broadcasts and toasts. The pager
 * and cell helpers reach the DragGridView pages that LauncherPagerAdapter holds, and drag and
 * touch feed raw motion events into them. The update tests place files and JSON replies through
 * the TestEnv rule and wait on background work with MainScreen.await, which keeps the main looper
 * running meanwhile. Within a test the order is device apps, then fresh(), then start(), since
 * fresh() preloads the lists that the screen shows.
 */
package com.oblelor.mulapp.dualspace.account;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.oblelor.mulapp.dualspace.account.ad.AdPolicy;
import com.oblelor.mulapp.dualspace.account.ad.ConfigHelper;
import com.oblelor.mulapp.dualspace.account.base.InstallInfo;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.AppItemGridAdapter;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.SelectAppDialog;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.dualspace.account.ui.DragGridView;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import com.oblelor.mulapp.dualspace.account.dualspace.adapter.AutoViewPager;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.LauncherPagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.network.ApiClient;
import ad.network.ApkPathResolver;
import ad.network.AppListManager;
import ad.network.AppSettings;
import ad.network.TestEnv;
import ad.network.BuyVipDialog;
import ad.network.InstallPluginDialog;
import ad.network.InstalledAppLoader;
import ad.network.VipManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SignedApp runs as the Application, so the app's own start, with its own package signed, runs
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class MainActivityTest {
    /**
     * One TestEnv per test; env.write places the server replies and files that the app then
     * fetches, as in serveWhatsApp.
     */
    @Rule
    public TestEnv env = new TestEnv();

    /**
     * Goes through the view pager's adapter each time, so a test sees the pages as they stand
     * after any reload of the grid.
     */
    static LauncherPagerAdapter pager(MainActivity main) {
        return (LauncherPagerAdapter) ((AutoViewPager) main.findViewById(R.id.view_pager)).getAdapter();
    }

    /** The grid of a page and its cells, bound as the pager binds them. */
    static View cell(MainActivity main, int page, int position) {
        // pageViews holds one grid per page of the launcher.
        GridView grid = pager(main).pageViews.get(page);
        // A null convertView makes the adapter inflate and bind a new cell, so this does not
        // depend on which children the grid has laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void mainScreenShowsTheClonesNineAPageWithThePlusCellLast() throws Exception {
        // Ten clones plus the trailing plus cell make eleven cells: nine on page 0 and two on page
        // 1, with the plus cell at page 1, position 1.
        for (int i = 0; i < 10; i++) {
            MainScreen.deviceApp(i, true);
        }
        MainScreen.fresh();
        MainActivity main = MainScreen.start();

        LauncherPagerAdapter pager = pager(main);
        assertEquals(2, pager.getCount());
        assertEquals(9, pager.pageViews.get(0).getAdapter().getCount());
        assertEquals(2, pager.pageViews.get(1).getAdapter().getCount());
        assertTrue(((TextView) cell(main, 0, 0).findViewById(R.id.tv_appname)).getText().toString().startsWith("App "));
        assertEquals(Boolean.TRUE, cell(main, 1, 1).getTag(R.id.plus_sign_tag));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_content).getVisibility());
    }

    @Test
    public void theAddCellClonesTheSelectedAppAndTheGridShowsIt() throws Exception {
        // The app is on the device but not cloned, so the grid's only cell, at position 0, is the
        // plus cell.
        String pkg = MainScreen.deviceApp(20, false);
        MainScreen.fresh();
        MainActivity main = MainScreen.start();
        assertEquals(1, pager(main).pageViews.get(0).getAdapter().getCount());
        // A tap on the plus cell opens the app picker dialog.
        pager(main).pageViews.get(0).performItemClick(cell(main, 0, 0), 0, 0);

        final SelectAppDialog dialog = (SelectAppDialog) ShadowDialog.getLatestDialog();
        // The title counts the selectable apps, one device app here, so it reads 1/1.
        assertEquals("Add apps (1/1)", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // Cloning runs off the main thread; the dialog closes once it is done, which is what the
        // wait checks.
        MainScreen.await(() -> !dialog.isShowing());

        assertTrue(VirtualCore.get().j(pkg));
        // The new clone takes position 0 and the plus cell moves to position 1, so the count goes
        // from 1 to 2.
        assertEquals(2, pager(main).pageViews.get(0).getAdapter().getCount());
        assertEquals("App 20", ((TextView) cell(main, 0, 0).findViewById(R.id.tv_appname)).getText().toString());
    }

    @Test
    public void aCloneCellStartsTheCloneInTheEngine() throws Exception {
        String pkg = MainScreen.deviceApp(30, true);
        Application app = MainScreen.fresh();
        MainActivity main = MainScreen.start();
        // Drains the activities started so far, so the next getNextStartedActivity returns the one
        // that the cell tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        pager(main).pageViews.get(0).performItemClick(cell(main, 0, 0), 0, 0);
        MainScreen.idle(0);

        Intent started = shadowOf(app).getNextStartedActivity();
        // The started component is the launcher activity that deviceApp registered, pkg + ".Main".
        assertEquals(pkg + ".Main", started.getComponent().getClassName());
        assertEquals("Starting App 30", ((TextView) main.findViewById(R.id.tv_open_tips)).getText().toString());
        // After the looper runs, the tip text has been set to the app's label but its row is
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_open_tips).getVisibility());
    }

    @Test
    public void aThirtyTwoBitOnlyCloneAsksForThePluginInsteadOfStarting() throws Exception {
        String pkg = MainScreen.deviceApp(50, true);
        Application app = MainScreen.fresh();
        // Setting the 32-bit ARM ABI on the installed package before start makes the screen treat
        // this clone as needing the plugin.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.primaryCpuAbi = "armeabi-v7a";
        MainActivity main = MainScreen.start();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        pager(main).pageViews.get(0).performItemClick(cell(main, 0, 0), 0, 0);
        MainScreen.idle(0);

        InstallPluginDialog dialog = (InstallPluginDialog) ShadowDialog.getLatestDialog();
        assertEquals("To run App 50, install the 32-bit plugin first.",
                ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(pkg, dialog.getPluginName());
        // Nothing is started while the plugin dialog is up.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A WhatsApp APK of the given version, packed by aapt as the server would hold it. */
    private File whatsAppApk(int version) throws Exception {
        // Files.createTempDirectory needs the target directory to exist under the working
        // directory; aapt must be on the PATH and the framework resource APK at the path given
        // below.
        File dir = Files.createTempDirectory(Paths.get("target"), "apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        // versionCode is the only part that changes between calls, so each version yields a
        // different APK file.
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.whatsapp\" android:versionCode=\""
                + version + "\"><application android:label=\"WhatsApp\"/></manifest>").getBytes("UTF-8"));
        File apk = new File(dir, "whats.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        // A non-zero aapt exit fails the test here instead of serving a missing file.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /** The server names a new WhatsApp version and serves the given file as its APK; the app reads the version. */
    private void serveWhatsApp(byte[] apk, int version) throws Exception {
        env.write("files/whats.apk", apk);
        // The reply names the version; the app fetches the APK itself from the files path written
        // above.
        env.write("getWhatsappUpdateConfig.json", "{\"errno\":0,\"data\":{\"whatsapp_version\":" + version + "}}");
        ApiClient.getInstance().fetchModuleAsync(new ConfigHelper.WhatsappUpdateConfig());
        // Waits until the fetched config has been applied, at most five seconds through
        // MainScreen.await.
        MainScreen.await(() -> AppSettings.getUpdateWhatsappVersion() == version);
    }

    /** The server names a new WhatsApp version with its APK; a tap on the clone updates and starts it. */
    private void bumpAndTap(MainActivity main, Application app, int version) throws Exception {
        byte[] apk = Files.readAllBytes(whatsAppApk(version).toPath());
        serveWhatsApp(apk, version);
        // Clears earlier starts so that the peek below only turns true for the start this tap
        // causes.
        shadowOf(app).clearNextStartedActivities();
        pager(main).pageViews.get(0).performItemClick(cell(main, 0, 0), 0, 0);
        // The tap first downloads and installs the new APK off the main thread, so the start comes
        // late.
        MainScreen.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.whatsapp.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The engine runs the file just served (Robolectric caches an APK's parsed version by path).
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(
                VirtualCore.get().getInstalledAppInfo("com.whatsapp", 0).getApkPath())));
    }

    @Test
    public void eachWhatsAppBumpDownloadsAndInstallsTheNewApk() throws Exception {
        // Version 3 on the device is below both served versions, 500 and 600, so each bump is
        // newer than what is installed.
        MainScreen.deviceApp("com.whatsapp", "WhatsApp", 3, true);
        Application app = MainScreen.fresh();
        MainActivity main = MainScreen.start();

        // Two bumps in a row check that the second download replaces the first and the engine ends
        // up with the 600 file, not only that a first update works.
        bumpAndTap(main, app, 500);
        bumpAndTap(main, app, 600);
    }

    /** A downloaded APK that fails to install after the main screen has gone touches none of its views. */
    @Test
    public void anInstallThatFailsAfterTheScreenHasGoneIsDropped() throws Exception {
        MainScreen.deviceApp("com.whatsapp", "WhatsApp", 3, true);
        MainScreen.fresh();
        // An ActivityController is kept here, unlike MainScreen.start(), so the test can destroy
        // the activity before the install fails.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainScreen.idle(500);
        // The bytes are not an APK, so the install that follows the download fails.
        serveWhatsApp("not an apk".getBytes("UTF-8"), 500);
        pager(main.get()).pageViews.get(0).performItemClick(cell(main.get(), 0, 0), 0, 0);
        // The download path is the one ApkPathResolver gives for the configured URL, so the test
        // can watch that file appear.
        File apk = new File(ApkPathResolver.apkPathForUrl(AppSettings.getWhatsappApkUrl()));
        // Polls up to 500 times 10 ms, five seconds in all, for the download to create the file.
        for (int i = 0; i < 500 && !apk.exists(); i++) {
            Thread.sleep(10);
        }
        // The file can exist before the download finishes writing it, so the test waits a little
        // more before running the callback.
        Thread.sleep(100);
        // The finished download's callback hands the file to the engine, which fails off the main thread.
        MainScreen.idle(0);
        // The test has no assertion; it passes if the failed install's callback, run after
        // destroy, throws nothing.
        main.pause().stop().destroy();
        Thread.sleep(300);
        // The failed install's callback runs here.
        MainScreen.idle(0);
    }

    /**
     * The launch list can hold an entry with an empty package, as the drag test's last assertion
     * expects at its end.
     */
    private List<String> launchOrder() {
        List<String> pkgs = new ArrayList<>();
        for (AppItemModel m : AppListManager.getInstance().getLaunchList()) {
            pkgs.add(m.pkgName);
        }
        return pkgs;
    }

    /** Long-presses the cell at from on page 0, moves it to (x, y) of the grid and drops it there. */
    private void drag(MainActivity main, int from, float x, float y) {
        // Lets pending layout and animation run first, so the grid's children have their
        // positions.
        MainScreen.idle(100);
        DragGridView grid = pager(main).pageViews.get(0);
        // getChildAt(from) matches adapter position from only while page 0 is scrolled to its
        // first cell.
        View cell = grid.getChildAt(from);
        // Touches down near the cell's bottom-left corner, inside it, so the grid knows where the
        // drag starts.
        touch(grid, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getBottom() - 5);
        ((AppItemGridAdapter) grid.getAdapter()).onItemLongClick(grid, cell, from, 0);
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        // Moves to and releases at the same point, so the drop lands at (x, y) in grid
        // coordinates.
        touch(grid, MotionEvent.ACTION_UP, x, y);
        MainScreen.idle(0);
    }

    private static void touch(View view, int action, float x, float y) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both times
        // are 0 as the grid needs no timing.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once dispatched, since the grid does not keep it.
        event.recycle();
    }

    /**
     * Returns the last broadcast with the action, or null when none was sent.
     */
    private static Intent lastBroadcast(Application app, String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    @Test
    public void dragSwapsAndSavesMakesAShortcutAndDeletesAClone() throws Exception {
        // Three clones, App 40 to App 42, fill positions 0 to 2 of page 0.
        for (int i = 40; i < 43; i++) {
            MainScreen.deviceApp(i, true);
        }
        Application app = MainScreen.fresh();
        MainActivity main = MainScreen.start();
        List<String> order = launchOrder();

        View last = pager(main).pageViews.get(0).getChildAt(2);
        // Dropping cell 0 on cell 2 moves the first app to the end: with order [a, b, c], the
        // result is [b, c, a].
        drag(main, 0, last.getLeft() + 5, last.getBottom() - 5);
        // onPause writes the order; reloading InstalledAppLoader then reads back what was written.
        main.onPause();
        InstalledAppLoader.getInstance().loadApps();
        List<String> saved = new ArrayList<>();
        for (AppItemModel m : InstalledAppLoader.getInstance().getApps()) {
            saved.add(m.pkgName);
        }
        assertEquals(Arrays.asList(order.get(1), order.get(2), order.get(0)), saved);

        int[] at = new int[2];
        pager(main).pageViews.get(0).getLocationInWindow(at);
        int width = main.getWindow().getDecorView().getWidth();
        // at holds the grid's offset in the window, so subtracting it turns the window's top-right
        // corner into grid coordinates for the drop; there the drop makes a shortcut.
        drag(main, 0, width - 5 - at[0], 10 - at[1]);
        Intent shortcut = lastBroadcast(app, "com.android.launcher.action.INSTALL_SHORTCUT");
        // Strips "com.example.app" from the package, so com.example.app41 gives the label App 41.
        String name = "App " + order.get(1).substring("com.example.app".length());
        assertEquals(name + "+", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("Shortcut added to the home screen", ShadowToast.getTextOfLatestToast());

        // A drop at the window's top-left corner deletes the clone now at cell 0, the same app as
        // the shortcut.
        drag(main, 0, 5 - at[0], 10 - at[1]);
        assertEquals(name + " removed", ShadowToast.getTextOfLatestToast());
        assertEquals(name + "+", lastBroadcast(app, "com.android.launcher.action.UNINSTALL_SHORTCUT")
                .getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertFalse(VirtualCore.get().j(order.get(1)));
        // Of [b, c, a], b is gone, and the empty entry follows the two apps left.
        assertEquals(Arrays.asList(order.get(2), order.get(0), ""), launchOrder());
    }

    /**
     * Counts the offer dialogs among all dialogs shown so far, so a repeated offer raises the
     * count.
     */
    private static int offersShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof BuyVipDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void thePriceShowsTheNoAdsIconAndTheOfferOnceAndAPurchaseStaysUnpaid() throws Exception {
        MainScreen.fresh();
        // Start raises the tag from 10 to 11 when it shows the offer.
        AppSettings.setMainAdShowTag(10, true);
        MainActivity main = MainScreen.start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_not_ad).getVisibility());
        assertEquals(1, offersShown());
        assertEquals(11, AppSettings.getMainAdShowTag());

        // The purchase does not finish here, so VIP stays false and the no-ads icon stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_vip_buy).performClick();
        MainScreen.idle(0);
        assertFalse(VipManager.getInstance().isVip);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_not_ad).getVisibility());
        // A second start does not show the offer again; the count stays at 1.
        MainScreen.start();
        assertEquals(1, offersShown());
    }

    @Test
    public void aVipUserSeesNeitherTheNoAdsIconNorTheOfferNorMainAds() throws Exception {
        MainScreen.fresh();
        AppSettings.setVipNoAd(true);
        AppSettings.setMainAdShowTag(10, true);
        // An install time of 1 ms after the epoch lies far in the past, so only VIP is left to
        // keep main ads off.
        PrefHelper.putLong(InstallInfo.KEY_INSTALL_TIME, 1L, InstallInfo.PREFS_FILE);
        MainActivity main = MainScreen.start();
        assertEquals(View.GONE, main.findViewById(R.id.iv_not_ad).getVisibility());
        assertEquals(0, offersShown());
        assertFalse(AdPolicy.canShowMainAd());
    }
}
