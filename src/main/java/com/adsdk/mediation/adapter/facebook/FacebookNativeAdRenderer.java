/*
 * Inflates a native-ad layout into a container and binds a Facebook NativeAd to it. render stores
 * the configuration, chooses a layout id and always applies colors afterwards. inflateInto checks
 * its inputs, wraps the inflated layout in a NativeAdLayout, and swaps the icon ImageView for a
 * MediaView. It then fills the text views, collects the clickable views allowed by category
 * checks, and registers them with the ad. Finally it places the wrapper into the container.
 * inflateInto reads view ids from the config field, so render must set it first.
 */
package com.adsdk.mediation.adapter.facebook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovan.sdk.ads.base.NativeCardHelper;
import com.d.a.c.core.Metrics;
import com.app.core.config.model.AdSlot;
import com.synovan.sdk.log.Logger;
import com.talrelia.vist.ad.StringCipher;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a {@link NativeAd} into an ad container.
 */
public class FacebookNativeAdRenderer extends NativeCardHelper {

    /**
     * Replaced on every render call and read by inflateInto for the layout's view ids.
     */
    private Metrics config;

    public void render(Metrics configuration, ViewGroup adContainer, NativeAd nativeAd, AdSlot adSlot) {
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
        // A positive configured layout id wins. Otherwise a positive card style selects the
        // helper's layout, and the view ids are rebound to match before inflation. For example,
        // layoutId 0 with style 3 uses the style-3 layout.
        if (layoutId <= 0 && config.getCardStyle() > 0) {
            layoutId = super.getLayoutForStyle(config.getCardStyle(), adSlot);
            super.bindNativeViewIds(config);
        }

        if (layoutId > 0) {
            inflateInto(adContainer, layoutId, nativeAd, adSlot);
        } else {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + adSlot.getType() + StringCipher.decrypt(""));
        }

