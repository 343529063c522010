/*
 * Turns a tap outside its second child into a dismiss callback. On a down event it copies the
 * bounds of the child at index 1 into the shared hitRect. A gesture that starts and ends outside
 * those bounds calls the registered DismissListener, while touches that start inside go to the
 * normal FrameLayout handling.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AnimFrameLayout extends FrameLayout {

    private View touchTarget;

    private Rect hitRect;
    /**
     * Set on each down event and read on up or cancel, so it only describes the gesture in
     * progress.
     */
    private boolean outsideTouch;
    private DismissListener dismissListener;

    public AnimFrameLayout(Context context) {
        super(context);
        init();
    }

    public AnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        hitRect = new Rect();
    }

    private boolean isTouchInHitRect(int x, int y) {
        return hitRect.contains(x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                outsideTouch = false;
                // Needs at least two children. getHitRect gives bounds in this layout's
                // coordinates, the same space as event.getX and getY; with a child spanning
                // 0..1080 by 400..1920, a down at (500, 200) counts as outside.
                touchTarget = getChildAt(1);
                touchTarget.getHitRect(hitRect);
                if (!isTouchInHitRect((int)event.getX(), (int)event.getY())) {
                    outsideTouch = true;
                    // Consuming the down keeps the rest of this gesture coming to this view.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (outsideTouch) {
                    // The up point is tested too, so dragging from outside into the child and
                    // lifting there does not dismiss.
                    if (!isTouchInHitRect((int)event.getX(), (int)event.getY())) {
                        if (dismissListener != null)
                            dismissListener.onDismiss();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
