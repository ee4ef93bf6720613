/*
 * Base for graphics that store a start point and a latest point as int coordinates through two
 * setters; subclasses supply the drawing and the bounds.
 */
package com.quaneno.draw_and_share.graphics;

import android.graphics.Canvas;

public abstract class AbstractGraphic implements IGraphic {

	protected int startX;
	protected int startY;
	protected int currentX;
	protected int currentY;

	public void setStartPosition(int x, int y) {
		this.startX = x;
		this.startY = y;
	}
	
	public void setCurrentPosition(int x, int y) {
		this.currentX = x;
		this.currentY = y;
	}
	
	public abstract void drawSelf(Canvas canvas);

}
