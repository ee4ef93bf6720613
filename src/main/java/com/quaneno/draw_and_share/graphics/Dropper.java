package com.quaneno.draw_and_share.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * This class represents the dropper tool graphic.
 */
public class Dropper extends AbstractGraphic {
	
	/**
	 * The stroke width is half the radius, giving a colored ring of that thickness.
	 */
	public Dropper(int radius){
		super();
		this.radius=radius;
		this.paint=new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(radius/2.0f);
		this.paint.setStyle(Paint.Style.STROKE);
		
		this.borderPaint=new Paint();
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setStrokeWidth(1.0f);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setColor(Color.BLACK);
	}
	
	private Paint paint;
	
	private int color;
	
	private int radius;
	
	@Override
	public void drawSelf(Canvas canvas) {
		if(this.drawMarker){
			paint.setColor(this.color);
			// The colored ring is framed by two thin black circles at 5/4 and 3/4 of the radius.
			canvas.drawCircle(screenX, screenY, radius, paint);
			canvas.drawCircle(screenX, screenY, radius*5/4.0f, borderPaint);
			canvas.drawCircle(screenX, screenY, radius*3/4.0f, borderPaint);
		}
	}
	
	/*
	 * Put the starting parameters of the Dropper stroke
	 * */
	@Override
	public void setStartPosition(int startX, int startY) {
		// Only the current position is recorded; startX and startY of the base class are not
		// updated here.
		currentX=startX;
		currentY=startY;

	}

	@Override
	public RectF getBounds() {
		// No bounds are reported, so callers must handle null.
		return null;
	}
	
	private Paint borderPaint;
	
	private boolean drawMarker=false;
	private int screenX, screenY;
	
	/**
	 * @return the color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * @param x the screenX to set
	 */
	public void setScreenX(int x) {
		this.screenX=x;
	}
	/**
	 * @param y the screenY to set
	 */
	public void setScreenY(int y) {
		this.screenY=y;
	}
	
	/**
	 * @return the screenX
	 */
	public int getScreenX() {
		return screenX;
	}
	/**
	 * @return the screenY
	 */
	public int getScreenY() {
		return screenY;
	}

	/**
	 * @param drawMarker the drawMarker to set
	 */
	public void setDrawMarker(boolean drawMarker) {
		this.drawMarker = drawMarker;
	}
	public int getCurrentX(){
		return currentX;
	}
	public int getCurrentY(){
		return currentY;
	}

}
