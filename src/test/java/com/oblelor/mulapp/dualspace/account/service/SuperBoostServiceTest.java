/*
 * Drives SuperBoostService through Robolectric to check how it keeps itself running. A start
 * command returns START_STICKY, posts a foreground notification, schedules a periodic
 * ReliveJobService job and reports its wake message to stats. A screen-on broadcast then starts
 * the service again, and destroying it leaves a one-off job with a 5000 ms minimum latency whose
 * run starts it once more. Each restart is told apart by its wake_msg extra.
 */
package com.oblelor.mulapp.dualspace.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.service.alive.ReliveJobService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import ad.network.TestEnv;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class SuperBoostServiceTest {
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void theServiceRunsInTheForegroundAndIsBroughtBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ServiceController<SuperBoostService> controller = Robolectric.buildService(SuperBoostService.class).create();
        // With wake_statis set, the wake_msg value becomes the stats action, as the awaited
        // action=waked_by_test request shows.
        Intent wake = new Intent().putExtra("wake_statis", true).putExtra("wake_msg", "waked_by_test");
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(wake, 0, 1));
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        JobInfo periodic = job(jobs, true);
        assertEquals(ReliveJobService.class.getName(), periodic.getService().getClassName());
        env.awaitStats("action=waked_by_test&");
        assertTrue(env.stats("action=waked_by_test&").contains("&type=service_alive_record&"));

        // Empties the record of started services, so the next one read comes from the screen-on
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the main looper's queued work, so the broadcast is delivered before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("waked_by_daemon_receiver", shadowOf(app).getNextStartedService().getStringExtra("wake_msg"));

        controller.destroy();
        assertEquals(5000, job(jobs, false).getMinLatencyMillis());
        Robolectric.buildService(ReliveJobService.class).create().get().onStartJob(null);
        assertEquals("waked_by_relive_job", shadowOf(app).getNextStartedService().getStringExtra("wake_msg"));

        // The daily alive report goes out 5 s after the service starts.
        env.awaitStats("&type=service_alive&");
    }

    /**
     * Returns the first pending job whose periodic flag equals the argument, or null when there is
     * none.
     */
    private static JobInfo job(JobScheduler jobs, boolean periodic) {
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.isPeriodic() == periodic) {
                return job;
            }
        }
        return null;
    }
}
