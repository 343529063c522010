package com.talrelia.vist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talrelia.vist.ad.AdSceneListener;
import com.talrelia.vist.ad.R;

public class DView extends View implements AdSceneListener.WidthLimitable {

	private Paint emptyPaint, filledPaint;
	private boolean initialized = false;
	private float dotRadius;
	private final int stepCount;
	private int filledCount = -1;
	private float stepWidth;

	public DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DView, 0, 0);
		int emptyAlphaF, filledAlphaF, dotBaseColor;
		try {
			emptyAlphaF = a.getInteger(R.styleable.DView_emptyAlpha, 0x3f);
			filledAlphaF = a.getInteger(R.styleable.DView_filledAlpha, 0x9f);
			stepCount = a.getInteger(R.styleable.DView_stepCount, 3);
			dotBaseColor = a.getColor(R.styleable.DView_dotBaseColor, Color.WHITE);
			int defaultRadius = (int) (3f * getResources().getDisplayMetrics().density);
			dotRadius = a.getDimensionPixelSize(R.styleable.DView_dotRadius, defaultRadius);
		} finally {
			a.recycle();
		}
		int r = Color.red(dotBaseColor);
		int g = Color.green(dotBaseColor);
		int b = Color.blue(dotBaseColor);
		emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		emptyPaint.setARGB(emptyAlphaF, r, g, b);
		filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		filledPaint.setARGB(filledAlphaF, r, g, b);
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		if (maxWidth < stepCount && maxWidth >= -1) {
			filledCount = maxWidth;
			postInvalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!initialized) {
			initialized = true;
			stepWidth = ((canvas.getWidth() - stepCount * dotRadius * 2) / (stepCount + 1));
		}
		for (int i = 0; i < stepCount; i++) {
			float padding = stepWidth + dotRadius;
			float cx = padding + i * (stepWidth + dotRadius * 2);
			canvas.drawCircle(cx, canvas.getHeight() / 2, dotRadius, i <= filledCount ? filledPaint : emptyPaint);
		}
	}
}
