/*
 * Runs FeedbackActivity's send button end to end against TestEnv's local server. With a contact,
 * the text and contact are posted as JSON. Success shows feedback_suc and finishes the activity; a
 * base URL with no answer or a refusing endpoint shows feedback_fail and leaves it open. Without a
 * contact nothing is uploaded: one mail app gets the send intent directly, while two open
 * FeedbackDialog to choose one. Text shorter than 20 or longer than 1000 characters is rejected
 * before any upload. Each test builds a fresh activity through send.
 */
package com.oblelor.mulapp.dualspace.account.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ad.network.AppSettings;
import ad.network.TestEnv;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class FeedbackActivityTest {
    /**
     * Its 37 characters fall within the 20 to 1000 allowed, so length checks don't block it.
     */
    private static final String TEXT = "The cloned app closes when I open it.";
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void withAContactTheFeedbackIsUploaded() throws Exception {
        FeedbackActivity activity = send(TEXT, "me@mail.example");
        // Finishing only follows a successful upload, so waiting for it means the server has
        // answered.
        TestEnv.until(Duration.ZERO, activity::isFinishing);
        assertEquals(activity.getString(R.string.feedback_suc), ShadowToast.getTextOfLatestToast());
        // The server keeps each received body; the first is parsed back to check the message and
        // contact fields.
        JSONObject sent = new JSONObject(env.server.feedbacks().get(0));
        assertEquals(TEXT, sent.getString("message"));
        assertEquals("me@mail.example", sent.getString("contact"));
    }

    @Test
    public void anUploadWithoutAnAnswerFails() throws Exception {
        // An empty base URL leaves the upload with no answer, so the failure toast must come from
        // the missing reply.
        AppSettings.setApiBaseUrl("");
        FeedbackActivity activity = send(TEXT, "me@mail.example");
        String fail = activity.getString(R.string.feedback_fail);
        TestEnv.until(Duration.ZERO, () -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUploadTheServerRefusesFails() throws Exception {
        // No data file answers this module, so the server replies {"errno":1}.
        AppSettings.setApiBaseUrl(env.server.baseUrl() + "/refused");
        FeedbackActivity activity = send(TEXT, "me@mail.example");
        // Waits for any toast, then checks it is the failure one, so a success toast would fail
        // the assertion instead of timing out.
        TestEnv.until(Duration.ZERO, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAContactAMailAppGetsTheFeedback() throws Exception {
        // Registers a mail-capable activity for ACTION_SEND with message/rfc822, so the feedback
        // intent resolves to exactly one app.
        TestEnv.installActivity("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail",
                Intent.ACTION_SEND, "message/rfc822");
        send(TEXT, "");
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        // The extra text only has to begin with the feedback, since more may follow it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(TEXT));
        // An empty contact takes the mail route, so nothing reaches the upload endpoint.
        assertTrue(env.server.feedbacks().isEmpty());
    }

    @Test
    public void withSeveralMailAppsTheUserPicksOne() throws Exception {
        TestEnv.installActivity("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail",
                Intent.ACTION_SEND, "message/rfc822");
        TestEnv.installActivity("com.yahoo.mobile.client.android.mail", "com.yahoo.mail.Compose",
                Intent.ACTION_SEND, "message/rfc822");
        send(TEXT, "");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof FeedbackDialog);
        // Idling lets the dialog's pager build its first GridView page before getChildAt reads it.
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ((ViewPager) picker.findViewById(R.id.view_pager)).getChildAt(0);
        // Clicking position 1 picks the second app; the started intent must target that item's
        // packageName.
        page.performItemClick(null, 1, 1);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(((FeedbackItem) page.getAdapter().getItem(1)).packageName, mail.getComponent().getPackageName());
    }

    @Test
    public void onlyTwentyToAThousandCharactersAreSent() throws Exception {
        send("Too short to help.", "me@mail.example");
        // "Too short to help." has 18 characters, so 20 − 18 = 2 more are asked for.
        assertEquals("Please write at least 2 more characters.", ShadowToast.getTextOfLatestToast());
        // A fresh char[1001] holds NUL characters, and replacing them gives 1001 'a's, one past
        // the 1000 limit.
        FeedbackActivity activity = send(new String(new char[1001]).replace('\0', 'a'), "me@mail.example");
        assertEquals(activity.getString(R.string.feedback_limit_words), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any delayed upload time to reach the server before asserting
        // that none arrived.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(env.server.feedbacks().isEmpty());
    }

    /**
     * Builds and sets up a new activity, fills the feedback and contact fields, clicks send and
     * returns the activity for further checks.
     */
    private static FeedbackActivity send(String text, String contact) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editor)).setText(text);
        ((EditText) activity.findViewById(R.id.editor_contact)).setText(contact);
        activity.findViewById(R.id.btn_send).performClick();
        return activity;
    }
}
