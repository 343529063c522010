/*
 * Serves each scene from one fixed unit id through an AppnextAdapter cached per id in adInstances.
 * setConfig ignores its input, so the scene table cannot change at runtime. An unmapped or empty
 * id makes loadAd fail the callback, showAd return, and isAdReady report false. Unlike
 * ActivityAdHandler, showing calls the adapter's showInsert with the given context instead of
 * starting an activity.
 */
package ad.network;

import android.content.Context;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;

import java.util.HashMap;

public class SingleAdHandler extends AdHandler {

    private HashMap<String, String> adUnits;

    public SingleAdHandler() {
        adUnits = new HashMap<>();
        adUnits.put(AdPlacement.AdOrigin.MAIN_INSERT, AdPlacement.UuidAdIds.UUID_ONE);
        adUnits.put(AdPlacement.AdOrigin.RESUME_INSERT, AdPlacement.UuidAdIds.UUID_TWO);
        adUnits.put(AdPlacement.AdOrigin.VAPP_INSERT, AdPlacement.UuidAdIds.UUID_THREE);
        adUnits.put(AdPlacement.AdOrigin.SHORTCUT, AdPlacement.UuidAdIds.UUID_FOUR);
        adUnits.put(AdPlacement.AdOrigin.BACK_INSERT, AdPlacement.UuidAdIds.UUID_FIVE);
    }

    @Override
    public void setConfig(String scene, Object value) {

    }

    @Override
    public void loadAd(Context context, final String scene, AdManager.AdLoadCallback callback) {
        String adProvider = adUnits.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            AdManager.notifyFailure(callback);
            return;
        }
        // The adapter is created on first use, so the first load for a scene also builds its
        // instance.
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        adInstance.load(context, callback);
    }

    @Override
    public void showAd(final Context context, String scene) {
        String adProvider = adUnits.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            return;
        }
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        // Showing is skipped when nothing is loaded; showInsert's result is not checked here.
        if (adInstance.isLoaded()) {
            adInstance.showInsert(context);
        }
    }

    @Override
    public boolean isAdReady(String scene) {
        String adProvider = adUnits.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            return false;
        }
        // Readiness is only the adapter's isLoaded, so before the first load it is false.
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        return adInstance.isLoaded();
    }

    @Override
    public AdInstance obtainAdInstance(String posId, AdPlacement.AdFormat format, String adScene) {
        AdInstance adInstance = adInstances.get(posId);
        if (null == adInstance) {
            adInstance = new AppnextAdapter(format, posId, adScene);
            adInstances.put(posId, adInstance);
        }
        return adInstance;
    }
}
