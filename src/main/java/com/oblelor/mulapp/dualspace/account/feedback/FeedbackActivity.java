/*
 * Collects a feedback message and an optional contact, checks them, and delivers the message
 * either through a mail app on the device or by uploading it to a server module. With no contact
 * the message goes to EmailFeedback: directly when one mail app is found, through FeedbackDialog
 * when several are, and to the upload path when none is. With a contact, FeedbackUploadRequest is
 * queued on ApiClient. Its payload reads the static lastMessage and lastContact that
 * submitFeedback stores first, and its result comes back through uploadCallback. onDestroy clears
 * that callback, so a late response no longer touches the finished screen.
 */
package com.oblelor.mulapp.dualspace.account.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.util.CpuHelper;
import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.DensityUtils;
import com.oblelor.mulapp.framework.utils.NetworkUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ad.network.ApiClient;
import ad.network.AppSettings;
import ad.network.Callback;
import ad.network.CrashReporter;
import ad.network.LogUtil;
import ad.network.ModuleRequest;
import ad.network.Statistics;
import ad.network.ViewId;
import ad.network.ViewInjector;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, FeedbackDialog.OnFeedbackItemSelectedListener {
    /**
     * These are static so that FeedbackUploadRequest, a static nested class, and onItemSelected
     * can read the text captured by the last accepted submission.
     */
    private static String lastMessage;
    private static String lastContact;

    static String getLastMessage() {
        return lastMessage;
    }

    @ViewId(viewId = R.id.nav_back)
    View navBackView;

    @ViewId(viewId = R.id.editor)
    EditText feedbackEditor;

    @ViewId(viewId = R.id.editor_contact)
    EditText contactEditor;

    @ViewId(viewId = R.id.btn_send)
    Button sendButton;

    @ViewId(viewId = R.id.ll_sending_tips)
    View sendingTipsView;

    @ViewId(viewId = R.id.iv_circle)
    ImageView loadingIcon;

    @ViewId(viewId = R.id.tv_facebook_join)
    TextView facebookJoinView;

    /**
     * Runs only while the activity is alive; a result is counted as success when its "errno" is 0.
     */
    Callback<JSONObject, Void> uploadCallback = new Callback<JSONObject, Void>() {
        @Override
        public Void call(JSONObject result) {
            if (!isFinishing()) {
                hideSendingTips();
                // optInt falls back to -1, so a missing or non-numeric errno, like a null result,
                // counts as failure.
                if (result != null && result.optInt("errno", -1) == 0) {
                    Toast.makeText(SuperBoostApplication.getInstance(), FeedbackActivity.this.getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Clearing the stored message on failure means a later payload carries an
                    // empty message unless submitFeedback runs again and stores fresh text.
                    lastMessage = "";
                    Toast.makeText(SuperBoostApplication.getInstance(), FeedbackActivity.this.getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        }
    };

    /**
     * submitFeedback picks one of these by whether the trimmed contact is empty.
     */
    private static final int MODE_NO_CONTACT = 1;
    private static final int MODE_WITH_CONTACT = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackType {
    }

    private FeedbackDialog feedbackDialog;
    /**
     * This is set when a submission passes validation and is not reset in this class, so from then
     * on back finishes without the discard prompt.
     */
    private boolean isSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // This binds the @ViewId fields; initViews and every handler after it rely on them being
        // set.
        ViewInjector.inject(this);
        initViews();
    }

    private void initViews() {
        String followText = getString(R.string.feedback_gz_facebook) + "<font color='#19affe'> <u>Dualspace</u></font>";
        facebookJoinView.setText(Html.fromHtml(followText));

        // Prefills the contact saved by an earlier submission; an empty stored value leaves the
        // field as the layout defines it.
        String contact = AppSettings.getFeedbackContact();
        if (!TextUtils.isEmpty(contact)) {
            contactEditor.setText(contact);
        }
        navBackView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        facebookJoinView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                submitFeedback();
                break;
            case R.id.tv_facebook_join:
                openFacebookPage(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops any sending spinner still running when the screen returns to the foreground, for
        // example after coming back from another app.
        hideSendingTips();
    }

    @Override
    public void onBackPressed() {
        String content = feedbackEditor.getText().toString().trim();
        // It asks before discarding only when unsent text is present; the negative button does
        // nothing, which keeps the screen open.
        if (!isSubmitting && !TextUtils.isEmpty(content)) {
            new AlertDialog.Builder(this).setMessage(R.string.feedback_exit_prompt_msg).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the hardware back key through onBackPressed so the discard prompt applies to
            // it too, and consumes the event.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static Intent createIntent() {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), FeedbackActivity.class);
        // The intent is built on the application context, which is not an activity, so Android
        // requires the new-task flag to start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void showSendingTips() {
        sendingTipsView.setVisibility(View.VISIBLE);
        // Relative to itself, the icon spins about its own centre, one turn per second,
        // forever.
        final RotateAnimation ra = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        ra.setDuration(1000L);
        ra.setRepeatMode(Animation.RESTART);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(ra);
    }

    private void hideSendingTips() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
        if (sendingTipsView != null) {
            sendingTipsView.setVisibility(View.GONE);
        }
    }

    void submitFeedback() {
        // Checks run in order: network, empty text, then length bounds on the trimmed message. A
        // 15-character message, for instance, fails the minimum and shows the lack-words text with
        // 20 - 15 = 5.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, this.getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String message = feedbackEditor.getText().toString().trim();
        String contact = contactEditor.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, this.getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
        } else if (message.length() < 20) {
            int num = 20 - message.length();
            String content = String.format(this.getString(R.string.feedback_lack_words), num);
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        } else if (message.length() > 1000) {
            Toast.makeText(this, this.getString(R.string.feedback_limit_words), Toast.LENGTH_SHORT).show();
        } else {
            isSubmitting = true;
            // These are stored before dispatch because getPayload and onItemSelected read these
            // fields rather than the editors. The contact is persisted even when it is empty.
            lastMessage = message;
            lastContact = contact;
            AppSettings.setFeedbackContact(lastContact);
            // hide soft-input
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            /** set feedback mode */
            @FeedbackType int feedbackType = TextUtils.isEmpty(contact) ? MODE_NO_CONTACT : MODE_WITH_CONTACT;
            // An empty contact picks the mail route; otherwise the message is uploaded along with
            // the contact.
            switch (feedbackType) {
                case MODE_NO_CONTACT:
                    sendViaChannel();
                    break;
                case MODE_WITH_CONTACT:
                    uploadSelfFeedback();
                    break;
            }
        }
    }

    private void sendViaChannel() {
        List<FeedbackItem> mailApps = EmailFeedback.getInstance().queryMailApps();
        if (mailApps == null || mailApps.size() == 0) {
            // no mailApp exists
            uploadSelfFeedback();
        }

        else if (mailApps.size() == 1) {
            // With a single mail app the message is sent without showing the chooser dialog.
            EmailFeedback.getInstance().sendFeedback(mailApps.get(0), lastMessage);
        }

        else {
            // multiple apps exist, let the user choose one
            showChannelDialog();
        }
    }

    private void uploadSelfFeedback() {
        Statistics.getInstance().sendNormal("FEEDBACK", "self_feedback_click", false);
        // The wrapper reads uploadCallback when the result arrives, not when the request is built,
        // so the null written in onDestroy drops results that come in after the activity is gone.
        FeedbackUploadRequest request = new FeedbackUploadRequest(new Callback<JSONObject, Void>() {
            @Override
            public Void call(JSONObject jsonObject) {
                if (uploadCallback != null) {
                    uploadCallback.call(jsonObject);
                }
                return null;
            }
        });
        // The request runs asynchronously; the spinner starts right after queuing and is stopped
        // by uploadCallback or onResume.
        ApiClient.getInstance().fetchModuleAsync(request);
        Statistics.getInstance().sendNormal("FEEDBACK", "feedback_submit", false);
        showSendingTips();
    }

    public static void openFacebookPage(Context context) {
        Statistics.getInstance().sendNormal("FEEDBACK", "gz_feedback_click", false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // getPackageInfo throws NameNotFoundException when that app is absent, which sends the
            // user to the web page instead of the app-specific scheme. Any other failure, such as
            // no activity for the intent, is only reported.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String facebookScheme = "fb://page/%s";
            String facebookID = "YOUR_FACEBOOK_PAGE_ID";
            intent.setData(Uri.parse(String.format(facebookScheme, facebookID)));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            String commonUrl = "https://www.facebook.com/example-page/";
            intent.setData(Uri.parse(commonUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    @Override
    public void onItemSelected(FeedbackItem item) {
        if (item != null) {
            // This uses the text that submitFeedback stored in lastMessage, since the dialog is
            // shown only after that field is set.
            EmailFeedback.getInstance().sendFeedback(item, lastMessage);
        }
    }

    private void showChannelDialog() {
        // The dialog is created once and reused; calling this again while it is visible dismisses
        // it instead of showing it.
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setOnItemSelectedListener(this);
        }
        if (feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        } else {
            feedbackDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the chooser when the activity stops; the next mail submission reopens the same
        // dialog instance.
        dismissChannelDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadCallback = null;
    }

    private void dismissChannelDialog() {
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
    }

    public static class FeedbackUploadRequest implements ModuleRequest {
        /**
         * getName returns this name, which identifies the server module method this request calls.
         */
        public static final String METHOD_UPLOAD_FEEDBACK = "uploadUserFeedback";
        private static final String TAG = "FeedbackModule";

        private Callback<JSONObject, Void> callback;

        public FeedbackUploadRequest(Callback<JSONObject, Void> callback) {
            this.callback = callback;
        }

        @Override
        public String getName() {
            return METHOD_UPLOAD_FEEDBACK;
        }

        @Override
        public JSONObject getPayload() {
            JSONObject object = new JSONObject();
            try {
                object.put("firmware_info", "");
                object.put("sys_version", Build.VERSION.RELEASE);
                // Locale.ENGLISH keeps the digits ASCII on any device locale, giving for example
                // 1080x1920.
                object.put("screen_resolution", String.format(Locale.ENGLISH,  "%dx%d", DensityUtils.getScreenWidth(AppContext.getContext()), DensityUtils.getScreenHeight(AppContext.getContext())));
                object.put("cpu_core", CpuHelper.countCpuCores());
                object.put("cpu_model", CpuHelper.getCpuDescription());
                object.put("cpu_freq", CpuHelper.getMaxCpuFreqMhz());
                object.put("cpu_hd", CpuHelper.getHardwareName());
                // The message and the contact come from the static fields written by
                // submitFeedback, not from the editors.
                object.put("message", getLastMessage());
                object.put("contact", lastContact);
                object.put("gpu", "");
            } catch (JSONException e) {
                // On a JSONException the error is logged and the object built so far is still
                // returned.
                LogUtil.errorArgs(TAG, Log.getStackTraceString(e));
            }
            return object;
        }

        @Override
        public boolean onResult(boolean success, JSONObject object) {
            // The success flag is not passed on; the callback sees only the object, which
            // uploadCallback treats as failure when it is null or its errno is not 0.
            if (callback != null) {
                callback.call(object);
            }
            return true;
        }
    }
}
