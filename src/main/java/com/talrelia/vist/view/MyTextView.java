package com.talrelia.vist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    private Paint paint;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private int mViewWidth = 0;
    private int mTranslate = 0;
    private boolean mAnimating = true;
    private int rate = 15;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                paint = getPaint();
                String mText = getText().toString();
                int mTextWidth;
                if (mText.length() > 0) {
                    mTextWidth = (mViewWidth) * 3 / mText.length();
                } else {
                    mTextWidth = mViewWidth;
                }
                // 文字左侧的高光渐变，两端半透明白色，中间不透明白色
                mLinearGradient = new LinearGradient(-mTextWidth, 0, 0, 0,
                        new int[]{0x88FFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x88FFFFFF},
                        new float[]{0, 0.1f, 0.5f, 0.9f, 1}, Shader.TileMode.CLAMP);
                paint.setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimating && mGradientMatrix != null) {
            // 平移渐变形成流光，超出文字宽度后从头开始
            float textWidth = getPaint().measureText(getText().toString());
            mTranslate += rate;
            if (mTranslate > textWidth + 100 || mTranslate < 1) {
                mTranslate = 0;
            }
            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            postInvalidateDelayed(50);
        }
    }
}
