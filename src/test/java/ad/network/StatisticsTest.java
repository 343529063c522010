package ad.network;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class StatisticsTest {
    private static final String RESULT = "sp_cache_report_prefix_app_open";
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void aFailedReportIsKeptAndResentLater() throws Exception {
        // The start-up reports go out first, and every check their runs left behind is run.
        env.awaitStats("action=app_new_install&");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        AppSettings.setStatsUrl(env.server.baseUrl() + "/missing");
        Statistics.getInstance().sendNormal("app_env", "app_open", true);
        // A run still sending earlier reports fails on the new address and puts the queue off for
        // its backoff, so the clock moves on a minute a round.
        TestEnv.until(Duration.ofMinutes(1), () -> !PrefHelper.getBoolean(RESULT, true));

        AppSettings.setStatsUrl(env.server.baseUrl() + "/sstart");
        assertFalse(env.awaitStats("action=app_open&").contains("&ex1="));
        // The result is stored once the response is back, a moment after the server saw the request.
        TestEnv.until(Duration.ofMinutes(1), () -> PrefHelper.getBoolean(RESULT, false));
    }
}
