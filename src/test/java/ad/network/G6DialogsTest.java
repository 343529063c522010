package ad.network;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class G6DialogsTest {

    @Test
    public void pluginDialogNamesTheAppAndVipDialogShowsPriceAndHandsOnTheBuyClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallPluginDialog plugin = new InstallPluginDialog(activity);
        plugin.setDescription("WhatsApp");
        assertTrue(((TextView) plugin.findViewById(R.id.tv_desc)).getText().toString().contains("WhatsApp"));

        BuyVipDialog vip = new BuyVipDialog(activity);
        boolean[] bought = {false};
        vip.setBuyListener(v -> bought[0] = true);
        vip.setPrice("$1.99");
        vip.show();
        assertTrue(((TextView) vip.findViewById(R.id.tv_vip_price)).getText().toString().contains("$1.99"));
        vip.findViewById(R.id.btn_vip_buy).performClick();
        assertTrue(bought[0]);
    }
}
