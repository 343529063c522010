/*
 * Tests AdManager2 over the placements that ConfigManager holds, each keyed by a tag with a
 * network and a unit. A test calls placements, which may add one placement before initializing the
 * singleton, then loads or preloads a tag. It idles the main looper so the loading callbacks run,
 * and checks the listener events and isReady or isLoaded. The listener records each callback as
 * text, so one assertion checks both order and arguments. show inflates a loaded native ad into a
 * card inside a container.
 */
package com.app.config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.config.listener.AdLoadListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.d.a.config.ConfigManager;
import com.talrelia.vist.ad.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Loaded events carry the key, the sdk type and the ad id. The other events keep only the key,
     * and failures add the error code.
     */
    private final AdLoadListener listener = new AdLoadListener() {
        @Override
        public void onAdLoaded(String key, String sdkType, String adId) {
            events.add("loaded " + key + " " + sdkType + " " + adId);
        }

        @Override
        public void onAdShown(String key, String sdkType, String adId) {
            events.add("shown " + key);
        }

        @Override
        public void onAdClosed(String key, String sdkType, String adId) {
            events.add("closed " + key);
        }

        @Override
        public void onAdFailed(String key, String sdkType, String adId, int error) {
            events.add("failed " + key + " " + error);
        }
    };

    /** The shipped placements, plus the given one (tag, network, unit). */
    private AdManager2 placements(String... extra) throws Exception {
        // extra holds tag, network and unit, in that order. The placement is put into
        // ConfigManager's map before initialize is called.
        if (extra.length > 0) {
            ConfigManager.getInstance(context).getPlacements().put(extra[0], new JSONObject().put("network", extra[1]).put("unit", extra[2]));
        }
        AdManager2 ads = AdManager2.getInstance(context);
        ads.initialize();
        return ads;
    }

    private static AdConfig style(int style) {
        // Sets the card style under AdConstants.DEFAULT_KEY to the given value and the banner
        // style under the same key to 1004. The tests pass 1, 2 or 3 as the card style.
        return new AdConfig.Builder().setCardStyle(AdConstants.DEFAULT_KEY, style).setBannerStyle(AdConstants.DEFAULT_KEY, 1004).build();
    }

    private static String text(FrameLayout container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void nativePlacementLoadsThenShowsItsAdInACard() throws Exception {
        AdManager2 ads = placements();
        ads.load("splash_banner", style(3), listener);
        // Loading the same tag twice before idling must still give only one loaded event.
        ads.load("splash_banner", style(3), listener);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded splash_banner admob admob-native-splash"), events);
        assertTrue(ads.isReady("splash_banner"));

        FrameLayout container = new FrameLayout(context);
        ads.show("splash_banner", container);
        assertEquals("Ad", text(container, R.id.native_title));
        assertEquals("admob-native-splash", text(container, R.id.native_detail));
        // Showing uses up the native ad, so the tag is no longer ready until it is loaded again.
        assertFalse(ads.isReady("splash_banner"));
    }

    /** The AdMob and DFP cards hand their rating line to the ad view. */
    @Test
    public void googleCardsRegisterTheirRatingView() throws Exception {
        AdManager2 ads = placements();
        for (String tag : Arrays.asList("splash_banner", "banner_native")) {
            ads.load(tag, style(3), listener);
            shadowOf(getMainLooper()).idle();
            FrameLayout container = new FrameLayout(context);
            ads.show(tag, container);
            // show is expected to put a UnifiedNativeAdView as the container's first child, for
            // both the AdMob and the DFP placement.
            UnifiedNativeAdView ad = (UnifiedNativeAdView) container.getChildAt(0);
            assertEquals(ad.findViewById(R.id.native_social), ad.getStarRatingView());
        }
    }

    @Test
    public void interstitialPreloadsThenCloseShowsAndClosesIt() throws Exception {
        AdManager2 ads = placements();
        // a placement reports to the listener of its last load
        ads.load("start_interstitial", style(1), listener);
        shadowOf(getMainLooper()).idle();
        // Clearing drops the first load's events. The loaded event asserted below therefore comes
        // from preload, which reports to the listener that load registered.
        events.clear();
        ads.preload("start_interstitial");
        shadowOf(getMainLooper()).idle();
        assertTrue(ads.isLoaded("start_interstitial"));

        // After one idle the events must read shown and then closed, and the interstitial must no
        // longer count as loaded.
        ads.showInterstitial("start_interstitial");
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded start_interstitial dfp dfp-interstitial-start", "shown start_interstitial", "closed start_interstitial"), events);
        assertFalse(ads.isLoaded("start_interstitial"));
    }

    @Test
    public void placementWithoutUnitNeverFills() throws Exception {
        // An empty unit string makes the placement unfillable. load and preload each report error
        // 1, and neither isReady nor isLoaded becomes true.
        AdManager2 ads = placements("no_unit", "admob", "");
        ads.load("no_unit", style(3), listener);
        ads.preload("no_unit");
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("failed no_unit 1", "failed no_unit 1"), events);
        assertFalse(ads.isReady("no_unit"));
        assertFalse(ads.isLoaded("no_unit"));
    }

    @Test
    public void housePlacementFillsFromTheShippedPromoList() throws Exception {
        AdManager2 ads = placements("house", "promo", "house");
        ads.load("house", style(2), listener);
        // The promo placement gets 200 ms of looper time instead of a plain idle, so tasks posted
        // with delays inside that window also run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("loaded house promo house"), events);
        assertTrue(ads.isReady("house"));

        FrameLayout container = new FrameLayout(context);
        ads.show("house", container);
        // The card shows an entry from the promo list shipped with the app: its title and its
        // install button text.
        assertEquals("Phone Cleaner", text(container, R.id.native_title));
        assertEquals("Install", text(container, R.id.native_action_btn));
    }
}
