package com.quaneno.draw_and_share.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * This interface represents an abstract class for any graphic type to be stored on the screen.
 */
public interface IGraphic {
	
	/*
	 * Put the starting parameters of the graphic (Usually when the user touches the screen)
	 * */
	public void setStartPosition(int startX,int startY);
	
	/*
	 * Put the ending parameters of the graphic (Usually when the user moves his finger on the screen).
	 * If called repeatedly, it should re-adjust the graphic.
	 * */
	public void setCurrentPosition(int currentX,int currentY);
	
	/*
	 * Draw the graphic on the given canvas.
	 * */
	public void drawSelf(Canvas canvas);

	/*
	 * Returns the bounds (boundary rectangle) of the graphic.
	 * */
	public RectF getBounds();
}
