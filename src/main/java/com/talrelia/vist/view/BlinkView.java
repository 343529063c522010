package com.talrelia.vist.view;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.synovan.sdk.log.Logger;
import com.talrelia.vist.ad.AdSceneListener;
import com.talrelia.vist.ad.R;
import com.talrelia.vist.ad.StringCipher;

public class BlinkView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener, AdSceneListener.AnimatableView {

    private int startAlpha;
    private int endAlpha;
    private int duration;
    private boolean running = false;
    ValueAnimator animator;

    public BlinkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlinkView, 0, 0);

        try {
            startAlpha = a.getInteger(R.styleable.BlinkView_startAlpha, 0x3f);
            endAlpha = a.getInteger(R.styleable.BlinkView_endAlpha, 0xff);
            duration = a.getInteger(R.styleable.BlinkView_blinkDuration, 800);
        } catch (Exception e) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e, e);
        } finally {
            a.recycle();
        }
        setAlpha(startAlpha / 256f);
    }

    @Override
    public void begin() {
        //防止多次调用
        if (!running) {
            animator = ValueAnimator.ofObject(new IntEvaluator(), startAlpha, endAlpha);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(this);
            animator.start();
            running = true;
        }
    }

    @Override
    public void end() {
        if (running) {
            animator.removeUpdateListener(this);
            animator.end();
            postInvalidate();
            running = false;
        }
    }

    @Override
    public void updateTransparent() {
        setAlpha(1f);
    }

    @Override
    public void setBg() {
        setAlpha(startAlpha / 256f);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setAlpha((Integer) animation.getAnimatedValue() / 256f);
    }
}
