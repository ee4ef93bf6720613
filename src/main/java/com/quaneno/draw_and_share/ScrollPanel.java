/*
 * Horizontal scroller that shows a backward arrow when it is scrolled more than 20 pixels from the
 * left. It shows a forward arrow when more than 20 pixels of content remain hidden on the right.
 */
package com.quaneno.draw_and_share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ScrollPanel extends HorizontalScrollView {

	Context context;
	ImageView backward, forward;

	public ScrollPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Call this before the first scroll, because both images are used unconditionally.
	 */
	public void setImageView(ImageView backward, ImageView forward) {
		this.backward = backward;
		this.forward = forward;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// diff is the width of content hidden past the visible right edge.
		View view = getChildAt(getChildCount() - 1);
		int diff = view.getRight() - (getWidth() + getScrollX());
		if (getScrollX() > 20)
			backward.setVisibility(View.VISIBLE);
		else
			backward.setVisibility(View.INVISIBLE);

		if (diff > 20)
			forward.setVisibility(View.VISIBLE);
		else
			forward.setVisibility(View.INVISIBLE);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
