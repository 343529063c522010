// Stand-in for the Appnext SDK's banner (com.appnext.banners.BannerView), built from a layout. The
// placement id is the layout's plain placementId attribute. A load with a non-empty id fills: the
// banner shows a placeholder ("Ad" on a solid colour) and reports loaded, then an impression; an
// empty id reports "No Ads". Results are posted to the main looper; nothing touches the network.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {
    private final String placementId;
    private BannerListener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placementId = attrs == null ? null : attrs.getAttributeValue(null, "placementId");
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(new AppnextError(AppnextError.NO_ADS));
                    return;
                }
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0x5C, 0x6B, 0xC0));
                placeholder.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                listener.onAdLoaded(placementId);
                listener.adImpression();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
