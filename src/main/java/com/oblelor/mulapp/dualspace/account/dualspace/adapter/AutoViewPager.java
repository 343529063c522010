/*
 * A ViewPager subclass with the two standard constructors. onMeasure passes straight to ViewPager,
 * so it measures exactly like a plain ViewPager.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoViewPager extends ViewPager
{
    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
