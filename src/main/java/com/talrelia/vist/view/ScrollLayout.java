package com.talrelia.vist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.talrelia.vist.ad.StringCipher;

public class ScrollLayout extends FrameLayout {

    private Rect screenBounds = new Rect();
    private Rect scrollBounds = new Rect();
    private float lastTouchX, lastTouchY;
    private GestureDetector interceptDetector, touchDetector;
    private boolean autoScrolling = false;
    private OnScreenListener screenListener;
    private Scroller scroller;
    private int touchSlop = 0;
    // 0 = undecided, 1 = vertical, 2 = horizontal
    private int scrollOrientation = 0;

    public ScrollLayout(Context context) {
        super(context);
        init();
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        interceptDetector = new GestureDetector(getContext(), new GestureListener(false));
        touchDetector = new GestureDetector(getContext(), new GestureListener(true));
        scroller = new Scroller(getContext());

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenBounds.set(0, 0, dm.widthPixels, dm.heightPixels);
        scrollBounds.set(screenBounds);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalArgumentException(StringCipher.decrypt(""));
        }
        super.addView(child, index, params);
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            if (scrollOrientation == 1) {
                scrollVertical(scroller.getCurrY() - scrollBounds.bottom, true);
            } else if (scrollOrientation == 2) {
                scrollHorizontal(scroller.getCurrX() - scrollBounds.left, true);
            }
        } else if (autoScrolling && scroller != null && scroller.isFinished()) {
            autoScrolling = false;
            scrollOrientation = 0;
            notifyScreenChanged();
        }
    }

    private void notifyScreenChanged() {
        if (screenListener != null) {
            screenListener.onScreenChanged();
        }
    }

    /**
     * Scroll the layout for verticle case.
     *
     * @param distance The distance you want to scroll
     * @param force    Do scrolling operation even though the distance is less than the slope
     */
    private void scrollVertical(float distance, boolean force) {
        // Prevent negative scrolling
        if (scrollBounds.bottom + distance < screenBounds.bottom) {
            scrollBounds.bottom += distance;
        } else if (scroller != null && scroller.isFinished()) {
            scrollBounds.bottom = screenBounds.bottom;
        }

        // Do scrolling
        if (Math.abs(scrollBounds.bottom - screenBounds.bottom) > touchSlop || force) {
            if (getChildAt(0) != null) {
                getChildAt(0).setTranslationY(scrollBounds.bottom - screenBounds.bottom);
                invalidate();
            }
        }

        if (scroller != null && scroller.isFinished()) {
            if (Math.abs(screenBounds.bottom - scrollBounds.bottom) <= 0) {
                scrollOrientation = 0;
            }
        }
    }

    /**
     * Scroll the layout for horizontal case.
     *
     * @param distance The distance you want to scroll
     * @param force    Do scrolling operation even though the distance is less than the slope
     */
    private void scrollHorizontal(float distance, boolean force) {
        // Prevent negative scrolling
        if (scrollBounds.left + distance > screenBounds.left) {
            scrollBounds.left += distance;
        } else if (scroller != null && scroller.isFinished()) {
            scrollBounds.left = screenBounds.left;
        }

        // Do scrolling
        if (Math.abs(scrollBounds.left - screenBounds.left) > touchSlop || force) {
            if (getChildAt(0) != null) {
                getChildAt(0).setTranslationX(scrollBounds.left - screenBounds.left);
                invalidate();
            }
        }

        if (scroller != null && scroller.isFinished()) {
            if (Math.abs(scrollBounds.left - screenBounds.left) <= 0) {
                scrollOrientation = 0;
            }
        }
    }

    private void smoothScrollVertical(boolean scrollAway) {
        int vY;
        int duration;
        if (scrollBounds.bottom > screenBounds.height() / 2 && !scrollAway) {
            vY = screenBounds.bottom - scrollBounds.bottom;
            autoScrolling = false;
            scroller = new Scroller(getContext(), new BounceInterpolator());
            duration = 1000;
        } else {
            vY = -scrollBounds.bottom;
            autoScrolling = true;
            scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
            duration = 500;
        }
        scroller.startScroll(0, scrollBounds.bottom, 0, vY, duration);
        invalidate();
    }

    private void smoothScrollHorizontal(boolean scrollAway) {
        int vX;
        int duration;
        if (scrollBounds.left < screenBounds.width() / 2 && !scrollAway) {
            vX = screenBounds.left - scrollBounds.left;
            autoScrolling = false;
            scroller = new Scroller(getContext(), new BounceInterpolator());
            duration = 1000;
        } else {
            vX = scrollBounds.left;
            autoScrolling = true;
            scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
            duration = 500;
        }
        scroller.startScroll(scrollBounds.left, 0, vX, 0, duration);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (!interceptDetector.onTouchEvent(ev)) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (scrollOrientation == 1) {
                    if (screenBounds.bottom != scrollBounds.bottom) {
                        smoothScrollVertical(false);
                    }
                } else if (scrollOrientation == 2) {
                    if (screenBounds.left != scrollBounds.left) {
                        smoothScrollHorizontal(false);
                    }
                }
            }
            result = super.onInterceptTouchEvent(ev);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (!touchDetector.onTouchEvent(event)) { // The gesture detector doesn't process the event
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (scrollOrientation == 1) {
                    if (screenBounds.bottom != scrollBounds.bottom) {
                        smoothScrollVertical(false);
                    }
                } else if (scrollOrientation == 2) {
                    if (screenBounds.left != scrollBounds.left) {
                        smoothScrollHorizontal(false);
                    }
                }
            }
            result = super.onTouchEvent(event);
        } else {
            result = true;
        }
        return result;
    }

    public void setOnScreenListener(OnScreenListener listener) {
        this.screenListener = listener;
    }

    public interface OnScreenListener {
        void onScreenChanged();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean consumeDown;

        public GestureListener(boolean consumeDown) {
            this.consumeDown = consumeDown;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            lastTouchX = e.getX(0);
            lastTouchY = e.getY(0);
            if (scroller != null) {
                scroller.abortAnimation();
            }

            return consumeDown;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                e1.getX(0);
                e2.getX(0);
                e1.getY(0);
                e2.getY(0);
            } catch (Exception e) {
            }
            if (scrollOrientation == 0) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    scrollOrientation = 2;
                } else {
                    scrollOrientation = 1;
                }
            }

            boolean result = false;

            if (scrollOrientation == 1) {

                if (scroller != null) {
                    float yDistance = velocityY / 2.5f;
                    scroller.fling(0, scrollBounds.bottom, 0, (int) yDistance, 0, 0, 0, scrollBounds.bottom);
                    scrollBounds.bottom = scroller.getFinalY();
                    if (velocityY > 0 && scrollBounds.bottom < getHeight() / 2) {
                        scrollBounds.bottom = getHeight() / 2 + 10;
                    }
                    smoothScrollVertical(velocityY < 0 && scroller.getFinalY() < getHeight() / 2);
                }

                result = true;

            } else if (scrollOrientation == 2) {

                if (scroller != null) {
                    float xDistance = velocityX / 2.5f;
                    scroller.fling(scrollBounds.left, 0, (int) xDistance, 0, 0, scrollBounds.right, 0, 0);
                    scrollBounds.left = scroller.getFinalX();
                    if (velocityX < 0 && scrollBounds.left > getWidth() / 2) {
                        scrollBounds.left = getWidth() / 2 - 10;
                    }
                    smoothScrollHorizontal(velocityX > 0 && scroller.getFinalX() > getWidth() * 2 / 3);
                }

                result = true;
            }

            return result;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float startX = 0, endX = 0, startY = 0, endY = 0;
            try {
                startX = e1.getX(0);
                endX = e2.getX(0);
                startY = e1.getY(0);
                endY = e2.getY(0);
            } catch (Exception e) {
            }

            boolean result = false;

            if (scrollOrientation == 0 && Math.abs(startX - endX) > touchSlop) {
                scrollOrientation = 2;
            } else if (scrollOrientation == 0 && Math.abs(startY - endY) > touchSlop) {
                scrollOrientation = 1;
            }

            if (scrollOrientation == 1) {
                float currentY = e2.getY(0);
                float scrollDistance = currentY - lastTouchY;
                lastTouchY = currentY;
                scrollVertical(scrollDistance, false);

                result = true;
            } else if (scrollOrientation == 2) {
                float currentX = e2.getX(0);
                float scrollDistance = currentX - lastTouchX;
                lastTouchX = currentX;
                scrollHorizontal(scrollDistance, false);

                result = true;
            }

            return result;
        }
    }
}
