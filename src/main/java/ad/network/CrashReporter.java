package ad.network;

import android.util.Log;

/**
 * Reports caught failures to logcat. It logs through android.util.Log, not LogUtil, since
 * LogUtil's file writer reports its own failures here.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static void report(Throwable t) {
        Log.e(TAG, "caught", t);
    }
}
