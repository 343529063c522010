/*
 * Connects the host app's activities to an ad manager, to analytics and to a notification/config
 * helper. init runs once, from the Application in the main process, and registers lifecycle
 * callbacks. Those callbacks record live activities in activityRefs and track previousActivity.
 * Moves between the splash, main and settings screens then preload interstitials by tag or pass
 * them to showInterstitialAd. Static entry points such as call, doCallWithResult, report and
 * startVirtualApp send the host's string actions into the same ad, rating, exit, market and
 * contact flows. All state is static and is touched from lifecycle callbacks and main-looper
 * posts.
 */
package com.oblelor.muladapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.config.AdConfig;
import com.app.config.AdConstants;
import com.app.config.listener.AdLoadListener;
import com.common.NotificationHelper;
import com.sdk.rate.RateDialog;
import com.oblelor.muladapter.act.MSExitActivity;
import com.oblelor.muladapter.analytics.AnalyticsManager;
import com.oblelor.muladapter.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Vb {

    public static final String AD_OPEN_INTERSTITIAL = "open_interstitial";
    public static final String AD_BACK_INTERSTITIAL = "back_interstitial";
    public static final String AD_START_INTERSTITIAL = "start_interstitial";
    public static final String AD_EXIT_APP = "exit_app";
    public static final String AD_SPLASH_BANNER = "splash_banner";
    /**
     * Main-thread handler that delays view lookups by 500 ms, so the activity's layout is in place
     * before its ad container and buttons are searched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the activity's fully qualified class name, so two live instances of one class share
     * a slot and the later creation overwrites the earlier one. Weak references keep the map from
     * holding finished activities in memory.
     */
    private static HashMap<String, WeakReference<Activity>> activityRefs = new HashMap<>();
    /**
     * Class name of the last resumed activity whose name differed from the one before it. It is
     * null until the first resume.
     */
    private static String previousActivity = null;

    /**
     * True only when the current process name equals the package name. A null process name or any
     * exception gives false, so init then skips all setup.
     */
    public static boolean isMainProcess(Context context) {
        try {
            String packageName = context.getPackageName();
            String processName = getProcessName(context);
            return (packageName.equals(processName));
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process and returns its
     * name. Returns null when the list is null, when no match has a name, or when the lookup
     * throws.
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
            if (processInfo == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo aProcessInfo : processInfo) {
                if (aProcessInfo.pid == android.os.Process.myPid()) {
                    if (aProcessInfo.processName != null) {
                        return aProcessInfo.processName;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static void init(Context context) {
        // Secondary processes skip everything, so callbacks, analytics and ad initialization
        // happen only in the main process.
        if (!isMainProcess(context)) {
            return;
        }
        // Lifecycle tracking needs the Application itself. Any other context still gets analytics,
        // notification and ad setup, but no activity tracking, so the transition ads never fire.
        if (context instanceof Application) {
            try {
                ((Application)context).registerActivityLifecycleCallbacks(new ActivityCallbacks());
            } catch (Exception | Error e) {
                // do nothing
            }
        }
        AnalyticsManager.getInstance(context).init();
        NotificationHelper.start(context);

        com.app.config.AdManager2.getInstance(context).initialize();
    }

    /**
     * Drives ad timing from activity transitions and keeps activityRefs in step with created and
     * destroyed activities.
     */
    static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            try {
                activityRefs.put(getActivityName(activity), new WeakReference(activity));
            } catch (Exception e) {

            }
            String name = getActivityName(activity);
            LogHelper.verbose("multi", "activity create name : " + name);
            // The splash screen preloads the open interstitial and requests the bottom native ad
            // into a throwaway container. Because preloadOnly is true, that load's callback
            // never displays it. The exit-app ad is also loaded, so that all three can be ready by
            // the time MainActivity appears.
            if ("com.oblelor.muladapter.SplashActivity".equals(name)) {
                loadInterstitial(activity, AD_OPEN_INTERSTITIAL);
                showAdView(new FrameLayout(activity), "main_bottom_native", true);

                AdConfig adConfig = new AdConfig.Builder()
                        .setCardStyle(AdConstants.DEFAULT_KEY, 1)
                        .setBannerStyle(AdConstants.DEFAULT_KEY, 1004)
                        .build();
                com.app.config.AdManager2.getInstance(activity).load(AD_EXIT_APP, adConfig);
            } else if ("com.oblelor.mulapp.dualspace.account.MainActivity".equals(name)) {
                // The main screen defers banner and menu-button setup by 500 ms so that its views
                // exist when they are looked up.
                scheduleViewSetup(activity);
            } else if (activity instanceof Settings) {
                loadInterstitial(activity, AD_BACK_INTERSTITIAL);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            AnalyticsManager.getInstance(activity).onResume(activity);
            String name = getActivityName(activity);
            LogHelper.verbose("multi", "activity resume name : " + name + " , prename : " + previousActivity);
            if (TextUtils.equals(name, "com.oblelor.mulapp.dualspace.account.MainActivity")) {
                // Every MainActivity resume checks the banner, but it is reloaded only once the
                // configured interval has passed since the last stamp.
                refreshBannerIfDue(activity);
            }
            // previousActivity changes only when the name differs. This therefore fires when
            // MainActivity resumes after an earlier MainActivity resume with no other tracked
            // activity resumed in between, for example on return from another app's screen.
            if (TextUtils.equals(previousActivity, "com.oblelor.mulapp.dualspace.account.MainActivity") && "com.oblelor.mulapp.dualspace.account.MainActivity".equals(name)) {
                showInterstitialAd(activity, AD_START_INTERSTITIAL);
            }

            // Transition ads fire only when the resumed activity class really changes. Splash to
            // main uses the open tag, and Settings to main uses the back tag.
            if (!TextUtils.equals(name, previousActivity)) {
                if (TextUtils.equals(previousActivity, "com.oblelor.muladapter.SplashActivity") && "com.oblelor.mulapp.dualspace.account.MainActivity".equals(name)) {
                    //open ad
                    showInterstitialAd(activity, AD_OPEN_INTERSTITIAL);
                } else if (TextUtils.equals(previousActivity, Settings.class.getName()) && "com.oblelor.mulapp.dualspace.account.MainActivity".equals(name)) {
                    //back ad
                    showInterstitialAd(activity, AD_BACK_INTERSTITIAL);
                }
                // Updated only on a change of name, which is what lets the check above see
                // repeated MainActivity resumes.
                previousActivity = getActivityName(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AnalyticsManager.getInstance(activity).onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                // Removes by class name, which also drops the entry for any other live instance of
                // the same class.
                activityRefs.remove(getActivityName(activity));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends the host's string actions to the matching flow. Unknown actions are logged and
     * otherwise ignored.
     */
    public static void call(Context context, String action) {
        LogHelper.debug("multi", "call tag : " + action);
        if ("go_settings".equals(action)) {
            try {
                context.startActivity(new Intent(context, Settings.class));
            } catch (Exception e) {
            }
        } else if (TextUtils.equals("main_activity_finish", action)) {
            showExitAdActivity(context);
        } else if (TextUtils.equals("show_select_app_dialog", action)) {
            // Opening the select-app dialog preloads the back interstitial. Hiding it passes that
            // same tag to showInterstitialAd.
            loadInterstitial(context, AD_BACK_INTERSTITIAL);
        } else if (TextUtils.equals("hide_select_app_dialog", action)) {
            showInterstitialAd(context, AD_BACK_INTERSTITIAL);
        } else if (TextUtils.equals("contact_us_for_32_bit_main", action)
                || TextUtils.equals("contact_us_for_32_bit_shortcut", action)) {
            sendContactEmail(context);
        }
    }

    /**
     * Logs a launch event and preloads the start interstitial. onActivityResumed passes that tag
     * to showInterstitialAd when MainActivity resumes again.
     */
    public static void startVirtualApp(Context context, String pkgName) {
        AnalyticsManager.getInstance(context).logEvent("start_virtual_app");
        com.app.config.AdManager2.getInstance(context).preload(AD_START_INTERSTITIAL);
    }

    /**
     * Paints the host view's scan line: the given rectangle, with the given paint.
     */
    public static void drawScanLine(View view, Canvas canvas, Rect lineRect, Paint paint) {
        canvas.drawRect(lineRect, paint);
    }

    public static void report(Context context, String name) {
        LogHelper.debug("multi", "report key : " + name);
        AnalyticsManager.getInstance(context).logEvent(name);
    }

    public static void showAdView(ViewGroup adContainer, String tag) {
        showAdView(adContainer, tag, false);
    }

    /**
     * Shows the ad for tag at once if the manager reports it ready. Otherwise only
     * main_bottom_native starts a load, and other tags are dropped. The load callback shows the ad
     * only when preloadOnly is false and MainActivity is registered and not finishing. It then
     * stamps the time that refreshBannerIfDue compares against.
     */
    public static void showAdView(final ViewGroup adContainer, String tag, final boolean preloadOnly) {
        LogHelper.debug("multi", "tag : " + tag);
        try {
            if (com.app.config.AdManager2.getInstance(adContainer.getContext()).isReady(tag)) {
                com.app.config.AdManager2.getInstance(adContainer.getContext()).show(tag, adContainer);
            } else if ("main_bottom_native".equals(tag)) {
                AdConfig adConfig = new AdConfig.Builder()
                        .setBannerStyle(AdConstants.DEFAULT_KEY, 1000)
                        .setCardStyle(AdConstants.DEFAULT_KEY, 5)
                        .build();
                com.app.config.AdManager2.getInstance(adContainer.getContext()).load("main_bottom_native", adConfig, new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String key, String sdkType, String adId) {
                        if (!preloadOnly && !isActivityFinishing("com.oblelor.mulapp.dualspace.account.MainActivity")) {
                            com.app.config.AdManager2.getInstance(adContainer.getContext()).show(key, adContainer);
                            AppUtils.setLongPref(adContainer.getContext(), "pref_last_update_banner_time", System.currentTimeMillis());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Logs, then rethrows the same exception, so callers still see the failure.
            LogHelper.errorWithThrowable("multi", "error : " + e, e);
            throw e;
        }
    }

    /**
     * A missing entry, a cleared weak reference or any exception all count as finishing. The
     * banner callback therefore shows nothing unless the named activity is alive.
     */
    private static boolean isActivityFinishing(String name) {
        try {
            WeakReference<Activity> ref = activityRefs.get(name);
            if (ref != null) {
                if (ref.get() != null) {
                    return ref.get().isFinishing();
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    public static boolean isAdLoaded(Context context, String tag) {
        return com.app.config.AdManager2.getInstance(context).isReady(tag);
    }

    public static void startNotificationListener(Context context) {
        NotificationHelper.startKeepAlive(context);
    }

    /**
     * Only preloads by tag. Whether anything is shown is decided later in showInterstitialAd.
     */
    public static void loadInterstitial(Context context, String tag) {
        LogHelper.debug("multi", "");
        com.app.config.AdManager2.getInstance(context).preload(tag);
    }

    /**
     * The fully qualified class name serves both as the activityRefs key and as the value compared
     * against the hard-coded screen names.
     */
    private static String getActivityName(Activity activity) {
        try {
            return activity.getClass().getName();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Does nothing when the tag is not loaded yet, so an early transition simply produces no ad.
     */
    public static void showInterstitialAd(Context context, String tag) {
        if (com.app.config.AdManager2.getInstance(context).isLoaded(tag)) {
            com.app.config.AdManager2.getInstance(context).showInterstitial(tag);
        }
    }

    /**
     * The Runnable keeps a strong reference to the activity for the 500 ms delay. Both helpers
     * return early on null and skip views they cannot find.
     */
    private static void scheduleViewSetup(final Activity activity) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBannerAd(activity);
                    bindMoreButton(activity);
                }
            }, 500);
        }
    }

    /**
     * Reads auto_update_banner from remote config as milliseconds. A missing or non-numeric value
     * keeps the 30000 ms default.
     */
    private static long getBannerIntervalMs(Context context) {
        long interval = 30000;
        try {
            interval = Long.parseLong(NotificationHelper.getConfigValue(context, "auto_update_banner"));
        } catch (Exception e) {

        }
        return interval;
    }

    private static void refreshBannerIfDue(final Activity activity) {
        long lastUpdateTime = AppUtils.getLongPref(activity, "pref_last_update_banner_time", 0);
        long updateInterval = getBannerIntervalMs(activity);
        LogHelper.verbose("multi", "updateInterval : " + updateInterval);
        // With the default 30000 ms, a banner stamped 20 s ago is left alone. One stamped 31 s
        // ago, or never stamped (stored as 0), is reloaded after 500 ms.
        if (System.currentTimeMillis() - lastUpdateTime > updateInterval) {
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBannerAd(activity);
                    }
                }, 500);
            }
        }
    }

    private static void showBannerAd(Activity activity) {
        if (activity == null) {
            return;
        }
        // Finds the container by resource name in the host package, so the id need not exist at
        // compile time. getIdentifier returns 0 when the name is absent, and no ad is shown.
        int adContainerId = activity.getResources().getIdentifier("ad_container", "id", activity.getPackageName());
        if (adContainerId > 0) {
            ViewGroup adContainer = activity.findViewById(adContainerId);
            if (adContainer != null) {
                showAdView(adContainer, "main_bottom_native");
            }
        }
    }

    private static void bindMoreButton(final Activity activity) {
        if (activity == null) {
            return;
        }
        // dots_more is found by name in the same way. When present, a click opens Settings,
        // replacing any listener the host had set.
        int moreButtonId = activity.getResources().getIdentifier("dots_more", "id", activity.getPackageName());
        if (moreButtonId > 0) {
            View moreButton = activity.findViewById(moreButtonId);
            if (moreButton != null) {
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(activity, Settings.class);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            LogHelper.error("multi", "error : " + e);
                        }
                    }
                });
            }
        }
    }

    public static void showPrivacyPolicy(Context context) {
        LogHelper.verbose("multi", "show privacy policy");
        // Opens the fixed policy URL in a viewer. Failures, such as no app handling the intent,
        // are swallowed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPrivacyPolicy(context)));
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }


    /**
     * Shows a full-width dialog with a transparent background at once. Its centred RelativeLayout
     * is filled only when banner_native finishes loading, so if the load never completes the
     * dialog stays empty.
     */
    public static void showNativeDialog(final Context context) {
        final RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.show();
        WindowManager.LayoutParams params= dialog.getWindow().getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth;

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AdConfig adConfig = new AdConfig.Builder()
                .setCardStyle(AdConstants.DEFAULT_KEY, 1)
                .setBannerStyle(AdConstants.ID_KEY, 1004)
                .build();
        com.app.config.AdManager2.getInstance(context).load("banner_native", adConfig, new AdLoadListener() {
            @Override
            public void onAdLoaded(String key, String sdkType, String adId) {
                // Passes the first callback argument to show, the same position that showAdView's
                // callback uses.
                com.app.config.AdManager2.getInstance(context).show(key, layout);
            }
        });
    }

    /**
     * Launches MSExitActivity only if at least one of the back, open or start interstitials is
     * loaded. With none loaded it returns silently.
     */
    private static void showExitAdActivity(Context context) {
        if (!com.app.config.AdManager2.getInstance(context).isLoaded(AD_BACK_INTERSTITIAL)
                && !com.app.config.AdManager2.getInstance(context).isLoaded(AD_OPEN_INTERSTITIAL)
                && !com.app.config.AdManager2.getInstance(context).isLoaded(AD_START_INTERSTITIAL)) {
            return;
        }

        try {
            Intent intent = new Intent(context, MSExitActivity.class);
            //if context is app , start activity must set flag FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Turns off the transition animation when the launch comes from an activity.
            if (context instanceof Activity) {
                ((Activity)context).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tries the market: scheme first. If starting it throws, for example because no store handles
     * it, it retries with the web store URL. Both attempts pin the Play Store package only when
     * remote config default_google_play is "true" and that package is installed. NEW_TASK is added
     * only for non-activity contexts.
     */
    public static void enterMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            if ("true".equals(NotificationHelper.getConfigValue(context, "default_google_play"))
                    && AppUtils.isPackageInstalled(context, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if ("true".equals(NotificationHelper.getConfigValue(context, "default_google_play"))
                        && AppUtils.isPackageInstalled(context, "com.android.vending")) {
                    intent.setPackage("com.android.vending");
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Formats the share text with the detail URL as its argument and passes it to
     * NotificationHelper.share with no title.
     */
    public static void share(Context context) {
        String shareUrl = getAppDetailUrl(context);
        String shareDesc = context.getResources().getString(R.string.rpa_share_desc, shareUrl);
        LogHelper.verbose("multi", "share : " + shareDesc);
        NotificationHelper.share(context, null, shareDesc);
    }

    public static String getAppDetailUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dshare%26utm_medium%3Dcpc";
    }

    public static String getPrivacyPolicy(Context context) {
        return "https://privacy-policy.example/policy";
    }

    /**
     * Returns true when the tag's dialog was shown, so the host knows the flow took over. Unknown
     * tags and unmet conditions give false.
     */
    public static boolean doCallWithResult(Context context, String tag) {
        if (TextUtils.equals(tag, "rate_app")) {
            return showRateDialog(context);
        } else if (TextUtils.equals(tag, "show_exit_dialog")) {
            return showExitDialog(context);
        }
        return false;
    }

    /**
     * Offered only when the exit-app ad is ready, since the dialog embeds it. Confirming finishes
     * the context when it is an Activity (a failed cast is swallowed) and then tries the exit ad
     * activity.
     */
    private static boolean showExitDialog(final Context context) {
        if (com.app.config.AdManager2.getInstance(context).isReady(AD_EXIT_APP)) {
            final ExitDialog exitDialog = new ExitDialog(context);
            exitDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((Activity)context).finish();
                    } catch (Exception e) {
                    }
                    showExitAdActivity(context);
                }
            });
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Shown only when remote config does not disable rating, the user has not already rated or
     * sent feedback, and the context is an Activity. Rate and feedback both set pref_user_rated,
     * so the dialog never returns after either. Cancel leaves the flag unset, finishes the
     * activity and tries the exit ad, so the dialog can appear on a later exit.
     */
    private static boolean showRateDialog(final Context context) {
        if (!TextUtils.equals("true", NotificationHelper.getConfigValue(context, "disable_rate"))
                && !AppUtils.getBooleanPref(context, "pref_user_rated")
                && context instanceof Activity) {
            NotificationHelper.showRateDialog(context, new RateDialog.RateDialogListener() {
                @Override
                public void onRateUs() {
                    //rate
                    AnalyticsManager.getInstance(context).logEvent("click_rateus");
                    AppUtils.setBooleanPref(context,  "pref_user_rated", true);
                    enterMarket(context);
                }

                @Override
                public void onFeedback() {
                    //feedback
                    AnalyticsManager.getInstance(context).logEvent("click_feedback");
                    AppUtils.setBooleanPref(context,  "pref_user_rated", true);
                    sendFeedbackEmail(context);
                }

                @Override
                public void onCancel() {
                    AnalyticsManager.getInstance(context).logEvent("click_cancel");
                    try {
                        ((Activity)context).finish();
                    } catch (Exception e) {

                    }
                    showExitAdActivity(context);
                }
            });
            AnalyticsManager.getInstance(context).logEvent("show_rate_app_dialog");
            return true;
        }

        return false;
    }

    /**
     * Prefills a chooser-based email with the app name as subject and device info as body. It adds
     * no NEW_TASK flag; its only caller, the rate dialog, runs with an Activity context.
     */
    private static void sendFeedbackEmail(Context context) {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[] { "feedback@mail.example"});
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string.app_name));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildSystemInfo(context));
            context.startActivity(Intent.createChooser(emailIntent, "Email"));
        } catch (Exception ex) {
        }
    }

    /**
     * Defaults to emailing the fixed address with a localized subject. The remote_contact_config
     * JSON may override type, subject and content, each key on its own. For example,
     * {"type":"url"} with a content value opens that URL instead of composing an email. Invalid or
     * missing JSON keeps the defaults, and a type other than email or url does nothing.
     */
    private static void sendContactEmail(Context context) {
        String type = "email";
        String subject = context.getResources().getString(R.string.subject_for_32_bit);
        String content = "feedback@mail.example";
        try {
            String contactConfig = NotificationHelper.getConfigValue(context, "remote_contact_config");
            JSONObject jsonObj = new JSONObject(contactConfig);
            if (jsonObj.has("type")) {
                type = jsonObj.getString("type");
            }
            if (jsonObj.has("subject")) {
                subject = jsonObj.getString("subject");
            }
            if (jsonObj.has("content")) {
                content = jsonObj.getString("content");
            }
        } catch (Exception e) {

        }
        if (TextUtils.equals(type, "email")) {
            sendEmailIntent(context, content, subject);
        } else if (TextUtils.equals(type, "url")) {
            openUrlIntent(context, content);
        }
    }

    private static void sendEmailIntent(Context context, String toEmail, String subject) {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[] { toEmail});
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildSystemInfo(context));
            // NEW_TASK lets this start from the non-activity contexts that call may receive.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(emailIntent, "Email"));
        } catch (Exception ex) {
        }
    }

    private static void openUrlIntent(Context context, String url) {
        try {
            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Leaves blank lines for the user's text above a marker line, then appends a block such as
     * System info(App 1.2, Model X, OS 11, Screen 1080x2340). App shows null if the version lookup
     * failed.
     */
    private static String buildSystemInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n\n\n");
        sb.append("----Please write your feedback above this line----");
        sb.append("\n\n");
        String ver = AppUtils.getAppVersionName(context);
        String model = Build.MODEL;
        String os = Build.VERSION.RELEASE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String screen = dm.widthPixels + "x" + dm.heightPixels;
        sb.append("System info(");
        sb.append("App ").append(ver);
        sb.append(", Model ").append(model);
        sb.append(", OS ").append(os);
        sb.append(", Screen ").append(screen);
        sb.append(")");
        sb.append("\n\n");

        return sb.toString();
    }
}
