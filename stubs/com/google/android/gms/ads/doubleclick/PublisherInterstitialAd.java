// Stand-in for com.google.android.gms.ads.doubleclick.PublisherInterstitialAd (Google Mobile Ads SDK, DFP): the
// InterstitialAd stand-in.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public final class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
