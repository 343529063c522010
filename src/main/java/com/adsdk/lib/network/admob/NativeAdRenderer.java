package com.adsdk.lib.network.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelia.vist.ad.StringCipher;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.synovan.sdk.ads.base.NativeCardHelper;
import com.app.core.config.model.AdSlot;
import com.d.a.c.core.Metrics;
import com.synovan.sdk.log.Logger;

public class NativeAdRenderer extends NativeCardHelper {
    private Metrics metrics;

    public void render(Metrics metrics, ViewGroup viewGroup, UnifiedNativeAd nativeAd, AdSlot adSlot) {
        this.metrics = metrics;
        if (this.metrics == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } else if (viewGroup == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } else {
            int renderLayoutId = this.metrics.getLayoutId();
            if (renderLayoutId <= 0 && this.metrics.getCardStyle() > 0) {
                renderLayoutId = getLayoutForStyle(this.metrics.getCardStyle(), adSlot);
                bindNativeViewIds(this.metrics);
            }
            if (renderLayoutId > 0) {
                renderInto(viewGroup, renderLayoutId, nativeAd, adSlot);
            } else {
                Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + adSlot.getType() + StringCipher.decrypt(""));
            }
            applyAdColors(viewGroup, adSlot, this.metrics);
        }
    }

    private void renderInto(ViewGroup viewGroup, int renderLayoutId, UnifiedNativeAd nativeAd, AdSlot adSlot) {
        View nativeAdView;
        if (viewGroup == null) {
            throw new AndroidRuntimeException(StringCipher.decrypt(""));
        } else if (renderLayoutId > 0) {
            try {
                nativeAdView = buildNativeAdView(LayoutInflater.from(viewGroup.getContext()).inflate(renderLayoutId, null), nativeAd, adSlot);
            } catch (Exception ex) {
                Logger.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + ex, ex);
                nativeAdView = null;
            }
            try {
                viewGroup.removeAllViews();
                viewGroup.addView(nativeAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                if (viewGroup.getVisibility() != View.VISIBLE) {
                    viewGroup.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex2) {
                Logger.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + ex2, ex2);
            }
        } else {
            throw new AndroidRuntimeException(StringCipher.decrypt(""));
        }
    }

    private View buildNativeAdView(View view, UnifiedNativeAd nativeAd, AdSlot adSlot) throws Exception {
        UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(view.getContext());
        try {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception ex) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + ex);
        }
        unifiedNativeAdView.addView(view);
        View headlineView = view.findViewById(this.metrics.getTitleViewId());
        View imageView = unifiedNativeAdView.findViewById(this.metrics.getImageViewId());
        View bodyView = unifiedNativeAdView.findViewById(this.metrics.getDetailViewId());
        View fallbackBodyView = unifiedNativeAdView.findViewById(this.metrics.getSubTitleViewId());
        if (bodyView == null) {
            bodyView = fallbackBodyView;
        }
        View actionView = unifiedNativeAdView.findViewById(this.metrics.getCallToActionViewId());
        View iconView = unifiedNativeAdView.findViewById(this.metrics.getIconViewId());
        View ratingView = unifiedNativeAdView.findViewById(this.metrics.getSocialViewId());
        if (headlineView != null && matchesCategory(StringCipher.decrypt(""), adSlot)) {
            unifiedNativeAdView.setHeadlineView(headlineView);
        }
        if (imageView != null && matchesCategory(StringCipher.decrypt(""), adSlot)) {
            unifiedNativeAdView.setImageView(imageView);
        }
        if (bodyView != null && matchesCategory(StringCipher.decrypt(""), adSlot)) {
            unifiedNativeAdView.setBodyView(bodyView);
        }
        if (actionView != null && matchesCategory(StringCipher.decrypt(""), adSlot)) {
            unifiedNativeAdView.setCallToActionView(actionView);
        }
        if (iconView != null && matchesCategory(StringCipher.decrypt(""), adSlot)) {
            unifiedNativeAdView.setIconView(iconView);
        }
        if (ratingView != null && matchesCategory(StringCipher.decrypt(""), adSlot)) {
            unifiedNativeAdView.setStarRatingView(ratingView);
        }
        if (!TextUtils.isEmpty(nativeAd.getHeadline()) && (headlineView instanceof TextView)) {
            ((TextView) headlineView).setText(nativeAd.getHeadline());
            headlineView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nativeAd.getBody()) && (bodyView instanceof TextView)) {
            ((TextView) bodyView).setText(nativeAd.getBody());
            bodyView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nativeAd.getCallToAction()) && (actionView instanceof TextView)) {
            ((TextView) actionView).setText(nativeAd.getCallToAction());
            actionView.setVisibility(View.VISIBLE);
        }
        NativeAd.Image icon = nativeAd.getIcon();
        if (!(icon == null || icon.getDrawable() == null)) {
            if (iconView instanceof ImageView) {
                ((ImageView) iconView).setImageDrawable(icon.getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }
        ViewGroup medGroup = view.findViewById(this.metrics.getMediaViewId());
        MediaView mediaView = createMediaView(view.getContext());
        if (!(medGroup == null || mediaView == null)) {
            medGroup.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // the media view takes the place of the static image
        ImageView adcover = (ImageView) unifiedNativeAdView.getImageView();
        if (adcover != null) {
            adcover.setVisibility(View.GONE);
        }
        if (medGroup != null) {
            medGroup.setVisibility(View.VISIBLE);
        }
        if (mediaView != null) {
            unifiedNativeAdView.setMediaView(mediaView);
        }
        if (ratingView != null) {
            try {
                if (nativeAd.getStarRating() == null) {
                    ratingView.setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) ratingView).setRating(nativeAd.getStarRating().floatValue());
                    ratingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex2) {
                Logger.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + ex2, ex2);
            }
        }
        Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + adSlot.getTags());
        unifiedNativeAdView.setNativeAd(nativeAd);
        return unifiedNativeAdView;
    }

    private MediaView createMediaView(Context context) {
        try {
            return new MediaView(context);
        } catch (Exception ex) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + ex);
            return null;
        } catch (Error err) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + err);
            return null;
        }
    }
}
