/*
 * Provides shared helpers for building native ad cards. It picks a card layout from a numeric
 * style or a named card style, and tints the call-to-action button from colours held on an AdSlot
 * or its config. It also checks slot tags against a category, registers the view ids each card
 * layout is expected to contain into Metrics, and centres a container. Slot-level values are tried
 * first and config-level values fill in when the slot's are missing. Lookup failures are caught
 * and logged or ignored rather than thrown, except in getCategories.
 */
package com.synovan.sdk.ads.base;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.core.config.model.AdSlot;
import com.d.a.c.core.Metrics;
import com.synovan.sdk.log.Logger;
import com.app.config.util.PrefsStore;
import com.talrelia.vist.ad.R;
import com.talrelia.vist.ad.StringCipher;

import java.util.List;
import java.util.Random;

public class NativeCardHelper {

    /**
     * Protected so subclasses can use them; nothing in this class reads them.
     */
    protected static final String keyOne = StringCipher.decrypt("");
    protected static final String keyTwo = StringCipher.decrypt("");
    protected static final String keyThree = StringCipher.decrypt("");
    protected static final String keyFour = StringCipher.decrypt("");
    protected static final String keyFive = StringCipher.decrypt("");
    protected static final String keySix = StringCipher.decrypt("");
    protected static final String keySeven = StringCipher.decrypt("");
    protected static final String keyEight = StringCipher.decrypt("");
    protected static final String keyNine = StringCipher.decrypt("");
    protected static final String keyTen = StringCipher.decrypt("");
    protected static final String keyEleven = StringCipher.decrypt("");

    /**
     * Names compared case-insensitively against a slot's card style in pickCardLayout; each maps
     * to one card layout.
     */
    private static final String cardTypeFull = StringCipher.decrypt("");
    private static final String cardTypeMix = StringCipher.decrypt("");
    private static final String cardTypeRever = StringCipher.decrypt("");
    private static final String cardTypeLarge = StringCipher.decrypt("");
    private static final String cardTypeSmall = StringCipher.decrypt("");
    private static final String cardTypeTiny = StringCipher.decrypt("");
    private static final String cardTypeMedium = StringCipher.decrypt("");

    /**
     * The pool used for a random choice when no slot is given or its style name matches none of
     * the names above. Only the full, mix and rever cards are ever chosen this way.
     */
    private static final int[] cardLayouts = {R.layout.had_card_full, R.layout.had_card_mix, R.layout.had_card_rever};
    private Random random = new Random(System.currentTimeMillis());

    /**
     * Looks up the button through the call-to-action id that bindNativeViewIds stores, so it finds
     * nothing unless that id was set and exists in the inflated layout. Colour index 0 is the
     * normal colour and index 1 the pressed colour.
     */
    protected void applyAdColors(View adView, AdSlot adSlot, Metrics metrics) {
        if (adSlot != null && adView != null && metrics != null) {
            View view = adView.findViewById(metrics.getCallToActionViewId());
            int color = 0;
            int bgColor = 0;
            try {
                // Extras are cast to String, so a non-string entry, a list shorter than two or a
                // malformed colour all land in the catch. A colour parsed before the failure keeps
                // its value.
                color = Color.parseColor((String) adSlot.getExtras().get(0));
                bgColor = Color.parseColor((String) adSlot.getExtras().get(1));
            } catch (Exception e) {
                Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
            }
            // A parsed value of 0 (fully transparent black) counts as missing here. If either
            // colour is still 0, both are re-read from the config colours, overwriting any slot
            // value already parsed.
            if (color == 0 || bgColor == 0) {
                try {
                    color = Color.parseColor(adSlot.getConfig().getColors().get(0));
                    bgColor = Color.parseColor(adSlot.getConfig().getColors().get(1));
                } catch (Exception e) {
                    Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
                }
            }
            if (color != 0 && bgColor != 0 && view != null) {
                setRoundedBackground(view, color, bgColor);
            }
        }
    }

