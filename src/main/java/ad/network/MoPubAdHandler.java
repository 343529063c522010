/*
 * Interstitials for only two scenes, RESUME_INSERT and VAPP_INSERT. Loading needs the MoPub SDK to
 * be initialized according to AdManager, and it needs a live BaseActivity that AdManager returns
 * for the scene. Slots are MoPubInterstitialSlot objects cached per unit id. showAd calls
 * showInsert directly once the slot is loaded, and destroyAd asks the slot to drop its cached ad.
 */
package ad.network;

import android.content.Context;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.base.BaseActivity;

import java.util.HashMap;

public class MoPubAdHandler extends AdHandler {

    private HashMap<String, String> mopubUnits;

    public MoPubAdHandler() {
        mopubUnits = new HashMap<>();
        mopubUnits.put(AdPlacement.AdOrigin.RESUME_INSERT, AdPlacement.HashAdIds.ID_ONE);
        mopubUnits.put(AdPlacement.AdOrigin.VAPP_INSERT, AdPlacement.HashAdIds.ID_TWO);
    }

    @Override
    public void setConfig(String scene, Object value) {

    }

    @Override
    public void loadAd(final Context context, final String scene, final AdManager.AdLoadCallback callback) {
        // This check comes before the unit lookup, so while the SDK is not ready every scene fails
        // and an error is logged.
        if (!AdManager.getInstance().isMopubInitialized()) {
            LogUtil.errorArgs("AdManager", "MoPub initialize Sdk not finish");
            AdManager.notifyFailure(callback);
            return;
        }
        String adUnit = mopubUnits.get(scene);
        if (TextUtils.isEmpty(adUnit)) {
            AdManager.notifyFailure(callback);
            return;
        } else {
            BaseActivity activity = AdManager.getInstance().getActivity(scene);
            // With no activity, or a destroyed one, the unit and scene are passed to
            // AdManager.registerAd before the callback fails.
            if (activity == null || activity.isActivityDestroyed()) {
                AdManager.getInstance().registerAd(adUnit, scene);
                AdManager.notifyFailure(callback);
                return;
            }
            // The slot loads with the scene's activity, not the context argument.
            obtainAdInstance(adUnit, AdPlacement.AdFormat.INSERT, scene).load(activity, callback);
        }
    }

    @Override
    public void showAd(final Context context, String scene) {
        String adProvider = mopubUnits.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            return;
        }
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        if (adInstance.isLoaded()) {
            adInstance.showInsert(context);
        }
    }

    @Override
    public boolean isAdReady(String scene) {
        String adProvider = mopubUnits.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            return false;
        }
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        return adInstance.isLoaded();
    }

    @Override
    public AdInstance obtainAdInstance(String posId, AdPlacement.AdFormat format, String adScene) {
        AdInstance adInstance = adInstances.get(posId);
        if (adInstance == null) {
            adInstance = new MoPubInterstitialSlot(format, posId, adScene);
            adInstances.put(posId, adInstance);
        }
        return adInstance;
    }

    /**
     * The format argument is ignored and INSERT is always used. The cast holds because this
     * handler's obtainAdInstance only creates MoPubInterstitialSlot. If no slot exists yet for
     * posId, one is created and then destroyed.
     */
    public void destroyAd(String posId, AdPlacement.AdFormat format, String adScene) {
        MoPubInterstitialSlot mopubInterstitialSlot = (MoPubInterstitialSlot) obtainAdInstance(posId, AdPlacement.AdFormat.INSERT, adScene);
        LogUtil.debugArgs("AdManager", "++++++++destroyAd posId=" + posId + " scene=" + adScene);
        mopubInterstitialSlot.destroyCachedAd();
    }
}
