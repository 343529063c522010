/*
 * Logs an appwall click event through Statistics and asks AdSdk to prepare with the helper's
 * activity. The activity is null after the helper's release, so clicks must come before it.
 */
package com.oblelor.mulapp.dualspace.account;

import android.view.View;

import com.oblelor.mulapp.dualspace.account.ad.AdSdk;

import ad.network.Statistics;

class AppwallClickListener implements View.OnClickListener {

    final MainActivityViewHelper helper;

    AppwallClickListener(MainActivityViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        Statistics.getInstance().sendNormal("ad_appwall", "appwall_click", false);
        AdSdk.getInstance().prepare(helper.activity);
    }
}
