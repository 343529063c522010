/*
 * Checks the ad jobs of the dual space end to end: setUp loads the ad modules' replies into
 * TestEnv, throws away the AdManager and VipManager singletons, runs the app's onCreate again and
 * waits for the fetched config to be applied, then passes a device app to the engine. Tests then
 * drive AdManager, its handlers looked up by source code ("1002", "1005" and so on),
 * PluginLauncher launches, screen broadcasts or the real main screen through MainScreen. Results
 * are read from the activities started in the app's own package, reduced by started() and
 * describe() to class name and scene extra, and from listener and callback events gathered in
 * lists. tearDown clears the singletons again, because Robolectric keeps static state across
 * tests.
 */
package com.oblelor.mulapp.dualspace.account.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.banners.BannerView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lody.virtual.client.core.VirtualCore;
import com.oblelor.mulapp.dualspace.account.MainActivity;
import com.oblelor.mulapp.dualspace.account.MainScreen;
import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.base.BaseActivity;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.AutoViewPager;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.LauncherPagerAdapter;
import com.oblelor.mulapp.dualspace.account.ui.activity.DualspaceInsertActivity;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import ad.network.AdHandler;
import ad.network.AppSettings;
import ad.network.TestEnv;
import ad.network.VaManagerTest;
import ad.network.VipManager;
import common.PluginLauncher;

