/*
 * A plain view that hands every touch event to the controller and, on each redraw, passes the
 * canvas clip bounds to the controller as the dirty area before asking it to paint.
 */
package com.quaneno.draw_and_share;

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

	/*
	 * При тач-событии событие передается на обработку контроллеру.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		controller.handleEvents(event);

		// Returning true claims the gesture, so the following move and up events also reach this
		// view.
		return true;
	}

	@Override
	public void onDraw(Canvas c) {
		// Запрашиваем у канваса прямоугольник, который нужно перерисовать
		Rect r = c.getClipBounds();
		controller.refreshDirtyRect(r.left, r.top, r.right, r.bottom);

		controller.updateView(c);
	}
}
