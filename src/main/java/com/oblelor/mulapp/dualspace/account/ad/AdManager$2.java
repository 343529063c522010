package com.oblelor.mulapp.dualspace.account.ad;

import android.content.Context;
import android.view.View;

import com.oblelor.mulapp.dualspace.account.util.StoreLauncher;

import ad.network.Statistics;

class AdManager$2 implements View.OnClickListener {
    final AdManager adManager;
    final Context context;
    final RecommendAds.RecommendItem recommendItem;

    AdManager$2(AdManager adManager, Context context, RecommendAds.RecommendItem recommendItem) {
        this.adManager = adManager;
        this.context = context;
        this.recommendItem = recommendItem;
    }

    /**
     * Opens the recommended app, or its jumpUrl, through StoreLauncher, then logs the click with
     * the package name. If the launch throws, the click is not logged.
     */
    @Override
    public void onClick(View v) {
        StoreLauncher.launchAppOrOpenUrl(context, recommendItem.pkgName, recommendItem.jumpUrl);
        Statistics.getInstance().sendNormal("RECOMMEND_ADS", "recommend_ads_banner_click", recommendItem.pkgName, false);
    }
}
