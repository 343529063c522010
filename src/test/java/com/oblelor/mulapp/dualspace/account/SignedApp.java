package com.oblelor.mulapp.dualspace.account;

import android.content.Context;
import android.content.pm.Signature;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.util.ProcessInfo;

import ad.network.TestEnv;

import static org.robolectric.Shadows.shadowOf;

/**
 * SuperBoostApplication on a Robolectric device. Robolectric lists the app's own package without
 * a signature, which no installed app lacks, and onCreate's install stats read it. Each test is a
 * new process, so ProcessInfo's flags start cleared as they would.
 */
public class SignedApp extends SuperBoostApplication {
    @Override
    protected void attachBaseContext(Context base) {
        ProcessInfo.mainProcess = ProcessInfo.serviceProcess = ProcessInfo.vaProcess = false;
        ProcessInfo.plugin32Process = ProcessInfo.addon64Process = false;
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The app's servers are the local server stand-in from the start.
        TestEnv.pointSettings();
        super.onCreate();
    }
}
