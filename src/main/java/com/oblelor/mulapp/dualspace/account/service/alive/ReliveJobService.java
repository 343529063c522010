/*
 * Each started job asks SuperBoostService to wake with reason "relive_job". Returning false from
 * onStartJob reports the work as finished; returning false from onStopJob asks for no reschedule.
 */
package com.oblelor.mulapp.dualspace.account.service.alive;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.oblelor.mulapp.dualspace.account.service.SuperBoostService;

/**
 * Runs the jobs ReliveServiceHelper schedules: each one wakes SuperBoostService.
 */
public class ReliveJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        SuperBoostService.wakeService(this, "relive_job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
