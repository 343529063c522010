package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ScaleUpAnimator extends ViewAnimator {

    public ScaleUpAnimator() {
        super();
        // The same as the base default of 200 ms, set here only to make it explicit.
        this.duration = 200;
    }

    @Override
    public void applyAnimation(View view) {
        // Enlarges the view from normal size to 150% on both axes together, and it stays enlarged
        // unless reset.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1, 1.5f),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 1.5f)
               );
    }

}
