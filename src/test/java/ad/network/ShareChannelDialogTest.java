package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class ShareChannelDialogTest {
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void theInviteWaitsForEnoughOpensAndShowsOnce() {
        AppSettings.setShareOpenAppNum(2);
        for (int i = 0; i < 2; i++) {
            assertFalse(ShareManager.shouldShowShareDialog());
            AppSettings.incrementEnterAppCountShare();
        }
        assertTrue(ShareManager.shouldShowShareDialog());
        AppSettings.setCachedFlag(true);
        assertFalse(ShareManager.shouldShowShareDialog());
        AppSettings.setCachedFlag(false);
        AppSettings.markShareOpenLastTime();
        assertFalse(ShareManager.shouldShowShareDialog());
    }

    @Test
    public void aChannelPickedInTheDialogGetsTheImageAndText() throws Exception {
        TestEnv.installActivity("com.whatsapp", "com.whatsapp.ContactPicker", Intent.ACTION_SEND, "image/*");
        // ShareManager lists the share targets once, when first made.
        Field instance = ShareManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareChannelDialog dialog = new ShareChannelDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ((ViewPager) dialog.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals("com.whatsapp", ((ShareChannel) page.getAdapter().getItem(0)).channelId);
        page.performItemClick(null, 0, 0);

        Intent send = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp.ContactPicker", send.getComponent().getClassName());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.oblelor.mulapp.dualspace.account.fileprovider.share.img", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_text)));
        assertTrue(dialog.channelClicked);
        assertTrue(AppSettings.isShareDialogShown());
        env.awaitStats("action=share_channel_com.whatsapp&");
    }
}
