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
public class InstallPluginDialogTest {

    @Test
    public void pluginDialogNamesTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallPluginDialog plugin = new InstallPluginDialog(activity);
        plugin.setDescription("WhatsApp");
        assertTrue(((TextView) plugin.findViewById(R.id.tv_desc)).getText().toString().contains("WhatsApp"));
    }
}
