package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.oblelor.mulapp.framework.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipManagerTest {
    @Test
    public void priceIsLoadedAndAnUnpaidPurchaseLeavesTheUserWithAds() {
        AppContext.init(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        VipManager vip = VipManager.getInstance();
        vip.setCallback(new VipManager.VipCallback() {
            @Override
            public void onPriceLoaded(String price) {
                calls.add("price " + price + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onVipUpdated() {
                calls.add("vip");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("price ") && calls.get(0).endsWith(" true"));
        assertFalse(TextUtils.isEmpty(calls.get(0).split(" ")[1]));

        vip.launchPurchase(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertFalse(vip.isVip);
        assertFalse(AppSettings.isVipNoAd());
        vip.release();
    }
}
