/*
 * Holds plain int layout settings for one native ad and has no logic of its own. AdManager2 keeps
 * one Metrics per placement, writes the card style on each native load, and passes the same object
 * to loadNativeAd and later to showNativeAd. Each view id stays 0 until its setter is called.
 */
package com.d.a.c.core;

/**
 * How a native ad is laid out: the card style, or a layout id, and the ids of the views the ad fills.
 */
public class Metrics {
    private int cardStyle;  // 1-5
    /**
     * There is no setter here, so within this class it stays 0.
     */
    private int layoutId;  // used instead of the style when set
    private int titleViewId;
    private int subTitleViewId;
    private int detailViewId;
    private int callToActionViewId;
    private int iconViewId;
    private int imageViewId;
    private int mediaViewId;
    private int socialViewId;
    private int adChoicesViewId;

    public int getCardStyle() {
        return cardStyle;
    }

    public void setCardStyle(int cardStyle) {
        this.cardStyle = cardStyle;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleViewId() {
        return titleViewId;
    }

    public void setTitleViewId(int titleViewId) {
        this.titleViewId = titleViewId;
    }

    public int getSubTitleViewId() {
        return subTitleViewId;
    }

    public void setSubTitleViewId(int subTitleViewId) {
        this.subTitleViewId = subTitleViewId;
    }

    public int getDetailViewId() {
        return detailViewId;
    }

    public void setDetailViewId(int detailViewId) {
        this.detailViewId = detailViewId;
    }

    public int getCallToActionViewId() {
        return callToActionViewId;
    }

    public void setCallToActionViewId(int callToActionViewId) {
        this.callToActionViewId = callToActionViewId;
    }

    public int getIconViewId() {
        return iconViewId;
    }

    public void setIconViewId(int iconViewId) {
        this.iconViewId = iconViewId;
    }

    public int getImageViewId() {
        return imageViewId;
    }

    public void setImageViewId(int imageViewId) {
        this.imageViewId = imageViewId;
    }

    public int getMediaViewId() {
        return mediaViewId;
    }

    public void setMediaViewId(int mediaViewId) {
        this.mediaViewId = mediaViewId;
    }

    public int getSocialViewId() {
        return socialViewId;
    }

    public void setSocialViewId(int socialViewId) {
        this.socialViewId = socialViewId;
    }

    public int getAdChoicesViewId() {
        return adChoicesViewId;
    }

    public void setAdChoicesViewId(int adChoicesViewId) {
        this.adChoicesViewId = adChoicesViewId;
    }
}
