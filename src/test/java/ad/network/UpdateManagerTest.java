/*
 * Checks the update-offer flow under Robolectric. A fetched update config is stored in
 * AppSettings, and UpdateManager decides from it whether to offer the new version.
 * UpdateAgreementDialog renders the config's texts, and openStore starts a store intent. Marking
 * the pop-up time has to come after the offer, because needUpdate returns false once it is set.
 */
package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class UpdateManagerTest {
    private static final String URL = "https://play.google.com/store/apps/details?id=com.oblelor.mulapp.dualspace.account";
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void aNewerVersionIsOfferedOnceAnIntervalAndOpensTheStore() throws Exception {
        // The served file mimics the server reply: errno 0, appver 70, two update_info lines and
        // an interval. The URL is reused below to check the store intent's data.
        env.write("getGuojiUpdateConfig.json", "{\"errno\":0,\"data\":{\"appver\":70,\"url\":\"" + URL
                + "\",\"update_info\":[\"Faster start.\",\"Fewer crashes.\"],\"interval_time\":720}}");
        ApiClient.getInstance().fetchModuleAsync(new UpdateManager.UpdateConfigCallback());
        // fetchModuleAsync does not finish on the test thread, so the test waits until the
        // callback has stored the update data before it calls needUpdate.
        TestEnv.until(Duration.ZERO, () -> !TextUtils.isEmpty(AppSettings.getUpdateData()));
        assertTrue(UpdateManager.getInstance().needUpdate());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateAgreementDialog dialog = new UpdateAgreementDialog(activity, UpdateAgreementDialog.TYPE_UPDATE);
        dialog.show();
        assertEquals("New version available", text(dialog, R.id.tv_title));
        // Each update_info entry is followed by a newline, so the two entries give "Faster
        // start.\nFewer crashes.\n", ending in a newline.
        assertEquals("Faster start.\nFewer crashes.\n", text(dialog, R.id.tv_desc));
        assertEquals("Update now", text(dialog, R.id.btn_i_know));

        UpdateManager.getInstance().openStore();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(URL, store.getDataString());

        // Recording the pop-up time starts the interval, so the same config is no longer offered
        // right away.
        AppSettings.markLastPopUpdateTime();
        assertFalse(UpdateManager.getInstance().needUpdate());
    }

    @Test
    public void versionSixtyNineOrBelowIsNeverOffered() {
        // Storing the data directly skips the fetch. An appver of 69 is within the range the test
        // name says is never offered, so needUpdate stays false.
        AppSettings.setUpdateData("{\"appver\":69,\"update_info\":[\"Old.\"]}");
        assertFalse(UpdateManager.getInstance().needUpdate());
    }

    private static String text(UpdateAgreementDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
