// Stand-in for the app-virtualization engine's foreground helper
// (com.lody.virtual.client.stub.HiddenForeNotification): from Android O on, b() puts the service in
// the foreground with a minimal notification on a low-importance channel.
package com.lody.virtual.client.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

public class HiddenForeNotification {
    private static final String CHANNEL_ID = "hidden_fore";
    private static final int NOTIFICATION_ID = 1;

    public static void b(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN));
        int icon = service.getApplicationInfo().icon != 0 ? service.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Notification notification = new Notification.Builder(service, CHANNEL_ID).setSmallIcon(icon).build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
