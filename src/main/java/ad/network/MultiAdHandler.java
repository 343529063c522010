/*
 * Loads AdMob interstitials as a waterfall, one ordered list of unit ids per scene, and setConfig
 * can replace a list. loadAd walks the list through loadSequenced: each failure moves on to the
 * next unit, the first success reports success, and running past the end reports failure. showAd
 * and isAdReady scan the same order and act on the first loaded unit. MAIN_INSERT is shown through
 * MainInsertAdHandlerActivity and every other scene through InsertAdHandlerActivity. Instances are
 * AdMobAdapter objects cached per unit id.
 */
package ad.network;

import android.content.Context;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.ad.InsertAdHandlerActivity;
import com.oblelor.mulapp.dualspace.account.ad.MainInsertAdHandlerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// 广告加载顺序
public class MultiAdHandler extends AdHandler {

    /**
     * The built-in lists come from Arrays.asList and are fixed-size. The order of each list is the
     * try order.
     */
    private HashMap<String, List<String>> adSequences; // 广告加载顺序

    public MultiAdHandler() {
        adSequences = new HashMap<>();
        adSequences.put(AdPlacement.AdOrigin.MAIN_INSERT, Arrays.asList(AdPlacement.AdmobIds.mainInsert2,
                AdPlacement.AdmobIds.mainInsert3, AdPlacement.AdmobIds.mainInsert));
        adSequences.put(AdPlacement.AdOrigin.RESUME_INSERT, Arrays.asList(AdPlacement.AdmobIds.resumeInsert2,
                AdPlacement.AdmobIds.resumeInsert3, AdPlacement.AdmobIds.resumeInsert));
        adSequences.put(AdPlacement.AdOrigin.VAPP_INSERT, Arrays.asList(AdPlacement.AdmobIds.vappSplashInsert2,
                AdPlacement.AdmobIds.vappSplashInsert));
        adSequences.put(AdPlacement.AdOrigin.SHORTCUT, Arrays.asList(AdPlacement.AdmobIds.shortcutExit2,
                AdPlacement.AdmobIds.shortcutExit));
        adSequences.put(AdPlacement.AdOrigin.BACK_INSERT, Arrays.asList(AdPlacement.AdmobIds.backgroundInsert2,
                AdPlacement.AdmobIds.backgroundInsert3, AdPlacement.AdmobIds.backgroundInsert));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void setConfig(String scene, Object value) {
        // The value must be a List, or the cast fails. A null or empty list keeps the current
        // order.
        List<String> adProviders = (List<String>) value;
        if (adProviders != null && !adProviders.isEmpty()) {
            adSequences.put(scene, adProviders);
        }
    }

    @Override
    public void loadAd(Context context, final String scene, final AdManager.AdLoadCallback callback) {
        // The scene must have a list: for an unmapped scene get returns null, and isEmpty then
        // throws NullPointerException. The same holds in showAd and isAdReady.
        final List<String> adProviders = adSequences.get(scene);
        if (adProviders.isEmpty()) {
            AdManager.notifyFailure(callback);
            return;
        }

        loadSequenced(context, scene, callback, adProviders, 0);
    }

    /**
     * Tries the unit at index and moves to index+1 only from the failure callback. For the list
     * [a, b, c]: if a fails, b is tried; if b then succeeds, success is reported and c is never
     * loaded. If all three fail, index 3 >= size 3 reports failure once.
     */
    private void loadSequenced(final Context context, final String scene, final AdManager.AdLoadCallback callback,
                               final List<String> adProviders, final int index) {
        if (index >= adProviders.size()) {
            AdManager.notifyFailure(callback);
            return;
        }

        String adProvider = adProviders.get(index);
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        // The caller's callback is wrapped so that it hears only the final outcome, not each
        // unit's failure.
        adInstance.load(context, new AdManager.AdLoadCallback() {
            @Override
            public void onAdFinished() {
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onAdFailed() {
                loadSequenced(context, scene, callback, adProviders, index + 1);
            }
        });
    }

    @Override
    public void showAd(Context context, String scene) {
        List<String> adProviders = adSequences.get(scene);
        if (adProviders.isEmpty()) {
            return;
        }

        // The first loaded unit in the list starts a show activity.
        for (String adProvider : adProviders) {
            AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
            if (adInstance.isLoaded()) {
                // Only MAIN_INSERT gets its own activity. All other scenes share
                // InsertAdHandlerActivity.
                if (AdPlacement.AdOrigin.MAIN_INSERT.equals(scene)) {
                    MainInsertAdHandlerActivity.start(scene, adProvider);
                } else {
                    InsertAdHandlerActivity.start(scene, adProvider, 2);
                }
                return;
            }
        }
    }

    @Override
    public boolean isAdReady(String scene) {
        List<String> adProviders = adSequences.get(scene);
        if (adProviders.isEmpty()) {
            return false;
        }

        for (String adProvider : adProviders) {
            AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
            if (adInstance.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized AdInstance obtainAdInstance(String posId, AdPlacement.AdFormat format, String scene) {
        AdInstance adInstance = adInstances.get(posId);
        if (adInstance == null) {
            adInstance = new AdMobAdapter(format, posId, scene);
            adInstances.put(posId, adInstance);
        }
        return adInstance;
    }
}
