package com.oblelor.mulapp.dualspace.account.service.alive;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Brings SuperBoostService back through ReliveJobService: a periodic job while relive is
 * enabled, and one-shot jobs after a delay.
 */
public class ReliveServiceHelper {
    static final int JOB_ID_PERIODIC = 1001;
    static final int JOB_ID_ONCE = 1002;
    private static final long PERIOD_MILLIS = 15 * 60 * 1000L;

    public static void setReliveEnabled(boolean enabled, Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (enabled) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID_PERIODIC, jobService(context))
                    .setPeriodic(PERIOD_MILLIS)
                    .build());
        } else {
            scheduler.cancel(JOB_ID_PERIODIC);
        }
    }

    /**
     * Account sync would wake the service too, but the app declares no account type, so there is
     * nothing to set up.
     */
    public static void setupAccountSync(Context context) {
    }

    public static void scheduleJob(int delaySeconds, Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID_ONCE, jobService(context))
                .setMinimumLatency(delaySeconds * 1000L)
                .setOverrideDeadline(delaySeconds * 1000L)
                .build());
    }

    private static ComponentName jobService(Context context) {
        return new ComponentName(context, ReliveJobService.class);
    }
}
