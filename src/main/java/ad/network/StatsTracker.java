/*
 * Lazily created singleton for event and lifecycle tracking. The event, show and lifecycle methods
 * have empty bodies, so calling them returns at once with no effect. putCommonParams fills a
 * Bundle with shared fields: region, OS release, a fixed app_version value, machine id, brand and
 * model. SHOW_CACHE_KEY and SHOW_REAL_KEY are public key constants for callers.
 */
package ad.network;

import android.os.Build;
import android.os.Bundle;

import com.oblelor.mulapp.dualspace.account.base.AppEnv;
import com.oblelor.mulapp.dualspace.account.util.DeviceChecks;

public class StatsTracker {
    public static final String SHOW_CACHE_KEY = "show_cache";
    public static final String SHOW_REAL_KEY = "show_real";

    /**
     * volatile so that double-checked locking in getInstance() publishes a fully constructed
     * instance.
     */
    private static volatile StatsTracker instance = null;

    private StatsTracker() {
        init();
    }

    public static StatsTracker getInstance() {
        if (instance == null) {
            synchronized (StatsTracker.class) {
                if (instance == null) {
                    instance = new StatsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 设置公用的参数
     */
    private void putCommonParams(Bundle params) {
        params.putString("region", AppEnv.countryCode);
        params.putString("android_version", Build.VERSION.RELEASE);
        // A fixed number rather than a value read from the build configuration.
        params.putInt("app_version", 68);
        params.putString("mid", DeviceChecks.getMachineId());
        params.putString("brand", Build.BRAND);
        params.putString("model", Build.MODEL);
    }

    private void init() {
    }

    public void trackEvent(String eventID) {
    }

    public void onShowCache() {
    }

    public void onShowReal() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

}
