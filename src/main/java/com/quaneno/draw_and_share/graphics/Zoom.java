/*
 * Draws a navigation overlay near the top right of the canvas: the preview bitmap in a gray and
 * black frame, with a red rectangle marking the visible part of the drawing. The frame is fixed
 * from the preview size in the constructor, and setNavigation maps the current offset and scale
 * onto the red rectangle. The touch methods do nothing and getBounds returns null.
 */
package com.quaneno.draw_and_share.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Zoom implements IGraphic {
	
	private int top;
	private int left;
	private int bottom;
	private int right;
	private Bitmap preview;
	private Paint paint;
	private float width;
	private float height;
	private float offsetX;
	private float offsetY;
	private float previewWidth;
	private float previewHeight;
	
	public Zoom(Bitmap preview) {
		this.preview = preview;
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.STROKE);
		this.previewWidth = preview.getWidth();
		this.previewHeight = preview.getHeight();
		// Example: a 200×100 preview gives the frame left 780, top 50, right 980, bottom 150.
		this.top = (int)this.previewHeight / 5 + 30;
		this.left = (int)(this.previewWidth * 4 - this.previewHeight / 5);
		this.bottom = (int)(this.previewHeight + this.previewHeight / 5) + 30;
		this.right = (int)(this.previewWidth * 5 - this.previewHeight / 5);
	}
	
	/**
	 * Example: a 1000×500 screen gives left 776, top 46, right 984, bottom 154, which is the
	 * constructor's frame for a 200×100 preview grown by 4 pixels on each side.
	 */
	public static Rect getNavigationBarBounds(int screenWidth, int screenHeight) {
		int top = screenHeight / 25 - 4 + 30;
		int left = screenWidth / 5 * 4 - screenHeight / 25 - 4;
		int bottom = screenHeight / 5 + screenHeight / 25 + 4 + 30;
		int right = screenWidth - screenHeight / 25 + 4;
		return new Rect(left, top, right, bottom);
	}
	
	/**
	 * Only the bitmap is swapped; the frame position and the preview size used by setNavigation
	 * stay as computed in the constructor.
	 */
	public void setPreviewBitmap(Bitmap preview) {
		this.preview = preview;
	}
	
	@Override
	public void setStartPosition(int x, int y) {}

	@Override
	public void setCurrentPosition(int x, int y) {}

	@Override
	public void drawSelf(Canvas canvas) {

		/* draw preview */
		this.paint.setColor(Color.GRAY);
		this.paint.setStrokeWidth(4.0f);
		canvas.drawRect(this.left, this.top, this.right, this.bottom, paint);
		canvas.drawBitmap(this.preview, this.left, this.top, null);
		
		
		/* draw area on preview */
		this.paint.setColor(Color.BLACK);
		this.paint.setStrokeWidth(2.0f);
		canvas.drawRect(this.left, this.top, this.right, this.bottom, paint);
		this.paint.setColor(Color.RED);
		this.paint.setStrokeWidth(1.0f);
		canvas.drawRect(this.left + this.offsetX + 1, this.top + this.offsetY + 1, 
				this.left + this.offsetX + this.width - 2, this.top + this.offsetY + this.height - 2, paint);
	}
	
	public void setNavigation(float currentOffsetX, float currentOffsetY, float currentScale) {
		// Offsets are scaled down by five and by the zoom factor; at scale 2 the red rectangle
		// covers half the preview's width and height.
		this.offsetX = currentOffsetX / (5.0f * currentScale);
		this.offsetY = currentOffsetY / (5.0f * currentScale);
		this.width = this.previewWidth / currentScale;
		this.height = this.previewHeight / currentScale;
	}

	@Override
	public RectF getBounds() {
		return null;
	}
}
