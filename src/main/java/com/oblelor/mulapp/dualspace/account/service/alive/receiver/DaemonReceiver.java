package com.oblelor.mulapp.dualspace.account.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblelor.mulapp.dualspace.account.service.SuperBoostService;

/**
 * Registered by SuperBoostService for screen, power and boot broadcasts; each one wakes the
 * service.
 */
public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SuperBoostService.wakeService(context, "daemon_receiver");
    }
}
