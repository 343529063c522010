package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblelor.mulapp.dualspace.account.base.InstallInfo;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void valuesReadBackFromTheirFiles() {
        assertFalse(AppSettings.isVipNoAd());
        assertNull(AppSettings.getRecommendDeletedApps());
        AppSettings.setVipNoAd(true);
        HashMap<String, String> deleted = new HashMap<>();
        deleted.put("com.example", "1");
        AppSettings.setRecommendDeletedApps(deleted);
        PrefHelper.putLong(InstallInfo.KEY_INSTALL_TIME, 1234L, InstallInfo.PREFS_FILE);

        // A fresh SharedPreferences instance reads what was written.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppSettings.isVipNoAd());
        assertEquals(deleted, AppSettings.getRecommendDeletedApps());
        assertEquals(1234L, context.getSharedPreferences(InstallInfo.PREFS_FILE, Context.MODE_PRIVATE)
                .getLong(InstallInfo.KEY_INSTALL_TIME, 0));
        assertEquals(0L, PrefHelper.getLong(InstallInfo.KEY_INSTALL_TIME, 0L));
    }

    @Test
    public void whatsappVersionStoredAsIntIsReadBack() {
        assertEquals(-1L, AppSettings.getUpdateWhatsappVersion());
        PrefHelper.putInt("key_update_whatsapp_version", 451);
        assertEquals(451L, AppSettings.getUpdateWhatsappVersion());
    }
}
