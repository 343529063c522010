/*
 * A notification listener service whose callbacks are all empty, so posted and removed
 * notifications and the connection event are received and ignored.
 */
package com.oblelor.muladapter.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * NotificationListenerService exists from API level 18, which matches this target.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationServiceV18 extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onListenerConnected() {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

}
