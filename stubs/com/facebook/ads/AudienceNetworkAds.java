// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network SDK): nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
