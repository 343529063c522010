// Stand-in for the Appnext SDK (com.appnext.banners): banner callbacks, each a no-op to override.
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {
    public void onError(AppnextError error) {
    }

    public void onAdLoaded(String bannerId) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }
}
