package com.oblelor.mulapp.dualspace.account.ad;

import com.mopub.common.SdkInitializationListener;

import ad.network.LogUtil;

// Inner class: MoPub initialization listener
class AdManager$1 implements SdkInitializationListener {
    final AdManager adManager;

    AdManager$1(AdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Until the MoPub SDK reports completion, isMopubInitialized stays false.
     */
    @Override
    public void onInitializationFinished() {
        LogUtil.debugArgs("AdManager", new Object[]{"MoPub SDK Initialization Finished"});
        adManager.mopubInitialized = true;
    }
}
