/*
 * A view that forwards every touch to the controller and lets the controller paint it.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {
	private DrawingController controller;
	
	public DrawingView(Context context, DrawingController controller) {
		super(context);
		this.controller = controller;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		controller.handleEvents(event);
		// Returning true consumes the whole gesture, so later move and up events keep arriving.
		return true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Rect rect = canvas.getClipBounds();
		// The canvas clip bounds tell the controller which area needs repainting before it draws.
		controller.refreshDirtyRect(rect.left, rect.top, rect.right, rect.bottom);
		controller.updateView(canvas);
	}
}
