package com.oblelor.mulapp.dualspace.account.service.alive;

import android.app.Service;

/**
 * Reviving the app process from the service: the service already runs in the foreground and is
 * restarted by ReliveServiceHelper, so there is nothing more to do.
 */
public class ReliveAppHelper {

    public static void reliveByService(Service service) {
    }
}