        // Runs even when no layout was inflated.
        super.applyAdColors(adContainer, adSlot, config);
    }

    private void inflateInto(ViewGroup adContainer, int layoutResource, NativeAd nativeAd, AdSlot adSlot) {

        if (layoutResource <= 0) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }

        // A missing or unloaded ad returns before the container is touched, so any previous
        // content stays in place.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }

        if (adSlot == null) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }

        if (config == null) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(adContainer.getContext());
        // Inflated without a parent so it can be added to the NativeAdLayout below.
        View layout = inflater.inflate(layoutResource, null);

        //init used views
        NativeAdLayout adView = new NativeAdLayout(layout.getContext());
        TextView title = null;
        TextView desc = null;
        TextView social = null;
        TextView detail = null;
        TextView cta = null;
        ImageView icon = null;
        ViewGroup adChoice = null;
        ImageView image = null;

        try {
            if (layout.getParent() != null) {
                ViewGroup viewGroup = ((ViewGroup) layout.getParent());
                viewGroup.removeView(layout);
            }
        } catch (Exception ex) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + ex);
        }
        adView.addView(layout);

        //get view references
        title = layout.findViewById(config.getTitleViewId());
        // Every lookup runs on the inflated layout, not on the wrapper. A missing id yields null,
        // and each null view is skipped when data is filled in.
        desc = layout.findViewById(config.getSubTitleViewId());
        icon = layout.findViewById(config.getIconViewId());
        image = layout.findViewById(config.getImageViewId());
        social = layout.findViewById(config.getSocialViewId());
        detail = layout.findViewById(config.getDetailViewId());
        cta = layout.findViewById(config.getCallToActionViewId());
        adChoice = layout.findViewById(config.getAdChoicesViewId());
        MediaView media = this.createMediaView(layout.getContext());
        ViewGroup mediaViewHolder = layout.findViewById(config.getMediaViewId());

        // fall back to the alternative body view
        if (desc == null) {
            desc = detail;
        }

        //add media view
        if (mediaViewHolder != null && media != null) {
            mediaViewHolder.addView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaViewHolder.setVisibility(View.VISIBLE);
        }
        if (media != null) {
            media.setVisibility(View.VISIBLE);
        }
        if (image != null) {
            image.setVisibility(View.GONE);
        }

        //fill data
        List<View> allClickableViews = new ArrayList<>();

        View coverView = layout;
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            // Replaces the icon ImageView in its parent with a MediaView that takes over its id,
            // visibility and layout params. It is null when the layout has no icon view.
            final MediaView iconView = createMediaViewForIcon(layout.getContext(), icon);
            // The category check decides only whether a view becomes clickable; the view is shown
            // either way.
            if (iconView != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
                allClickableViews.add(iconView);
            }
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }
            if (media != null && super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
                allClickableViews.add(media);
            }
            if (adChoice != null) {
                // The options view is inserted as the first child of the ad-choices container,
                // whose padding is cleared and background recolored.
                final AdOptionsView adIcon = new AdOptionsView(layout.getContext(), nativeAd, adView);
                adChoice.addView(adIcon, 0);
                adChoice.setPadding(0, 0, 0, 0);
                adChoice.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
            }
            // The title receives the advertiser name. Text is always set, even when empty, but the
            // view is made visible only for non-empty text; otherwise it keeps the visibility
            // defined by the layout.
            if (title != null) {
                title.setText(nativeAd.getAdvertiserName());
                if (super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
                    allClickableViews.add(title);
                }
                if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
                    title.setVisibility(View.VISIBLE);
                }
            }
            // desc may be the detail view through the fallback above. The same set-then-show rule
            // applies to body, call-to-action and social text.
            if (desc != null) {
                desc.setText(nativeAd.getAdBodyText());
                if (super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
                    allClickableViews.add(desc);
                }
                if (!TextUtils.isEmpty(nativeAd.getAdBodyText())) {
                    desc.setVisibility(View.VISIBLE);
                }
            }
            if (cta != null) {
                cta.setText(nativeAd.getAdCallToAction());
                if (super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
                    allClickableViews.add(cta);
                }
                if (!TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
                    cta.setVisibility(View.VISIBLE);
                }
            }
            if (social != null) {
                social.setText(nativeAd.getAdSocialContext());
                if (super.matchesCategory(StringCipher.decrypt(""), adSlot)) {
                    allClickableViews.add(social);
                }
                if (!TextUtils.isEmpty(nativeAd.getAdSocialContext())) {
                    social.setVisibility(View.VISIBLE);
                }
            }

            if (coverView != null) {
                // The root, the media view, the icon media view and the collected list are handed
                // to the ad together. Only views that passed the category checks are passed as
                // clickable.
                nativeAd.registerViewForInteraction(coverView, media, iconView, allClickableViews);
            }

            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + adSlot.getTags());
        }

        //Add view to container
        try {
            // Old children are removed before the wrapper is added at full width with wrapped
            // height; failures here are logged rather than thrown.
            adContainer.removeAllViews();
            adContainer.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + ex, ex);
        }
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

    /**
     * The icon has to be a MediaView for registerViewForInteraction, so this builds one and puts
     * it exactly where the ImageView was in the layout.
     */
    private MediaView createMediaViewForIcon(Context context, ImageView bindingView) {

        MediaView mediaView = null;
        if (bindingView != null) {
            mediaView = this.createMediaView(context);
            if (mediaView != null) {
                mediaView.setId(bindingView.getId());
                mediaView.setVisibility(bindingView.getVisibility());

                //get layout params
                ViewGroup.LayoutParams layoutParams = bindingView.getLayoutParams();
                // Copies the width and height, the margins when the params carry them, and each
                // RelativeLayout rule by its verb index. For example, a rule stored at index
                // ALIGN_PARENT_LEFT with value TRUE is re-added under the same verb.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    rl.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin,
                            mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
                }
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    int[] rules = rLayoutParams.getRules();
                    for (int i = 0; i < rules.length; i++) {
                        rl.addRule(i, rules[i]);
                    }
                }

                //remove from parent
                //replace with media view
                ViewGroup parentViewGroup = (ViewGroup) bindingView.getParent();
                if (parentViewGroup != null) {
                    // The media view is inserted at the same child index and reuses the icon's id,
                    // so siblings positioned relative to that id keep their anchor.
                    int childIndex = parentViewGroup.indexOfChild(bindingView);
                    parentViewGroup.removeView(bindingView);
                    parentViewGroup.addView(mediaView, childIndex, rl);
                }
            }
        }

        // Returned even when bindingView had no parent, in which case the media view is not
        // attached anywhere.
        return mediaView;
    }

}
