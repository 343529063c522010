/*
 * Lets the user drag one card, the child with id fl_native_banner_drag, and on release snaps it
 * either to an open position with its bottom flush to this layout's bottom or to a closed position
 * 180 dp lower. A ViewDragHelper receives every touch through onInterceptTouchEvent and
 * onTouchEvent, and computeScroll keeps stepping its slide animation. The opened flag and
 * StretchListener callbacks track the state, and collapse() closes the card from code.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.framework.utils.DensityUtils;

public class DragLayout extends FrameLayout {

    private boolean opened = false;//是否打开了
    private ViewDragHelper dragHelper;
    private FrameLayout dragView;
    private StretchListener stretchListener;
    /**
     * Set only in onViewReleased; collapse() acts only after a release has set opened, so it never
     * slides using the initial 0.
     */
    private int dragViewHeight = 0;//拖拽view的高度

    public DragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == dragView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (getPaddingLeft() > left) {
                    left = getPaddingLeft();
                } else if (getWidth() - child.getWidth() < left) {
                    left = getWidth() - child.getWidth();
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {

                // This is only an upward bound: top may not go above height minus card height, so
                // the card's bottom never rises past this layout's bottom, while downward movement
                // is not limited.
                if (top < getHeight() - child.getHeight()) {
                    top = getHeight() - child.getHeight();
                }
                return top;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == dragView) {
                    //距完全展开的位置不足100dp则打开;否则收起(下移180dp)
                    int top = releasedChild.getTop();
                    dragViewHeight = releasedChild.getHeight();
                    // Example at 3x density: layout 1920 px, card 600 px, open top 1320. Released
                    // at top 1500 gives 180 < 300 px (100 dp), so it opens; released at 1700 gives
                    // 380, and it slides to 1320 + 540 = 1860.
                    if (top - (getHeight() - dragViewHeight) < DensityUtils.dpToPx(SuperBoostApplication.getInstance(), 100.0F)) {
                        opened = true;
                        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), getHeight() - dragViewHeight);
                        // The listener fires as soon as the slide begins, not when it ends.
                        if (stretchListener != null)
                            stretchListener.onOpened();
                    } else {
                        opened = false;
                        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), getHeight() - dragViewHeight + DensityUtils.dpToPx(SuperBoostApplication.getInstance(), 180.0F));
                        if (stretchListener != null)
                            stretchListener.onClosed();

                    }
                    // Starts the redraw loop in which computeScroll advances the slide.
                    invalidate();
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper capture drags that start on clickable content
                // inside the card.
                return 1000;
            }


            @Override
            public int getViewVerticalDragRange(View child) {
                return 1000;
            }
        });
    }

    public void setStretchListener(StretchListener stretchListener) {
        this.stretchListener = stretchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of each gesture arriving here for the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling moves the card one step; invalidating while it reports more to do keeps
        // the animation going until the card reaches its target.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before any drag, since tryCaptureView compares against this reference.
        dragView = findViewById(R.id.fl_native_banner_drag);
    }

    public void collapse() {
        if (opened) {
            opened = false;
            dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), getHeight() - dragViewHeight + DensityUtils.dpToPx(SuperBoostApplication.getInstance(), 180.0F));
            if (stretchListener != null)
                stretchListener.onClosed();
            invalidate();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public interface StretchListener {
        /** 卡片由收缩变成打开 */
        public abstract void onOpened();

        /** 卡片由打开变成收缩 */
        public abstract void onClosed();
    }
}
