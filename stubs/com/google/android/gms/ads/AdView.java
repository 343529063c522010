// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): a non-empty unit id fills with a
// solid placeholder reading "Ad", an empty one fails with no fill; either result is posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    /**
     * BANNER by default here; the real view throws if loaded with no size set.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(0xFF546E7A);
                float density = getResources().getDisplayMetrics().density;
                // A smart banner's -2 height becomes 50 dp here; the real SDK picks 32, 50 or 90
                // dp by screen height.
                int height = adSize.height > 0 ? adSize.height : 50;
                removeAllViews();
                addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * density)));
                adListener.onAdLoaded();
            }
        });
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
