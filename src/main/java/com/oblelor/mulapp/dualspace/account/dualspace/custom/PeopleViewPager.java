/*
 * Decides for each touch event whether this ViewPager takes the gesture from its children,
 * remembering the down position in downX and downY.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class PeopleViewPager extends ViewPager {

    private float downX;
    private float downY;

    public PeopleViewPager(Context context) {
        super(context);
    }

    public PeopleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        Log.e("PeopleViewPager", "x=" + downX + ",y=" + downY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
            // A down falls through to here with zero distance, so it is always intercepted. An up
            // is intercepted only if it lies within 20 px of the down point on both axes, which
            // treats it as a tap.
            case MotionEvent.ACTION_UP:
                if ((Math.abs(ev.getX() - downX) < 20) && (Math.abs(ev.getY() - downY) < 20)) {
                    intercept = true;
                } else
                    intercept = false;
                break;
            default:
                intercept = super.dispatchTouchEvent(ev);
        }
        return intercept;
    }


}
