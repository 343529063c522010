/*
 * Seeds the preferences with a daily report that failed yesterday, then calls retryFailedReports.
 * The test expects the alive report to be sent again with yesterday's date, the app-update report
 * to be sent, the failure timestamp to be cleared and yesterday's date to be stored as the last
 * success.
 */
package com.oblelor.mulapp.dualspace.account.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;
import com.oblelor.mulapp.framework.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

import ad.network.TestEnv;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class ReportManagerTest {
    private static final String FAILED = "sp_report_daily_notify_failed_timestamp";
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void reportsThatFailedAreSentAgain() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String date = DateUtils.formatDate(yesterday.getTime());
        // The failure is stored as yesterday's exact time, but the success timestamp checked at
        // the end is the date string parsed back, not this exact time.
        PrefHelper.putLong(FAILED, yesterday.getTimeInMillis());
        // Set to false before the retry; with it, the test expects an app_update request after the
        // alive one.
        PrefHelper.putBoolean("sp_cache_report_prefix_app_update", false);

        ReportManager.getInstance().retryFailedReports();
        assertTrue(env.awaitStats("&type=service_alive&").endsWith("&ex1=" + date));
        env.awaitStats("action=app_update&");
        // Waits for the failure timestamp to read 0, which shows the retry cleared it; -1 is only
        // the default for a missing key.
        TestEnv.until(Duration.ZERO, () -> PrefHelper.getLong(FAILED, -1L) == 0L);
        assertEquals(DateUtils.parse(date, "yyyy-MM-dd").getTime(),
                PrefHelper.getLong("sp_report_daily_notify_succ_timestamp", 0L));
    }
}
