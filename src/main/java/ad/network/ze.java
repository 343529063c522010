package ad.network;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Wraps an android.animation.AnimatorSet.
 */
public class ze extends zb {

    public ze() {
        super(new AnimatorSet());
    }

    private AnimatorSet set() {
        return (AnimatorSet) animator;
    }

    /** Plays the animators together. */
    public void a(zb... animators) {
        Animator[] items = new Animator[animators.length];
        for (int i = 0; i < animators.length; i++) {
            items[i] = animators[i].animator;
        }
        set().playTogether(items);
    }

    /** Duration. */
    public ze c(long duration) {
        set().setDuration(duration);
        return this;
    }

    public void a(Interpolator interpolator) {
        set().setInterpolator(interpolator);
    }

    /** Start delay. */
    public void a(long delay) {
        set().setStartDelay(delay);
    }

    public void a(final zb.a_2 listener) {
        final zb self = this;
        set().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(self);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(self);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(self);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(self);
            }
        });
    }

    public void a(View target) {
        set().setTarget(target);
    }

    /** Starts the set. */
    public void a() {
        set().start();
    }
}
