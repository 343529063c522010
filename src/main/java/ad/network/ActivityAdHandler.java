/*
 * Serves insert ads for each scene from one placement id per scene, using built-in ids that
 * setConfig can replace at runtime. loadAd, showAd and isAdReady all look up the scene's id and
 * then get a FacebookAdapter for it through obtainAdInstance, which caches one adapter per id in
 * the adInstances map from AdHandler. Loading goes to the adapter's load. Showing starts
 * InsertAdHandlerActivity, and only once the adapter reports isLoaded. A scene with no id, or an
 * empty one, fails the callback, shows nothing, or reports not ready.
 */
package ad.network;

import android.content.Context;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.ad.InsertAdHandlerActivity;

import java.util.HashMap;

public class ActivityAdHandler extends AdHandler {

    /**
     * Keys are AdPlacement.AdOrigin scene names and values are placement ids. Each value is later
     * used as the key into adInstances.
     */
    private HashMap<String, String> adPlacements;

    public ActivityAdHandler() {
        adPlacements = new HashMap<>();
        adPlacements.put(AdPlacement.AdOrigin.MAIN_INSERT, AdPlacement.FacebookIds.mainInsert);
        adPlacements.put(AdPlacement.AdOrigin.RESUME_INSERT, AdPlacement.FacebookIds.resumeInsert);
        adPlacements.put(AdPlacement.AdOrigin.VAPP_INSERT, AdPlacement.FacebookIds.vappSplashInsert);
        adPlacements.put(AdPlacement.AdOrigin.SHORTCUT, AdPlacement.FacebookIds.shortcutInsert);
        adPlacements.put(AdPlacement.AdOrigin.BACK_INSERT, AdPlacement.FacebookIds.backgroundInsert);
    }

    @Override
    public synchronized void setConfig(String scene, Object value) {
        String adProvider = (String) value;
        if (!TextUtils.isEmpty(adProvider)) {
            adPlacements.put(scene, adProvider);
        }
    }

    @Override
    public void loadAd(Context context, final String scene, AdManager.AdLoadCallback callback) {
        String adProvider = adPlacements.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            AdManager.notifyFailure(callback);
            return;
        }
        // The scene is passed on, but obtainAdInstance uses it only when it first creates the
        // adapter for this id.
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        adInstance.load(context, callback);
    }

    @Override
    public void showAd(final Context context, String scene) {
        String adProvider = adPlacements.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            return;
        }
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        if (adInstance.isLoaded()) {
            // Starting the activity is skipped when the adapter is not loaded, so calling showAd
            // early does nothing at all.
            InsertAdHandlerActivity.start(scene, adProvider, 1);
        }
    }

    @Override
    public boolean isAdReady(String scene) {
        String adProvider = adPlacements.get(scene);
        if (TextUtils.isEmpty(adProvider)) {
            return false;
        }
        AdInstance adInstance = obtainAdInstance(adProvider, AdPlacement.AdFormat.INSERT, scene);
        return adInstance.isLoaded();
    }

    @Override
    public AdInstance obtainAdInstance(String posId, AdPlacement.AdFormat format, String adScene) {
        AdInstance adInstance = adInstances.get(posId);
        if (null == adInstance) {
            adInstance = new FacebookAdapter(format, posId, adScene);
            adInstances.put(posId, adInstance);
        }
        return adInstance;
    }
}
