/*
 * Answers permission checks against the application context from AppContext, so the result doesn't
 * depend on any activity, and opens the system settings page for this app.
 */
package ad.network;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.oblelor.mulapp.framework.utils.AppContext;

public class PermissionChecker {

    /** Whether external storage may be written. */
    public static boolean isGranted() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isGranted(String permission) {
        // True only for PERMISSION_GRANTED; any denied state gives false.
        return ContextCompat.checkSelfPermission(AppContext.get(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens this app's details page in the system settings. */
    public static void openSettings(Activity activity) {
        // The "package" scheme with this app's package name selects its own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
