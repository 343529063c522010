/*
 * Fills a container view with one promo card built from an AdParams record. bindAd stores the
 * Metrics, picks a layout id (directly or from the card style) and hands off to inflateInto, which
 * inflates the layout, lets fillView copy ad fields into the views whose ids come from the same
 * Metrics, and swaps the result into the container. fillView shares a single PromoClickHandler
 * among every view it populates, so a tap on any of them opens the same ad target. Images load
 * asynchronously through ResourceLoader's cache, so the card can appear before its bitmaps do.
 */
package com.adsdk.lib.ads.promo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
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
import com.app.core.net.BitmapCallback;
import com.app.core.net.ResourceLoader;
import com.talrelia.vist.ad.AdParams;
import com.talrelia.vist.ad.StringCipher;

public class PromoAdBinder extends NativeCardHelper {
    /**
     * Set at the start of bindAd and read by fillView for every view id, so fillView only works
     * after bindAd has stored a non-null value.
     */
    private Metrics metrics;

    /**
     * Returns early without touching the container when metrics is null; with a null container it
     * only logs.
     */
    public void bindAd(Metrics metrics, ViewGroup adContainer, AdSlot adSlot, AdParams adInfo) {
        this.metrics = metrics;
        if (this.metrics == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }
        if (adContainer == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } else {

            int layoutId = metrics.getLayoutId();
            // With no explicit layout, a positive card style yields a layout through
            // getLayoutForStyle, and bindNativeViewIds runs on the same Metrics before fillView
            // later reads view ids from it.
            if (layoutId <= 0 && metrics.getCardStyle() > 0) {
                layoutId = getLayoutForStyle(metrics.getCardStyle(), adSlot);
                bindNativeViewIds(this.metrics);
            }
            // A layout id that is still zero or negative means nothing is inflated; only the slot
            // type is logged.
            if (layoutId > 0) {
                inflateInto(adContainer, layoutId, adSlot, adInfo);
            } else {
                Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + adSlot.getType() + StringCipher.decrypt(""));
            }
            // Runs in both branches, so colors are applied to the container even when no card was
            // inflated.
            applyAdColors(adContainer, adSlot, metrics);
        }
    }

    /**
     * Throws rather than logs on a null target or non-positive layout id; bindAd never passes
     * either, since it checks both first.
     */
    private void inflateInto(ViewGroup target, int layoutId, AdSlot adSlot, AdParams data) {
        if (target == null) {
            throw new AndroidRuntimeException(StringCipher.decrypt(""));
        }
        if (layoutId <= 0) {
            throw new AndroidRuntimeException(StringCipher.decrypt(""));
        }
        View view = null;
        try {
            //填充xml
            LayoutInflater inflater = LayoutInflater.from(target.getContext());
            // Inflating with a null root leaves the view parentless and ignores the root's own
            // layout params; params are supplied later in addView.
            view = inflater.inflate(layoutId, null);
            view = fillView(view, adSlot, data);
        } catch (Exception e) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e, e);
            view = null;
        }

        try {
            // Clears any earlier card so the container holds only this one, then forces it
            // visible.
            target.removeAllViews();
            //添加布局
            target.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (target.getVisibility() != View.VISIBLE) {
                target.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e, e);
        }
    }

    private View fillView(View view, AdSlot adSlot, AdParams data) throws Exception {
        // One handler, carrying this ad, is attached to every view that gets filled below.
        PromoAdBinder.PromoClickHandler handler = new PromoAdBinder.PromoClickHandler();
        handler.setAd(data);
        try {
            // Detaches the view from any parent first so it can be added to the container later.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        } catch (Exception e) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
        }

        // findViewById returns null for ids not present in the layout, and the instanceof checks
        // below are false for null, so missing views are simply skipped.
        View titleView = view.findViewById(metrics.getTitleViewId());
        view.findViewById(metrics.getImageViewId());
        // Text mapping: title shows getUrl, subtitle getPackageName, detail getClickUrl and the
        // action view getSlotId, each only when non-empty and the view is a TextView.
        View detailView = view.findViewById(metrics.getDetailViewId());
        View subTitleView = view.findViewById(metrics.getSubTitleViewId());
        View actionView = view.findViewById(metrics.getCallToActionViewId());
        View adLogo = view.findViewById(metrics.getIconViewId());

        //标题
        if (!TextUtils.isEmpty(data.getUrl()) && titleView instanceof TextView) {
            ((TextView) titleView).setText(data.getUrl());
            titleView.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(handler);
        }
        //包名
        if (!TextUtils.isEmpty(data.getPackageName()) && subTitleView instanceof TextView) {
            ((TextView) subTitleView).setText(data.getPackageName());
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setOnClickListener(handler);
        }
        if (!TextUtils.isEmpty(data.getClickUrl()) && detailView instanceof TextView) {
            ((TextView) detailView).setText(data.getClickUrl());
            detailView.setVisibility(View.VISIBLE);
            detailView.setOnClickListener(handler);
        }
        if (!TextUtils.isEmpty(data.getSlotId()) && actionView instanceof TextView) {
            ((TextView) actionView).setText(data.getSlotId());
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(handler);
        }
        //logo
        String iconUrl = data.getDescription();
        // Only null is rejected here; an empty icon string is still passed to the loader.
        if (iconUrl != null && adLogo instanceof ImageView) {
            loadImage((ImageView) adLogo, iconUrl);
            adLogo.setVisibility(View.VISIBLE);
            adLogo.setOnClickListener(handler);
        }

        // The media slot must be a ViewGroup; a new center-cropped ImageView showing the getTitle
        // image is appended to fill it, without removing existing children.
        ViewGroup target = view.findViewById(metrics.getMediaViewId());
        ImageView contentImage = target != null ? new ImageView(target.getContext()) : null;
        if (target != null && contentImage != null) {
            contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadImage(contentImage, data.getTitle());//设置图片
            target.addView(contentImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            target.setVisibility(View.VISIBLE);
            contentImage.setOnClickListener(handler);
        }

        return view;
    }


    /**
     * Loads asynchronously from ResourceLoader's cache and sets the bitmap in the callback; load
     * failures and exceptions are ignored, leaving the ImageView as it was.
     */
    private void loadImage(final ImageView imageView, String src) {
        try {
            ResourceLoader loader = ResourceLoader.getInstance(imageView.getContext());
            loader.loadCached(src, null, new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                }
            });
        } catch (Exception e) {
        }
    }

    private class PromoClickHandler implements View.OnClickListener {

        private AdParams promoInfo;

        public void setAd(AdParams promoInfo) {
            this.promoInfo = promoInfo;
        }

        @Override
        public void onClick(View view) {
            if (this.promoInfo != null) {
                // Opens getImageUrl when present; otherwise builds a URI from a fixed prefix plus
                // getIconUrl.
                String clickUrl = promoInfo.getImageUrl();
                if (TextUtils.isEmpty(clickUrl)) {
                    clickUrl = StringCipher.decrypt("") + promoInfo.getIconUrl();
                }
                Intent wap = new Intent(StringCipher.decrypt(""), Uri.parse(clickUrl));
                // NEW_TASK is needed because the view's context may not be an Activity, and
                // starting an activity from a non-Activity context without it throws.
                wap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(wap);
                } catch (Exception e) {
                    // Any failure to start the activity, such as no app handling the URI, is only
                    // logged.
                    Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
                }
            }
        }
    }
}