/**
 * The dual-space ad jobs, with the remote config fetched from the local server stand-in and clones
 * launched through the engine stand-in, as MainActivity and ShortcutHandleActivity launch them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class AdManagerTest {
    /**
     * The package that the launch tests start; setUp's engine install is meant to provide it.
     */
    private static final String PKG = "com.example.app1";
    /**
     * Package of the one house app that cacheHouseAd puts in the recommendation reply.
     */
    private static final String HOUSE_PKG = "com.example.house";

    /**
     * Gives each test its own server data directory (env.data) and server (env.server), which the
     * app's requests reach.
     */
    @Rule
    public TestEnv env = new TestEnv();
    private SuperBoostApplication app;

    /**
     * Every step here runs before each test, and the order matters: replies on the server,
     * receivers and singletons cleared, onCreate, config fetch and wait, engine install.
     */
    @Before
    public void setUp() throws Exception {
        app = (SuperBoostApplication) RuntimeEnvironment.getApplication();
        // The ad modules only: the update and share replies would put their dialogs over the main screen.
        for (File f : new File("stubs/server-data").listFiles((dir, name) -> name.startsWith("getGuojiAd"))) {
            // Copies the ad module replies from the stub data into this test's server directory;
            // the two writes below then replace two of them.
            Files.copy(f.toPath(), new File(env.data, f.getName()).toPath());
        }
        // This server has no new-user wait and turns the shortcut and background inserts on.
        env.write("getGuojiAdGlobalConfig.json", "{\"errno\":0,\"data\":{\"new_user_guanggao_pingbi\":0,\"vote_days\":3,\"data_cache_time\":30,\"insert_ad_intervals\":60,\"backinsert_version\":70,\"shortcutinsert_version\":70,\"app_id\":\"app-id\"}}");
        env.write("getGuojiAdHoutaiChaping.json", "{\"errno\":0,\"data\":{\"is_show\":true,\"priority\":\"[\\\"1002\\\",\\\"1001\\\"]\",\"show_interval\":60,\"ad_id\":\"background-insert\",\"admob_ad_id_2\":\"background-insert-2\",\"admob_ad_id_3\":\"background-insert-3\",\"new_facebook_ad_id\":\"background-insert-fb\",\"new_user_avoid_time\":0}}");
        // Robolectric keeps static state between tests but makes a new Application for each, so
        // the singletons start over and the app's own start runs again on them.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // The Application already ran onCreate once; unregistering its receivers keeps the
            // second onCreate from registering them twice, which would handle each screen
            // broadcast twice.
            app.unregisterReceiver(w.getBroadcastReceiver());
        }
        resetSingletons();
        app.onCreate();
        // Fetches the service config; the replies come back off the main thread and are applied
        // later.
        ConfigHelper.requestServiceConfig();
        // Each module's reply is applied whole on the main thread; one value of each tells it came.
        TestEnv.until(Duration.ofMillis(10), () -> AppSettings.getLastHttpReqTime() > 0
                && !PrefHelper.getString("ads_id_main_banner", "").isEmpty()
                && Arrays.asList(AdPlacement.AdOrigin.SCENE_MAIN_INSERT, AdPlacement.AdOrigin.SCENE_RESUME_INSERT,
                AdPlacement.AdOrigin.SCENE_VAPP_SPLASH_INSERT, AdPlacement.AdOrigin.SCENE_SHORTCUT_INSERT,
                AdPlacement.AdOrigin.SCENE_BG_SCREEN_ON_INSERT).stream().noneMatch(scene -> AppSettings.getSourcePriority(scene).isEmpty()));
        // Installs the device app that VaManagerTest provides and hands its result to the engine's
        // b with the same second argument MainScreen.deviceApp uses for a cloned app.
        VirtualCore.get().b(VaManagerTest.installOnDevice(app), 40);
        // Drops the starts made during setUp, so started() in a test sees only that test's
        // activities.
        shadowOf(app).clearNextStartedActivities();
        // Discards any VipManager made while onCreate and the config ran, so billing state starts
        // over in each test.
        setStatic(VipManager.class, null);
    }

    @After
    public void tearDown() throws Exception {
        // Clears AdManager, VipManager and mainVisible, so a test that follows does not meet this
        // test's managers.
        resetSingletons();
    }

    @Test
    public void configFillsSettingsIdTablesAndHandlers() throws Exception {
        // Each assertion reads one value from a different module's reply, showing that every
        // module reached settings or the id tables.
        assertEquals("[\"1002\",\"1001\"]", AppSettings.getSourcePriority(AdPlacement.AdOrigin.SCENE_SHORTCUT_INSERT));
        assertEquals(60, AppSettings.getMainInsertAdInterval(0));
        assertEquals(0, AppSettings.getNewUserAdAvoidTime(10));
        assertEquals(70, AppSettings.getBackInsertMaxVersion());
        assertEquals("app-id", AdPlacement.AdmobIds.appId);
        assertEquals("vapp-splash-insert-2", AdPlacement.AdmobIds.vappSplashInsert2);
        assertEquals("shortcut-insert-fb", AdPlacement.FacebookIds.shortcutInsert);

        // The startup preload asks the AdMob handler for its first main-insert id, the config's.
        AdManager.getInstance().loadAds(app);
        // Loading takes place as the looper runs, so 100 ms of looper time lets the handler report
        // the unit as loaded.
        idle(100);
        assertTrue(AdManager.getInstance().getHandler("1002").obtainAdInstance("main-insert-2",
                AdPlacement.AdFormat.INSERT, AdPlacement.AdOrigin.SCENE_MAIN_INSERT).isLoaded());

        final List<String> banner = new ArrayList<>();
        FrameLayout container = new FrameLayout(app);
        // The listener adds one word per event, so a single load gives the list [loaded].
        AdManager.getInstance().loadNativeBanner(app, container, listener(banner));
        idle(100);
        assertEquals("[loaded]", banner.toString());
        UnifiedNativeAdView ad = (UnifiedNativeAdView) container.getChildAt(0);
        // The native ad's body shows the text of the main banner unit.
        assertEquals("main-banner", ((TextView) ad.getBodyView()).getText().toString());
    }

    @Test
    public void cloneCellOnTheMainScreenShowsTheVappSplashInsert() throws Exception {
        MainScreen.deviceApp(30, true);
        MainScreen.fresh();
        MainActivity main = MainScreen.start();
        // Drains the starts made while the main screen opened, so the list below holds only the
        // cell tap's activities.
        started();
        GridView grid = ((LauncherPagerAdapter) ((AutoViewPager) main.findViewById(R.id.view_pager)).getAdapter()).pageViews.get(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle(100);
        List<Intent> shown = started();
        assertEquals("[InsertAdHandlerActivity ad_scene_vapp_splash_insert]", describe(shown));

        // The insert shows at once, so the resume insert due at the clone's finish keeps its distance.
        Robolectric.buildActivity(InsertAdHandlerActivity.class, shown.get(0)).create();
        assertTrue(AppSettings.getInsertAdTime() > 0);
        idle(1000);
        assertEquals("[]", describe(started()));
    }

    @Test
    public void finishWhileMainIsVisibleShowsTheResumeInsertThenTheRating() throws Exception {
        // With the main screen marked visible, the clone's finish leads to the resume insert.
        AdManager.mainVisible = true;
        AdManager.getInstance().setLaunchInfo(PKG, AdManager.LAUNCH_SOURCE_MAIN);
        PluginLauncher.getInstance().launch(0, PKG);
        idle(1000);
        assertEquals("[InsertAdHandlerActivity ad_scene_resume_insert]", describe(started()));

        // Ten clone entries and the Play Store make the rating due; it takes the place of an ad.
        for (int i = 0; i < 10; i++) {
            // Ten entries into clones make the rating due, together with the store package
            // installed below.
            AppSettings.incrementEnterAppCount();
        }
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // Five seconds of looper time pass between the first launch and the second.
        idle(5000);
        AdManager.getInstance().setLaunchInfo(PKG, AdManager.LAUNCH_SOURCE_MAIN);
        PluginLauncher.getInstance().launch(0, PKG);
        idle(1000);
        // The rating activity carries no scene extra, so describe writes null after its name.
        assertEquals("[FiveStarActivity null]", describe(started()));
    }

    @Test
    public void shortcutLaunchShowsTheCachedHouseInsert() throws Exception {
        // The reply is cached before the launch, so the insert for the shortcut can use the house
        // ad without a network fetch.
        cacheHouseAd("shortcut");

        AdManager.getInstance().setLaunchInfo(PKG, AdManager.LAUNCH_VAPP_FROM_SHORTCUT);
        PluginLauncher.getInstance().launch(0, PKG);
        idle(1000);
        List<Intent> shown = started();
        assertEquals("[DualspaceInsertActivity ad_scene_shortcut_insert]", describe(shown));
        // The created insert activity does not finish itself, which means it found the cached
        // house ad to show.
        assertFalse(Robolectric.buildActivity(DualspaceInsertActivity.class, shown.get(0)).create().get().isFinishing());
    }

    @Test
    public void screenOnLoadsAndUnlockShowsTheBackgroundInsert() {
        // Screen on starts the background insert's load; the unlock that follows shows it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        assertEquals("[InsertAdHandlerActivity ad_scene_bg_screen_on_insert]", describe(started()));
    }

    @Test
    public void vipUserSeesNoAds() {
        // With VIP set, every path below runs as in the other tests, yet nothing starts and the
        // banner reports a failure.
        AppSettings.setVipNoAd(true);
        AdManager.getInstance().loadAds(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        AdManager.mainVisible = true;
        AdManager.getInstance().setLaunchInfo(PKG, AdManager.LAUNCH_SOURCE_MAIN);
        PluginLauncher.getInstance().launch(0, PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        List<String> banner = new ArrayList<>();
        AdManager.getInstance().loadNativeBanner(app, new FrameLayout(app), listener(banner));
        idle(1000);
        assertEquals("[]", describe(started()));
        assertEquals("[failed]", banner.toString());
    }

    /** MoPub loads only against the main screen, so its unit waits for it, and goes with it. */
    @Test
    public void moPubUnitWaitsForTheMainScreenAndIsReleasedWithIt() throws Exception {
        List<String> results = new ArrayList<>();
        // Before any main screen exists, the 1005 source fails at once, before the looper runs.
        AdManager.getInstance().loadAdWithFallback(app, Arrays.asList("1005"),
                AdPlacement.AdOrigin.SCENE_RESUME_INSERT, 0, callback(results));
        assertEquals("[failed]", results.toString());

        MainScreen.fresh();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        AdHandler mopub = AdManager.getInstance().getHandler("1005");
        // Once the main screen is set up and the looper has run, the 1005 unit has an ad ready for
        // the resume scene.
        assertTrue(mopub.isAdReady(AdPlacement.AdOrigin.SCENE_RESUME_INSERT));
        main.pause().stop().destroy();
        // Destroying the main screen releases the unit, so it is no longer ready.
        assertFalse(mopub.isAdReady(AdPlacement.AdOrigin.SCENE_RESUME_INSERT));
    }

    /** Fallback: unknown codes are skipped, a failed source hands on to the next, one result. */
    @Test
    public void fallbackTriesSourcesInOrderAndReportsOnce() {
        List<String> results = new ArrayList<>();
        // 9999 is no known source and is skipped, 1004 fails, and 1002 loads, so the callback
        // fires once with finished.
        AdManager.getInstance().loadAdWithFallback(app, Arrays.asList("9999", "1004", "1002"),
                AdPlacement.AdOrigin.SCENE_RESUME_INSERT, 0, callback(results));
        idle(100);
        assertEquals("[finished]", results.toString());
        assertTrue(AdManager.getInstance().getHandler("1002").isAdReady(AdPlacement.AdOrigin.SCENE_RESUME_INSERT));

        // Here no source in the list loads, so the callback reports failed; with a null list it
        // reports failed too.
        AdManager.getInstance().loadAdWithFallback(app, Arrays.asList("1004", "9999"),
                AdPlacement.AdOrigin.SCENE_RESUME_INSERT, 0, callback(results));
        AdManager.getInstance().loadAdWithFallback(app, null, AdPlacement.AdOrigin.SCENE_RESUME_INSERT, 0, callback(results));
        idle(100);
        // The list collects both calls' results in order after the first test step's finished.
        assertEquals("[finished, failed, failed]", results.toString());
    }

    /** A scene with two loaded AdMob units shows one insert, not one per unit. */
    @Test
    public void aSceneWithTwoLoadedUnitsShowsOneInsert() {
        AdHandler admob = AdManager.getInstance().getHandler("1002");
        for (String unit : Arrays.asList("resume-insert-2", "resume-insert-3")) {
            // Both units belong to the same handler and scene, and each loads with a null
            // listener.
            admob.obtainAdInstance(unit, AdPlacement.AdFormat.INSERT, AdPlacement.AdOrigin.SCENE_RESUME_INSERT).load(app, null);
        }
        idle(100);
        // A single showAd for the scene starts one insert, although two units are ready.
        admob.showAd(app, AdPlacement.AdOrigin.SCENE_RESUME_INSERT);
        assertEquals("[InsertAdHandlerActivity ad_scene_resume_insert]", describe(started()));
    }

    /** The main insert counts a show only when a source had an ad to show. */
    @Test
    public void mainInsertCountsOnlyRealShows() {
        int tag = AppSettings.getMainAdShowTag();
        // Nothing is loaded yet, so showAd leaves the show tag, the insert time and the started
        // activities unchanged.
        AdManager.getInstance().showAd(app);
        assertEquals(tag, AppSettings.getMainAdShowTag());
        assertEquals(0, AppSettings.getMainInsertAdTime());
        assertEquals("[]", describe(started()));

        AdManager.getInstance().loadAds(app);
        idle(100);
        // With loaded ads, the same call raises the tag by one and records the insert time.
        AdManager.getInstance().showAd(app);
        assertEquals(tag + 1, AppSettings.getMainAdShowTag());
        assertTrue(AppSettings.getMainInsertAdTime() > 0);
        assertEquals("[MainInsertAdHandlerActivity ad_scene_main_insert]", describe(started()));
    }

    /** The main screen's banner: the native ad in its drag layout, by default. */
    @Test
    public void mainScreenShowsTheNativeBanner() throws Exception {
        MainScreen.fresh();
        MainActivity main = MainScreen.start();
        FrameLayout container = main.findViewById(R.id.fl_native_banner_container);
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        // The arrow container is visible together with the native banner.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_native_arrow_container).getVisibility());
    }

    @Test
    public void aFailedNativeBannerFallsBackToTheCachedHouseBanner() throws Exception {
        cacheHouseAd("banner");
        // Keeps the configured unit id, so the finally block can put it back; the id tables are
        // static fields and outlive the test.
        String unit = AdPlacement.AdmobIds.mainBanner;
        // An empty unit id makes the native banner fail, which forces the fallback to the house
        // banner.
        AdPlacement.AdmobIds.mainBanner = "";
        try {
            MainScreen.fresh();
            MainActivity main = MainScreen.start();
            FrameLayout banner = main.findViewById(R.id.fl_clean_ad_banner);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // The house banner shows the cached image in an ImageView.
            assertTrue(banner.getChildAt(0) instanceof ImageView);
        } finally {
            AdPlacement.AdmobIds.mainBanner = unit;
        }
    }

    @Test
    public void houseAppsWeighedAllZeroGiveNoPick() throws Exception {
        // The one house app has weight 0, so every weight is zero and the pick returns null.
        cacheHouseAd("banner", 0);
        assertNull(RecommendCache.pickRecommendation("banner"));
    }

    /** The manager holds a scene's activity weakly: one that nothing else holds is collected. */
    @Test
    public void aSceneActivityIsNotKeptByTheManager() throws Exception {
        // The new BaseActivity is held by nothing but the manager, so the garbage collector may
        // reclaim it.
        AdManager.getInstance().attachActivity(AdPlacement.AdOrigin.MAIN_ENTER, new BaseActivity());
        // Collection is not immediate: up to 50 rounds of System.gc() and 20 ms sleep, about a
        // second, until the activity is gone.
        for (int i = 0; i < 50 && AdManager.getInstance().getActivity(AdPlacement.AdOrigin.MAIN_ENTER) != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(AdManager.getInstance().getActivity(AdPlacement.AdOrigin.MAIN_ENTER));
    }

    @Test
    public void theAppnextSourceShowsTheAppnextBanner() throws Exception {
        // Banner source 3 selects a layout with the BannerView and no native banner container.
        AppSettings.setMainBannerSource(3);
        MainScreen.fresh();
        MainActivity main = MainScreen.start();
        assertEquals(1, ((BannerView) main.findViewById(R.id.appnext_banner)).getChildCount());
        assertEquals(null, main.findViewById(R.id.fl_native_banner_container));
    }

    /** A return to the main screen waits the main insert's interval since the last main insert. */
    @Test
    public void theMainInsertWaitsItsIntervalOnReturn() throws Exception {
        MainScreen.fresh();
        AdManager.getInstance().loadAds(app);
        idle(100);
        MainScreen.start();
        // The first start shows the main insert, since ads were loaded before.
        assertEquals("[MainInsertAdHandlerActivity ad_scene_main_insert]", describe(started()));
        idle(1000);
        // One second of looper time is within the main insert interval the config sets, so the
        // second start shows nothing.
        MainScreen.start();
        assertEquals("[]", describe(started()));
    }

    /** The server names one house app with an image for the slot; the app caches it. */
    private void cacheHouseAd(String slot) throws Exception {
        cacheHouseAd(slot, 1);
    }

    private void cacheHouseAd(String slot, int weight) throws Exception {
        // Writes a 4 by 4 PNG to the server's files directory; its URL goes into the reply below.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(env.data, "files/house.png"));
        String url = env.server.baseUrl() + "/files/house.png";
        // The reply for the slot lists one house app with its image URL, package, jump URL and
        // weight in probs.
        env.write("getGuojiCleanAppDownload.json", "{\"errno\":0,\"data\":{\"" + slot + "\":{\"img_urls_ex\":[\"" + url
                + "\"],\"pkg_names\":[\"" + HOUSE_PKG + "\"],\"jump_urls\":[\"https://play.example/house\"],\"probs\":[" + weight + "]}}}");
        // The stale check lets the fetch run, since this reply is new to the app.
        ConfigHelper.requestAdConfigIfStale();
        // Waits until both the image and the slot's config are cached, so tests that follow can
        // show the house ad at once.
        TestEnv.until(Duration.ofMillis(10), () -> RecommendCache.isImageCached(url) && RecommendCache.getJsonConfig(slot) != null);
    }

    private List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        Intent next;
        // Drains the whole queue and keeps only starts in the app's own package, dropping the
        // clone's own launches into other packages.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (app.getPackageName().equals(next.getComponent().getPackageName())) {
                out.add(next);
            }
        }
        return out;
    }

    private static String describe(List<Intent> intents) {
        List<String> out = new ArrayList<>();
        for (Intent intent : intents) {
            String name = intent.getComponent().getClassName();
            // Keeps the simple class name and the scene extra; a missing extra shows as null, as
            // in [FiveStarActivity null].
            out.add(name.substring(name.lastIndexOf('.') + 1) + " " + intent.getStringExtra("key_ad_scene"));
        }
        return out.toString();
    }

    /**
     * Records each ad event as a word in events, so tests compare the whole sequence as one
     * string.
     */
    private static AdManager.AdListener listener(final List<String> events) {
        return new AdManager.AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }
        };
    }

    /**
     * Same as listener, for the load callback, which reports finished or failed.
     */
    private static AdManager.AdLoadCallback callback(final List<String> events) {
        return new AdManager.AdLoadCallback() {
            @Override
            public void onAdFinished() {
                events.add("finished");
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }
        };
    }

    /**
     * Drops both managers so the next getInstance builds them again, and marks the main screen not
     * visible.
     */
    private static void resetSingletons() throws Exception {
        setStatic(AdManager.class, null);
        setStatic(VipManager.class, null);
        AdManager.mainVisible = false;
    }

    /**
     * Sets the private static field named instance through reflection; the class must declare that
     * field.
     */
    private static void setStatic(Class<?> type, Object value) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Advances the main looper by ms, running every task due by then; 0 runs only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
