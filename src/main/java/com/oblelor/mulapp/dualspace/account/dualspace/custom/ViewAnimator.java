/*
 * Base for one-shot view animations built on the nineoldandroids library. A subclass adds its
 * property animators in applyAnimation. animate() resets the view's transform, builds a fresh
 * AnimatorSet, applies the configured duration, interpolator, start delay and listener, then
 * starts it. The setters return this so they can be chained before animate.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class ViewAnimator {

    public interface ViewAnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }

    /**
     * The set of the current run; each run starts a new one, so an earlier run's animators and
     * listener are not played again.
     */
    protected AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Receives the set's own events, which runAnimation forwards one to one.
     */
    private ViewAnimatorListener listener;

    private Interpolator interpolator;
    private long startDelay;
    /**
     * Subclasses may overwrite this default in their constructors.
     */
    protected long duration = 200;

    protected void runAnimation(final View view) {
        // Resetting first means each run starts from identity (alpha 1, scale 1, no translation or
        // rotation), whatever an earlier run left.
        resetView(view);
        animatorSet = new AnimatorSet();
        applyAnimation(view);
        // Set after applyAnimation so the set's duration is passed to the animators it has just
        // been given.
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        // A delay of 0 or below leaves the set's default.
        if (startDelay > 0) {
            animatorSet.setStartDelay(startDelay);
        }
        if (listener != null) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }
        // Points every child animator at this view as well.
        animatorSet.setTarget(view);
        animatorSet.start();
    }

    public static void resetView(View view) {
        ViewHelper.setAlpha(view,1);
        ViewHelper.setScaleX(view,1);
        ViewHelper.setScaleY(view,1);
        ViewHelper.setTranslationX(view,0);
        ViewHelper.setTranslationY(view,0);
        ViewHelper.setRotation(view,0);
        ViewHelper.setRotationY(view,0);
        ViewHelper.setRotationX(view,0);
    }

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator setListener(ViewAnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void animate(View target) {
        runAnimation(target);
    }

    public abstract void applyAnimation(View view);

}