    /**
     * Two shapes share one 2dp radius. The eight entries give an x and y radius for each of the
     * four corners.
     */
    private void setRoundedBackground(View view, int color, int bgColor) {
        try {
            float radius = PrefsStore.dpToPx(view.getContext(), 2.0F);
            float[] outerRadii = new float[]{radius, radius,
                    radius, radius, radius,
                    radius, radius, radius};
            ShapeDrawable bgShape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            bgShape.getPaint().setColor(bgColor);

            ShapeDrawable colorShape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            colorShape.getPaint().setColor(color);

            StateListDrawable states = new StateListDrawable();
            // StateListDrawable uses the first state that matches, so pressed must come before
            // enabled. Otherwise a pressed, enabled button would always match the enabled entry
            // and never show bgColor.
            states.addState(new int[]{android.R.attr.state_pressed}, bgShape);
            states.addState(new int[]{android.R.attr.state_enabled}, colorShape);
            view.setBackground(states);
        } catch (Exception e) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
        }
    }

    /**
     * The slot's own card style is used first, then the config's. If both are empty or
     * unrecognised, or the config lookup throws, one of the three pool layouts is chosen at
     * random.
     */
    protected int pickCardLayout(AdSlot adSlot) {
        if (adSlot == null)
            return cardLayouts[random.nextInt(cardLayouts.length)];

        String name = adSlot.getCardStyle();

        if (TextUtils.isEmpty(name)) {
            try {
                name = adSlot.getConfig().getCardStyle();
            } catch (Exception e) {
                Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
            }
        }
        if (cardTypeFull.equalsIgnoreCase(name)) {
            return R.layout.had_card_full;
        } else if (cardTypeMix.equalsIgnoreCase(name)) {
            return R.layout.had_card_mix;
        } else if (cardTypeRever.equalsIgnoreCase(name)) {
            return R.layout.had_card_rever;
        } else if (cardTypeLarge.equalsIgnoreCase(name)) {
            return R.layout.had_card_large;
        } else if (cardTypeSmall.equalsIgnoreCase(name)) {
            return R.layout.had_card_small;
        } else if (cardTypeTiny.equalsIgnoreCase(name)) {
            return R.layout.had_card_tiny;
        } else if (cardTypeMedium.equalsIgnoreCase(name)) {
            return R.layout.had_card_medium;
        } else {
            return cardLayouts[random.nextInt(cardLayouts.length)];
        }
    }

    /**
     * A null slot never matches. A slot with no tags at either level matches every category;
     * otherwise the category must equal one tag exactly, case-sensitively.
     */
    protected boolean matchesCategory(String category, AdSlot adSlot) {
        if (adSlot == null) {
            return false;
        }
        List<String> tags = getCategories(adSlot);
        if (tags == null || tags.isEmpty()) {
            // no tags configured: every category matches
            return true;
        } else {
            return tags.contains(category);
        }
    }

    /**
     * The caller must pass a non-null slot, since getTags is called on it directly. The result can
     * still be null when the config has no tags or reading them throws.
     */
    protected List<String> getCategories(AdSlot adSlot) {
        List<String> tags = adSlot.getTags();
        if (tags == null || tags.isEmpty()) {
            try {
                tags = adSlot.getConfig().getTags();
            } catch (Exception ignored) {
            }
        }
        return tags;
    }

    /**
     * Maps 1 to small, 2 to medium, 3 to large, 4 to a named or random card via pickCardLayout,
     * and 5 to tiny. Any other value, such as 0 or 6, falls back to the large card.
     */
    protected int getLayoutForStyle(int adStyle, AdSlot adSlot) {
        int layoutId = R.layout.had_card_large;
        if (adStyle == 1) {
            layoutId = R.layout.had_card_small;
        } else if (adStyle == 2) {
            layoutId = R.layout.had_card_medium;
        } else if (adStyle == 3) {
            layoutId = R.layout.had_card_large;
        } else if (adStyle == 4) {
            layoutId = pickCardLayout(adSlot);
        } else if (adStyle == 5) {
            layoutId = R.layout.had_card_tiny;
        }
        return layoutId;
    }

    /**
     * Every card layout chosen here must contain these ids for Metrics to locate its parts.
     * applyAdColors depends on the call-to-action id set here.
     */
    protected void bindNativeViewIds(Metrics metrics) {
        if (metrics != null) {
            metrics.setTitleViewId(R.id.native_title);
            metrics.setSubTitleViewId(R.id.native_sub_title);
            metrics.setSocialViewId(R.id.native_social);
            metrics.setDetailViewId(R.id.native_detail);
            metrics.setIconViewId(R.id.native_icon);
            metrics.setCallToActionViewId(R.id.native_action_btn);
            metrics.setImageViewId(R.id.native_image_cover);
            metrics.setAdChoicesViewId(R.id.native_ad_choices_container);
            metrics.setMediaViewId(R.id.native_media_cover);
        }
    }

    /**
     * LinearLayout and RelativeLayout centre their children through setGravity. FrameLayout has no
     * such method, so the gravity goes into the container's own FrameLayout params, which centres
     * it within its parent.
     */
    protected void centerContent(ViewGroup container) {
        try {
            if (container instanceof LinearLayout) {
                ((LinearLayout) container).setGravity(Gravity.CENTER);
            } else if (container instanceof RelativeLayout) {
                ((RelativeLayout) container).setGravity(Gravity.CENTER);
            } else if (container instanceof FrameLayout) {
                // If the existing params are of another type, this cast throws and the catch
                // leaves the container unchanged. Missing params are replaced with full width by
                // wrap-content height.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                params.gravity = Gravity.CENTER;
                container.setLayoutParams(params);
            }
        } catch (Exception ignored) {
        }
    }
}
