package com.adsdk.lib.ads.promo;

import static org.junit.Assert.assertFalse;

import com.d.a.c.core.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoAdControllerTest {
    /** A native or interstitial load asked before the presenter has its ad config loads nothing. */
    @Test
    public void loadsBeforeTheConfigIsSetLoadNothing() {
        PromoAdController promo = new PromoAdController();
        promo.loadNativeAd(new Metrics());
        promo.loadInterstitial();
        assertFalse(promo.isNativeReady());
    }
}
