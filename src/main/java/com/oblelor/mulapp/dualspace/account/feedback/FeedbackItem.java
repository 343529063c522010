package com.oblelor.mulapp.dualspace.account.feedback;

import android.graphics.drawable.Drawable;

/**
 * One sendable mail app shown in the chooser.
 */
public class FeedbackItem {

    /**
     * Label of item
     */
    public String label;

    public String activityName;

    /**
     * Read only together with DeviceUtil.isSpecialDevice() to pad the icon.
     */
    public boolean needsIconPadding;

    public Drawable icon;

    /**
     * Package name of the item
     */
    public String packageName;

    public boolean isSelected;
}
