/*
 * Inflates a native-ad layout into a container and binds a Google UnifiedNativeAd to it. render
 * stores the configuration, picks a layout id and calls inflateInto; colors are applied afterwards
 * even when no layout was chosen. inflateInto inflates the layout, lets populateView wrap it in a
 * UnifiedNativeAdView, and swaps the result into the container. populateView reads every view id
 * from the config field, so render must have set it before populateView runs.
 */
package com.adsdk.mediation.adapter.dfp;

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

import com.synovan.sdk.ads.base.NativeCardHelper;
import com.d.a.c.core.Metrics;
import com.app.core.config.model.AdSlot;
import com.synovan.sdk.log.Logger;
import com.talrelia.vist.ad.StringCipher;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Renders a {@link UnifiedNativeAd} into an ad container.
 */
public class GoogleNativeAdRenderer extends NativeCardHelper {

    /**
     * Replaced on every render call and read later by populateView for all view ids.
     */
    private Metrics config;

    public void render(Metrics configuration, ViewGroup adContainer, UnifiedNativeAd nativeAd, AdSlot adSlot) {
        this.config = configuration;
        if (config == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }

        if (adContainer == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }

        int layoutId = config.getLayoutId();
        // A positive configured layout id wins; the card style is used only when none is set. For
        // example, layoutId 0 with style 2 takes the helper's layout for style 2.
        if (layoutId <= 0 && config.getCardStyle() > 0) {
            layoutId = super.getLayoutForStyle(config.getCardStyle(), adSlot);
            // Runs only when the layout came from the card style, and before inflation reads view
            // ids from config.
            super.bindNativeViewIds(config);
        }

        if (layoutId > 0) {
            inflateInto(adContainer, layoutId, nativeAd, adSlot);
        } else {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + adSlot.getType() + StringCipher.decrypt(""));
        }

        // Runs whether or not a layout was inflated.
        super.applyAdColors(adContainer, adSlot, config);
    }

    private void inflateInto(ViewGroup adContainer, int layoutResource, UnifiedNativeAd nativeAd, AdSlot adSlot) {

        if (adContainer == null) {
            throw new AndroidRuntimeException(StringCipher.decrypt(""));
        }

        if (layoutResource <= 0) {
            throw new AndroidRuntimeException(StringCipher.decrypt(""));
        }

        View layout = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(adContainer.getContext());
            // Inflated without a parent so populateView can reparent it under the ad view.
            layout = inflater.inflate(layoutResource, null);
            layout = populateView(layout, nativeAd, adSlot);
        } catch (Exception ex) {
            // Any failure while inflating or populating is logged and leaves layout null.
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + ex, ex);
            layout = null;
        }

        try {
            adContainer.removeAllViews();
            // Full width with wrapped height, replacing any previous children; the container is
            // then made visible in case it was hidden.
            adContainer.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + ex, ex);
        }
    }

    /**
     * Returns the UnifiedNativeAdView wrapper, not rootView. It registers the asset views, fills
     * text, icon, media and rating, and attaches the ad last.
     */
    private View populateView(View rootView, UnifiedNativeAd nativeAd, AdSlot adSlot) throws Exception {

        //init used views
        UnifiedNativeAdView adView = new UnifiedNativeAdView(rootView.getContext());
        View title = null;
        MediaView media = null;
        View desc = null;
        View rating = null;
        View cta = null;
        View icon = null;
        View image = null;

        try {
            // A freshly inflated view has no parent, so the detach only matters if rootView is
            // already attached somewhere.
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = ((ViewGroup) rootView.getParent());
                viewGroup.removeView(rootView);
            }
        } catch (Exception ex) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + ex);
        }
        adView.addView(rootView);

        //get view references
        title = rootView.findViewById(config.getTitleViewId());
        // The title is looked up on rootView and the rest on adView, which contains rootView, so
        // both resolve the same views. The body falls back to the detail id when no subtitle view
        // exists.
        image = adView.findViewById(config.getImageViewId());
        desc = adView.findViewById(config.getSubTitleViewId());
        if (desc == null) desc = adView.findViewById(config.getDetailViewId());
        cta = adView.findViewById(config.getCallToActionViewId());
        icon = adView.findViewById(config.getIconViewId());
        rating = adView.findViewById(config.getSocialViewId());

        //bind views to ad
        if (title != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
            adView.setHeadlineView(title);
        }
        if (image != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
            adView.setImageView(image);
        }
        if (desc != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
            adView.setBodyView(desc);
        }
        if (cta != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
            adView.setCallToActionView(cta);
        }
        if (icon != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
            adView.setIconView(icon);
        }
        if (rating != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
            adView.setStarRatingView(rating);
        }

        //fill data
        if (!TextUtils.isEmpty(nativeAd.getHeadline()) && title instanceof TextView) {
            ((TextView) title).setText(nativeAd.getHeadline());
            title.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(nativeAd.getBody()) && desc instanceof TextView) {
            ((TextView) desc).setText(nativeAd.getBody());
            desc.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(nativeAd.getCallToAction()) && cta instanceof TextView) {
            ((TextView) cta).setText(nativeAd.getCallToAction());
            cta.setVisibility(View.VISIBLE);
        }

        NativeAd.Image iconImage = nativeAd.getIcon();
        if (iconImage != null && iconImage.getDrawable() != null) {
            if (icon instanceof ImageView) {
                ((ImageView) icon).setImageDrawable(iconImage.getDrawable());
                icon.setVisibility(View.VISIBLE);
            }
        }

        //add media view
        ViewGroup mediaViewHolder = rootView.findViewById(config.getMediaViewId());
        // A new MediaView is built on every call; it is null if construction threw.
        media = this.createMediaView(rootView.getContext());
        if (mediaViewHolder != null && media != null) {
            mediaViewHolder.addView(media, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // adView.getImageView() is non-null only when the image view was registered above. The
        // static image is hidden because the media view takes its place.
        ImageView imageView = (ImageView) adView.getImageView();
        if (imageView != null) imageView.setVisibility(View.GONE);
        if (mediaViewHolder != null) mediaViewHolder.setVisibility(View.VISIBLE);
        if (media != null) adView.setMediaView(media);

        //Fill rating view
        if (rating != null) {
            try {
                if (nativeAd.getStarRating() == null) {
                    // A missing rating hides the bar but keeps its space. A failing cast or call
                    // is logged here, so the rest of the ad still renders.
                    rating.setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) rating).setRating(nativeAd.getStarRating().floatValue());
                    rating.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + ex, ex);
            }
        }

        //perform registration
        Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + adSlot.getTags());

        // Called after all asset and media views are set, because the ad view picks up its
        // registered views when the ad is attached.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    private MediaView createMediaView(Context context) {

        MediaView mediaView = null;
        try {
            mediaView = new MediaView(context);
        } catch (Exception ex) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + ex);
        } catch (Error ex) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + ex);
        }
        return mediaView;
    }

}
