/*
 * Hosts a rating dialog in an otherwise empty activity and records what the user picks.
 * shouldShowRating gates the display: at least ten app entries, the configured day interval since
 * the last show, the Play Store package installed, and no earlier submit. onCreate registers a
 * receiver for system-dialog-close broadcasts, then builds and shows the dialog. Every way out of
 * the dialog dismisses it and finishes the activity, and onDestroy unregisters the receiver.
 */
package com.oblelor.mulapp.dualspace.account.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.base.BaseActivity;
import com.oblelor.mulapp.dualspace.account.feedback.FeedbackActivity;
import com.oblelor.mulapp.dualspace.account.util.StoreLauncher;
import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.AppUtil;

import java.util.concurrent.TimeUnit;

import ad.network.AppSettings;
import ad.network.RatingDialog;
import ad.network.Statistics;

public class FiveStarActivity extends BaseActivity {

    /**
     * With 9 recorded entries shouldShowRating returns false whatever the elapsed time.
     */
    private static final int MIN_LAUNCHES = 10;
    private HomeWatcherReceiver homeWatcher = new HomeWatcherReceiver();

    private RatingDialog ratingDialog;

    /**
     * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void start() {
        Intent intent = new Intent(AppContext.getContext(), FiveStarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    public static boolean shouldShowRating() {
        if (AppSettings.getEnterAppCount() < MIN_LAUNCHES) {
            return false;
        }

        long lastShowTime = AppSettings.getLastFiveStarShowTime();
        int intervalDay = AppSettings.getFiveStarIntervalDay();
        // Example: intervalDay 3 with the last show 2 days ago gives 2 days < 3 days, so false; an
        // interval of 0 always passes this check.
        boolean intervalPassed = System.currentTimeMillis() - lastShowTime >= TimeUnit.DAYS.toMillis(intervalDay);
        return intervalPassed && AppUtil.isPackageInstalled("com.android.vending")
                && !AppSettings.isFiveStarSubmitted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止dialog弹出时点击home键，dialog停留在系统界面
        registerHomeWatcher();
        showRatingDialog();
    }

    /**
     * 弹出5星评价。
     */
    public void showRatingDialog(){

        ratingDialog = new RatingDialog(this);

        ratingDialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's label picks the branch. It must be a TextView or the cast
                // throws.
                CharSequence text = ((TextView) v).getText();
                if (TextUtils.equals(text, getString(R.string.submit))) {
                    Statistics.getInstance().sendNormal("five_star_praise", "five_star_submit", false);
                    // Once set, isFiveStarSubmitted makes shouldShowRating return false on every
                    // later call.
                    AppSettings.setFiveStarSubmitted(true);
                    StoreLauncher.openStorePageWithReferrer(FiveStarActivity.this,
                                                            "com.oblelor.mulapp.dualspace.account", "google");
                } else {
                    Statistics.getInstance().sendNormal("five_star_praise", "five_star_feedback", false);
                    FiveStarActivity.this.startActivity(FeedbackActivity.createIntent());
                }
                // Dismissing before finish keeps the dialog window from outliving its activity.
                ratingDialog.dismiss();
                FiveStarActivity.this.finish();
            }
        });

        ratingDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().sendNormal("five_star_praise", "five_star_close", false);
                ratingDialog.dismiss();
                FiveStarActivity.this.finish();
            }
        });

        ratingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().sendNormal("five_star_praise", "five_star_cancel", false);
                ratingDialog.dismiss();
                FiveStarActivity.this.finish();
            }
        });

        // Outside touches are ignored, so only the buttons, Back, or the home watcher can end the
        // screen.
        ratingDialog.setCanceledOnTouchOutside(false);

        //手动实现点击返回按钮关闭的逻辑，需要在onKey方法中处理
        ratingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //处理用户点击手机上的back键的情况
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    ratingDialog.dismiss();
                    FiveStarActivity.this.finish();
                    return true; //代表消耗掉这事件
                }

                return false;
            }
        });

        // The show is logged and marked before the dialog appears, so it counts as shown even if
        // the user leaves at once.
        Statistics.getInstance().sendNormal("five_star_praise", "five_star_praise_show", false);
        AppSettings.markFiveStarShown();
        ratingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver lives exactly as long as this
        // activity.
        unregisterReceiver(homeWatcher);
        super.onDestroy();
    }

    private void registerHomeWatcher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, filter);
    }

    // Broadcast Receiver
    private class HomeWatcherReceiver extends BroadcastReceiver {
        /**
         * Keys and reason values read from the ACTION_CLOSE_SYSTEM_DIALOGS broadcast's extras.
         */
        private static final String TAG = "HomeWatcherReceiver";
        private static final String KEY_REASON = "reason";
        private static final String REASON_RECENT_APPS = "recentapps";
        private static final String REASON_HOME_KEY = "homekey";
        private static final String REASON_LOCK = "lock";

        private static final int CLOSE_DELAY_MS = 200;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: action: " + action);
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(KEY_REASON);
                Log.i(TAG, "from: " + reason);
                // Home and recents both close the activity. Lock only logs, so the dialog is still
                // up after unlocking.
                if (REASON_HOME_KEY.equalsIgnoreCase(reason)) {
                    Log.i(TAG, "Home Key");
                    finishActivityDelayed();
                }
                else if (REASON_RECENT_APPS.equalsIgnoreCase(reason)) {
                    Log.i(TAG, "long press home key or activity switch");
                    finishActivityDelayed();
                } else if (REASON_LOCK.equalsIgnoreCase(reason)) {
                    // lock screen
                    Log.i(TAG, "lock");
                }
            }
        }

        /**
         * Finishing is posted to the main looper 200 ms later rather than done inside onReceive.
         */
        private void finishActivityDelayed() {
            // Close the activity after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FiveStarActivity.this.finish();
                }
            }, CLOSE_DELAY_MS);
        }
    }
}
