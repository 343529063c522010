/*
 * Keeps a row of dots in step with a ViewPager. setViewPager registers this view as the pager's
 * page-change listener and calls refresh, which rebuilds the dots from the adapter count.
 * onPageSelected, setCurrentItem and scrollToPage all go through select, which clears the previous
 * dot, then marks and optionally animates the new one. autoHide is read only in refresh, so
 * changing it later takes effect at the next refresh or setViewPager.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.framework.utils.DensityUtils;

/**
 * Row of dots, one per page of the bound ViewPager; the dot of the current page is selected and,
 * when enabled, animated with a new instance of the animator class.
 */
public class PageIndicaor extends LinearLayout implements PageIndicator {

    private ViewPager viewPager;
    private boolean animationEnabled;
    private boolean autoHide;
    private Class<? extends ViewAnimator> animatorClass;
    /**
     * Index of the marked dot, or -1 for none.
     */
    private int selected = -1;

    public PageIndicaor(Context context) {
        super(context);
        init();
    }

    public PageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public PageIndicaor setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        return this;
    }

    public PageIndicaor setAnimatorClass(Class<? extends ViewAnimator> animatorClass) {
        this.animatorClass = animatorClass;
        return this;
    }

    /**
     * With auto-hide the indicator is GONE while the pager has one page or none.
     */
    public PageIndicaor setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager so it stops driving these dots. A null view throws at
        // addOnPageChangeListener.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        refresh();
    }

    /**
     * Rebuilds the dots from the adapter's page count.
     */
    public void refresh() {
        removeAllViews();
        // Must be reset with the children; otherwise select could return early on position ==
        // selected while the new dot is not marked.
        selected = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // No pager or no adapter gives count 0: no dots, and the row is hidden when autoHide is
        // set.
        int count = adapter == null ? 0 : adapter.getCount();
        int size = DensityUtils.dpToPx(getContext(), 6);
        int margin = DensityUtils.dpToPx(getContext(), 4);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        setVisibility(autoHide && count <= 1 ? GONE : VISIBLE);
        if (count > 0) {
            // Clamped in case the pager's item is past the adapter count; for example, current
            // item 5 with 3 pages selects dot 2.
            select(Math.min(viewPager.getCurrentItem(), count - 1));
        }
    }

    private void select(int position) {
        // Ignores repeats and positions with no dot, such as an item passed to setCurrentItem
        // beyond the count.
        if (position == selected || position < 0 || position >= getChildCount()) {
            return;
        }
        if (selected >= 0 && selected < getChildCount()) {
            View old = getChildAt(selected);
            old.setSelected(false);
            ViewAnimator.resetView(old);
        }
        selected = position;
        View dot = getChildAt(position);
        dot.setSelected(true);
        if (animationEnabled && animatorClass != null) {
            try {
                // A fresh animator is built for every selection, so the class needs an accessible
                // no-argument constructor. Otherwise the reflection failure surfaces as
                // IllegalStateException.
                animatorClass.newInstance().animate(dot);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void scrollToPage(ViewPager view, int initialPosition) {
        // Acts on the given pager, which need not be the bound one. When it is the bound one,
        // onPageSelected may also call select, and the repeat is ignored.
        view.setCurrentItem(initialPosition);
        select(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            // With no pager bound, only the dot changes.
            viewPager.setCurrentItem(item);
        }
        select(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
