package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.view.View;
import android.view.animation.Interpolator;

import ad.network.zb;
import ad.network.ze;
import ad.network.zx;

/**
 * Template for one-shot view animations: subclasses add animators in applyAnimation, and
 * runAnimation applies the shared duration, delay, interpolator and listener before starting.
 */
public abstract class ViewAnimator {

    public interface ViewAnimatorListener {
        void onAnimationStart(zb animation);

        void onAnimationEnd(zb animation);

        void onAnimationCancel(zb animation);

        void onAnimationRepeat(zb animation);
    }

    /**
     * The set of the current run; each run starts a new one, so an earlier run's animators and
     * listener are not played again.
     */
    protected ze animatorSet = new ze();

    private ViewAnimatorListener listener;

    private Interpolator interpolator;
    private long startDelay;
    protected long duration = 200;

    protected void runAnimation(final View view) {
        // Restores the view's default values first, so a new run does not start from where a
        // previous one left off.
        resetView(view);
        animatorSet = new ze();
        applyAnimation(view);
        animatorSet.c(duration);
        if (interpolator != null) {
            animatorSet.a(interpolator);
        }
        if (startDelay > 0) {
            // Only positive delays are applied; 0 or a negative value leaves the set's default.
            animatorSet.a(startDelay);
        }
        if (listener != null) {
            animatorSet.a(new zb.a_2() {
                @Override
                public void a(zb animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void b(zb animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void c(zb animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void d(zb animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }
        animatorSet.a(view);
        animatorSet.a();
    }

    public static void resetView(View view) {
        // The first three calls set 1, the identity value for alpha and scale; the rest set 0 for
        // the remaining transforms.
        zx.a(view,1);
        zx.g(view,1);
        zx.h(view,1);
        zx.i(view,0);
        zx.j(view,0);
        zx.d(view,0);
        zx.f(view,0);
        zx.e(view,0);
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
