package ad.network;

import android.Manifest;
import android.app.Activity;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Permission states are 0 granted, -1 denied with a rationale still showable and -2 denied for
 * good, as BasePermissionActivity records them.
 */
public class PermissionUtil {

    public static final List<String> REQUIRED_PERMISSIONS = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /** Set once the in-app explanation popup has been acknowledged. */
    private static final String KEY_EXPLANATION_ACKNOWLEDGED = "permission_explanation_acknowledged";

    public static boolean areAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!PermissionChecker.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean allGranted(Map<String, Integer> states) {
        return allEqual(states, 0);
    }

    public static boolean allPermanentlyDenied(Map<String, Integer> states) {
        return allEqual(states, -2);
    }

    private static boolean allEqual(Map<String, Integer> states, int value) {
        if (states == null) {
            return false;
        }
        for (Integer state : states.values()) {
            if (state == null || state != value) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once the in-app explanation has been acknowledged, so the system prompt comes next.
     */
    public static boolean wasRequested(String[] permissions) {
        return PrefHelper.getBoolean(KEY_EXPLANATION_ACKNOWLEDGED, false);
    }

    /**
     * Called from the explanation popup's OK button: marks the explanation acknowledged.
     */
    public static void markRequested() {
        PrefHelper.putBoolean(KEY_EXPLANATION_ACKNOWLEDGED, true);
    }

    public static PermissionInfo buildRationale(Activity activity, Map<String, Integer> states) {
        PermissionInfo info = new PermissionInfo();
        info.cancelLabel = activity.getString(R.string.permission_cancel);
        if (allPermanentlyDenied(states)) {
            info.message = activity.getString(R.string.permission_rationale_settings);
            info.confirmLabel = activity.getString(R.string.permission_open_settings);
        } else {
            info.message = activity.getString(R.string.permission_rationale);
            info.confirmLabel = activity.getString(R.string.permission_retry);
        }
        return info;
    }
}
