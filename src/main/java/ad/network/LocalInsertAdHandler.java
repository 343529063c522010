/*
 * Serves house ads picked from RecommendCache instead of a remote network, with each scene mapped
 * to a fixed slot name. loadAd fetches nothing: it only checks whether getLoadedAd can supply an
 * item and reports success or failure. showAd starts DualspaceInsertActivity with that item and
 * then drops it, so the next request picks again. setConfig ignores its input, and
 * obtainAdInstance returns null, so adInstances is never used here.
 */
package ad.network;

import android.content.Context;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.ad.RecommendCache;
import com.oblelor.mulapp.dualspace.account.ui.activity.DualspaceInsertActivity;

import java.util.HashMap;
import java.util.Map;

public class LocalInsertAdHandler extends AdHandler {

    private Map<String, String> sceneToAdId = new HashMap<>();
    /**
     * Holds one picked item per slot name. An entry may be null when pickRecommendation found
     * nothing.
     */
    private Map<String, RecommendCache.RecommendItem> loadedAds = new HashMap<>();

    public LocalInsertAdHandler() {
        sceneToAdId.put(AdPlacement.AdOrigin.MAIN_INSERT, "maininsert");
        sceneToAdId.put(AdPlacement.AdOrigin.RESUME_INSERT, "resumeinsert");
        sceneToAdId.put(AdPlacement.AdOrigin.VAPP_INSERT, "vappinsert");
        sceneToAdId.put(AdPlacement.AdOrigin.SHORTCUT, "shortcut");
        sceneToAdId.put(AdPlacement.AdOrigin.BACK_INSERT, "backinsert");
    }

    @Override
    public void setConfig(String scene, Object value) {
    }

    @Override
    public void loadAd(Context context, String scene, AdManager.AdLoadCallback callback) {
        String adId = sceneToAdId.get(scene);
        if (TextUtils.isEmpty(adId)) {
            AdManager.notifyFailure(callback);
            return;
        }

        RecommendCache.RecommendItem ad = getLoadedAd(adId);
        if (ad != null) {
            AdManager.notifySuccess(callback);
        } else {
            AdManager.notifyFailure(callback);
        }
    }

    @Override
    public void showAd(Context context, String scene) {
        String adId = sceneToAdId.get(scene);
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        RecommendCache.RecommendItem ad = getLoadedAd(adId);
        if (ad != null) {
            DualspaceInsertActivity.start(context, scene, ad);
            // The item is removed only after the activity is started, so it is never shown twice,
            // and the next getLoadedAd call picks a fresh one.
            loadedAds.remove(adId);
        }
    }

    @Override
    public boolean isAdReady(String scene) {
        String adId = sceneToAdId.get(scene);
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        return getLoadedAd(adId) != null;
    }

    @Override
    public AdInstance obtainAdInstance(String posId, AdPlacement.AdFormat adType, String scene) {
        return null;
    }

    /**
     * Reuses the cached item while isValidRecommend accepts its image URL and package name.
     * Otherwise it picks a new item and caches it. A null pick is stored as well, so every later
     * call tries again.
     */
    private RecommendCache.RecommendItem getLoadedAd(String adId) {
        RecommendCache.RecommendItem ad = loadedAds.get(adId);
        if (ad == null || !RecommendCache.isValidRecommend(ad.imgUrl, ad.pkgName, false)) {
            ad = RecommendCache.pickRecommendation(adId);
            loadedAds.put(adId, ad);
        }
        return ad;
    }
}
