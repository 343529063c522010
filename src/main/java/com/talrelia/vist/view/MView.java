package com.talrelia.vist.view;

import android.content.Context;
import android.view.View;

public class MView extends View {

	private boolean detached = false;
	private boolean visible = true;

	public MView(Context context) {
		super(context);
	}

	public boolean isVisible() {
		return !detached && visible;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = (visibility == View.VISIBLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}
}
