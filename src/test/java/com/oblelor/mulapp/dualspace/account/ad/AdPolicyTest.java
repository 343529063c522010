/*
 * Checks AdPolicy's timing rules under Robolectric. The main ad is held back for a grace period
 * after install. Each insert scene waits its own interval since that scene was last shown. Every
 * insert also waits a common interval since any insert was shown, and the shortcut insert is
 * refused once its max-version setting drops. setUp clears VipManager's static field and dates the
 * install two days back. Each test then moves the install time and last-shown times relative to
 * the captured now.
 */
package com.oblelor.mulapp.dualspace.account.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.base.InstallInfo;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import ad.network.AppSettings;
import ad.network.VipManager;

/** The time rules every insert rests on. The clock runs on, so times sit a second off each limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class AdPolicyTest {
    /**
     * Both constants are in milliseconds; every time the tests set is now minus a multiple of
     * them.
     */
    private static final long MIN = TimeUnit.MINUTES.toMillis(1);
    private static final long SEC = 1000;
    private long now;

    @Before
    public void setUp() throws Exception {
        // Clears VipManager's static field named instance, passing null as the target because the
        // field is static, so a value left by another test does not carry over.
        Field vip = VipManager.class.getDeclaredField("instance");
        vip.setAccessible(true);
        vip.set(null, null);
        // Captured once, so every stored time is an offset from the same instant, while the policy
        // reads a clock that has moved on slightly since.
        now = System.currentTimeMillis();
        // Two days is far past the 10-minute grace period, so tests that don't set the install
        // time start outside it.
        installedAgo(TimeUnit.DAYS.toMillis(2));
    }

    private void installedAgo(long ms) {
        PrefHelper.putLong(InstallInfo.KEY_INSTALL_TIME, now - ms, InstallInfo.PREFS_FILE);
    }

    @Test
    public void newUsersGetNoAdsForTheConfiguredMinutes() {
        // Ten minutes less a second is still inside the grace period; exactly ten minutes ago,
        // with the clock a little later, is past it.
        installedAgo(10 * MIN - SEC);
        assertTrue(AdPolicy.isWithinGracePeriod());
        assertFalse(AdPolicy.canShowMainAd());
        installedAgo(10 * MIN);
        assertTrue(AdPolicy.canShowMainAd());
    }

    @Test
    public void aSceneWaitsItsIntervalAndAnyInsertTheCommonOne() {
        AppSettings.setShortcutInsertMaxVersion(70);
        // A 60-minute interval: last shown 59:59 ago is refused, exactly 60:00 ago is allowed.
        AppSettings.setShortcutInsertAdInterval(60);
        AppSettings.setShortcutInsertAdTime(now - 60 * MIN + SEC);
        assertFalse(AdPolicy.canShowShortcutInsertAd());
        AppSettings.setShortcutInsertAdTime(now - 60 * MIN);
        assertTrue(AdPolicy.canShowShortcutInsertAd());

        // Unset, the interval is DEFAULT_AD_INTERVAL (120 minutes).
        AppSettings.setResumeInsertAdTime(now - 119 * MIN);
        assertFalse(AdPolicy.canShowResumeInsertAd());
        AppSettings.setResumeInsertAdTime(now - 120 * MIN);
        assertTrue(AdPolicy.canShowResumeInsertAd());

        // The common spacing since the last insert of any scene.
        AppSettings.setInsertAdInterval(5);
        // The shortcut's own 60 minutes have long passed, but 4:59 since any insert is still
        // inside the 5-minute common interval, so it is refused; 5:01 allows it.
        AppSettings.setInsertAdTime(now - 5 * MIN + SEC);
        assertFalse(AdPolicy.canShowShortcutInsertAd());
        AppSettings.setInsertAdTime(now - 5 * MIN - SEC);
        assertTrue(AdPolicy.canShowShortcutInsertAd());

        // Both intervals are satisfied here, so only the cap dropping from 70 to 69 turns the
        // answer to false.
        AppSettings.setShortcutInsertMaxVersion(69);
        assertFalse(AdPolicy.canShowShortcutInsertAd());
    }
}
