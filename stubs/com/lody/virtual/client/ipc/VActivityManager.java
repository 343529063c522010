// Stand-in for the app-virtualization engine's activity manager client
// (com.lody.virtual.client.ipc.VActivityManager). launchApp starts an engine-installed package's
// launch intent in a new task, then sends the host's RESUME_ACTIVITY and FINISH_ACTIVITY
// broadcasts (the ones the real engine sends as the clone's activity resumes and finishes).
package com.lody.virtual.client.ipc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

public class VActivityManager {
    private static final VActivityManager INSTANCE = new VActivityManager();

    public static VActivityManager get() {
        return INSTANCE;
    }

    public boolean launchApp(int userId, String packageName) {
        VirtualCore core = VirtualCore.get();
        if (!core.j(packageName)) {
            return false;
        }
        Context context = core.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        String host = context.getPackageName();
        context.sendBroadcast(new Intent(host + ".app.RESUME_ACTIVITY").setPackage(host)
                .putExtra("resume_activity_pkg_name", packageName));
        context.sendBroadcast(new Intent(host + ".app.FINISH_ACTIVITY").setPackage(host)
                .putExtra("key_is32BitPlugin", false));
        return true;
    }
}
