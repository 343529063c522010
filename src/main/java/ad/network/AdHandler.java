/*
 * Base type for per-network ad handlers, all addressed by scene name. Each subclass maps scenes to
 * ad units and creates or reuses AdInstance objects through obtainAdInstance.
 */
package ad.network;

import android.content.Context;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdHandler {
    /**
     * Shared cache of one AdInstance per placement id, filled by subclasses' obtainAdInstance.
     * ConcurrentHashMap rejects null keys, so a null posId throws NullPointerException.
     */
    protected Map<String, AdInstance> adInstances = new ConcurrentHashMap<>();

    public abstract void setConfig(String scene, Object value);

    public abstract void loadAd(Context context, String scene, AdManager.AdLoadCallback callback);

    public abstract void showAd(Context context, String scene);

    public abstract boolean isAdReady(String scene);

    public abstract AdInstance obtainAdInstance(String posId, AdPlacement.AdFormat adType, String scene);
}
