/*
 * Shows the color picker's marker: when enabled, a ring in the picked color at the screen
 * position, framed by thin black circles. The touched point kept in currentX and currentY is
 * separate from that screen position, and callers set each.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Dropper extends AbstractGraphic {

	private boolean drawMarker = false;
	
	private Paint paint;
	private Paint borderPaint;
	private int radius;
	private int color;
	private int screenX;
	private int screenY;
	
	public Dropper(int radius){
		super();
		this.radius = radius;
		this.paint = new Paint();
		paint.setAntiAlias(true);
		// A stroke half the radius wide, centered on the radius, spans 0.75 to 1.25 times it.
		// Radius 20 fills 15 to 25, exactly where the two black circles are drawn.
		paint.setStrokeWidth(radius/2.0f);
		paint.setStyle(Paint.Style.STROKE);
		
		this.borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(1);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
	}
	@Override
	public void drawSelf(Canvas canvas) {
		if (drawMarker) {
			paint.setColor(this.color);
			canvas.drawCircle(screenX, screenY, radius, paint);
			canvas.drawCircle(screenX, screenY, radius*5/4.0f, borderPaint);
			canvas.drawCircle(screenX, screenY, radius*3/4.0f, borderPaint);
		}
	}
	@Override
	public void setStartPosition(int startX, int startY) {
		this.currentX = startX;
		this.currentY = startY;
	}
	@Override
	public RectF getBounds() {
		// No rectangle is given; callers get null.
		return null;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setScreenX(int screenX) {
		this.screenX = screenX;
	}
	public void setScreenY(int screenY) {
		this.screenY = screenY;
	}
	public int getScreenX() {
		return screenX;
	}
	public int getScreenY() {
		return screenY;
	}
	public void setDrawMarker(boolean drawMarker) {
		this.drawMarker = drawMarker;
	}
	public int getCurrentX() {
		return currentX;
	}
	public int getCurrentY() {
		return currentY;
	}

}
