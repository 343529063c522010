package com.oblelor.mulapp.dualspace.account.report;

import android.content.Intent;

import ad.network.Statistics;
import ad.network.StatsTracker;
import com.oblelor.mulapp.dualspace.account.MainActivity;
import com.oblelor.mulapp.dualspace.account.base.InstallInfo;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;
import com.oblelor.mulapp.framework.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton for the daily alive report, the app-open events and resending reports that failed
 * earlier.
 */
public class ReportManager {

    private static volatile ReportManager instance = null;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    private ReportManager() {
    }

    public void init() {
        startAliveTimer();
        retryFailedReports();
    }

    /**
     * 开启保持活动计时
     */
    public void startAliveTimer() {
        // The tracker is reset before a new timer starts. Each call creates a new Timer without
        // cancelling earlier ones.
        StatsTracker.getInstance().onDestroy();

        Timer timer = new Timer();
        // The first run is after 5 s, then every 5 minutes. A report is only attempted when the
        // last success was on a different day.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isNotReportedToday()){//今日未记录
                    String today = DateUtils.formatDate(new Date());
                    Statistics.getInstance().sendNormalIfNew("service_alive", "service", today, true);
                    StatsTracker.getInstance().onResume();
                }
            }
        }, 5000, 300000);
    }

    /**
     * 今日是否还未记录
     */
    private boolean isNotReportedToday(){
        long succTs = PrefHelper.getLong(InstallInfo.KEY_DAILY_NOTIFY_SUCC_TIME, 0L);
        //如果当前时间和当前时间戳不处于同一天，上报记录
        Calendar now = Calendar.getInstance();
        Calendar succ = Calendar.getInstance();
        succ.setTimeInMillis(succTs);
        return now.get(Calendar.DAY_OF_YEAR) != succ.get(Calendar.DAY_OF_YEAR) || now.get(Calendar.YEAR) != succ.get(Calendar.YEAR);
    }

    public void onAppOpen(Intent intent) {
        StatsTracker.getInstance().onShowReal();
        //报告打开多开宝
        Statistics.getInstance().sendNormal("app_env", "app_open", true);

        //报告入口
        String from = null;
        if (intent != null) {
            from = intent.getStringExtra(MainActivity.EXTRA_MAIN_FROM);
        }
        // A missing extra is counted as a launch from the launcher.
        if (from == null) {
            from = MainActivity.FROM_LAUNCHER;
        }
        Statistics.getInstance().sendNormal("app_env", "app_open_ex", from, true);
    }

    /**
     * 补报失败的记录
     */
    public void retryFailedReports() {
        // A failed day is resent only if no success has been recorded for today. sendNormalIfNew
        // sends each date at most once.
        if (isNotReportedToday()) {
            long failTs = PrefHelper.getLong(InstallInfo.KEY_DAILY_NOTIFY_FAILED_TIME, 0L);
            if (failTs != 0) {
                //有一个失败的报告
                Calendar oldCalendar = Calendar.getInstance();
                oldCalendar.setTimeInMillis(failTs);
                String time = DateUtils.formatDate(oldCalendar.getTime());
                Statistics.getInstance().sendNormalIfNew("service_alive", "service", time, true);
            }
        }

        // Each flag defaults to true, so a report is resent only when the flag has been explicitly
        // stored as false.
        if (!PrefHelper.getBoolean(InstallInfo.KEY_CACHE_REPORT_UPDATE, true)) {
            Statistics.getInstance().sendNormal("app_env", "app_update", true);
        }

        if (!PrefHelper.getBoolean(InstallInfo.KEY_CACHE_REPORT_NEW_INSTALL, true)) {
            Statistics.getInstance().sendNormal("app_env", "app_new_install", true);
        }

        if (!PrefHelper.getBoolean(InstallInfo.KEY_CACHE_REPORT_OPEN, true)) {
            Statistics.getInstance().sendNormal("app_env", "app_open", true);
        }
    }
}
