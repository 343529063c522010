// Stand-in for the Appnext SDK (com.appnext.core.callbacks): an interstitial callback.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String bannerId);
}
