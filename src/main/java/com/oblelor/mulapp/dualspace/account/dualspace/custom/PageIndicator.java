package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.support.v4.view.ViewPager;

/**
 * This defines a PageIndicator. The PageIndicator methods should be called
 * when the ViewPager changes its current page.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Moves the indicator and pager to the given position.
     */
    void scrollToPage(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Binds the indicator to the pager it should follow.
     */
    void setViewPager(ViewPager view);

}
