/*
 * Horizontal scroll container that shows or hides two indicator images, depending on whether
 * content is hidden to the left or right. setImageView must be called before any scroll, because
 * onScrollChanged uses both images.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ScrollPanel extends HorizontalScrollView{

	Context context;
	ImageView backward, forward;

	
	public ScrollPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setImageView(ImageView backward, ImageView forward){
		this.backward = backward;
		this.forward = forward;
	}
	
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		View view = getChildAt(getChildCount() - 1);
	    // The last child's right edge minus the visible right edge is the width still hidden, e.g.
	    // right 1000, width 400 and scrollX 500 give 100.
	    int diff = view.getRight() - (getWidth() + getScrollX());

		// Indicators show only when more than 20 pixels are hidden on that side, e.g. scrollX 25
		// shows backward.
		if (getScrollX()>20)
			backward.setVisibility(View.VISIBLE);
		else
			backward.setVisibility(View.INVISIBLE);

		if (diff>20)
			forward.setVisibility(View.VISIBLE);
		else
			forward.setVisibility(View.INVISIBLE);
		
		
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	
}
