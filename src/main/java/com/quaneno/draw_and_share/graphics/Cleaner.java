/*
 * Graphic that fills the canvas with one colour and ignores positions; getBounds returns null
 * instead of a box.
 */
package com.quaneno.draw_and_share.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Cleaner implements IGraphic {

	private int color;
	
	public Cleaner(int color) {
		this.color = color;
	}

	@Override
	public void drawSelf(Canvas canvas) {
		// drawColor fills the canvas's current clip, blending the colour over what is already
		// there.
		canvas.drawColor(color);
	}

	@Override
	public void setStartPosition(int x, int y) {
	}

	@Override
	public void setCurrentPosition(int x, int y) {
	}

	@Override
	public RectF getBounds() {
		// Null rather than an empty RectF, so code that reads bounds gets no box from this
		// graphic.
		return null;
	}

	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
}
