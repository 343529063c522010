package com.oblelor.mulapp.dualspace.account.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lody.virtual.client.stub.HiddenForeNotification;
import com.oblelor.mulapp.dualspace.account.report.ReportManager;
import com.oblelor.mulapp.dualspace.account.service.alive.ReliveAppHelper;
import com.oblelor.mulapp.dualspace.account.service.alive.ReliveServiceHelper;
import com.oblelor.mulapp.dualspace.account.service.alive.receiver.DaemonReceiver;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import ad.network.Statistics;

/**
 * Long-running service that records what woke it and arranges to be restarted when destroyed.
 */
public class SuperBoostService extends Service {

    private static final int DEFAULT_ID = 1000;

    /**
     * wakedFrom is required; an empty value throws. It becomes "waked_by_<wakedFrom>" in the
     * statistic.
     */
    public static void wakeService(Context context, String wakedFrom) {
        if (TextUtils.isEmpty(wakedFrom)) {
            throw new IllegalArgumentException("wakedFrom must not be empty");
        }

        Intent serviceIntent = new Intent(context, SuperBoostService.class);
        Bundle bundle = new Bundle();
        bundle.putString("wake_msg", "waked_by_" + wakedFrom);
        bundle.putBoolean("wake_statis", true);
        serviceIntent.putExtras(bundle);

        // On Android O and later this starts the service as a foreground service.
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    /**
     * Ensures only the first start command in this service instance is recorded.
     */
    private boolean started = false;
    private DaemonReceiver daemonReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(daemonReceiver);
        // Restarts the service after every destroy: as a job after a 5 delay on O and later, and
        // through wakeService before O.
        scheduleRestart();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupReceivers();
        startBackgroundTask();
        ReportManager.getInstance().init();

        ReliveAppHelper.reliveByService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStartIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which handleStartIntent allows for.
        return START_STICKY;
    }

    private void handleStartIntent(Intent intent) {
        if (!started) {
            started = true;

            if (intent != null) {
                if (intent.getBooleanExtra("wake_statis", false)) {
                    String message = intent.getStringExtra("wake_msg");
                    if (message != null) {
                        Statistics.getInstance().sendNormal("service_alive_record", message, false);
                    }
                }
            }
        }
    }

    private void setupReceivers() {
        HiddenForeNotification.b(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The relive mechanism is enabled only on Lollipop and later.
            ReliveServiceHelper.setReliveEnabled(true, getApplicationContext());
        }

        ReliveServiceHelper.setupAccountSync(getApplicationContext());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // On API 26 and later, more system broadcasts are registered at runtime here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        }
        // Unregistered in onDestroy.
        daemonReceiver = new DaemonReceiver();
        registerReceiver(daemonReceiver, filter);

    }

    private void startBackgroundTask() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void scheduleRestart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReliveServiceHelper.scheduleJob(5, this);
        } else {
            wakeService(this, "restart_service");
        }
    }
}
