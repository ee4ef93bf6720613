/*
 * Draws a rubber-band shape between the touch-down point and the current point: a rectangle, oval,
 * line, rounded rectangle or arrow, outlined or filled. The constructor sets the shape id and
 * stroke width before it builds the paint, because initPaint picks the paint style from the shape
 * id. The brush effect then adds an emboss or blur mask. setStartPosition clears the stored bounds
 * and each setCurrentPosition widens them. drawSelf clips to those bounds, grown for the stroke
 * and the arrow barbs, before drawing.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.ShapeTool;

public class Shape extends AbstractGraphic implements Cloneable{

	private Paint paint;
	private int shapeID = ShapeTool.CIRC_SHAPE;

	private RectF bounds = new RectF();

	private int strokeWidth;

	public Shape(ShapeTool tool) {
		super();
		shapeID = tool.getShapeNum();
		// A zero width from the tool is raised to 1.
		strokeWidth = (tool.getStrokeWidth() == 0) ? 1 : tool.getStrokeWidth();
		int brushEffect = tool.getBrushEffect();
		switch (brushEffect) {
		case AbstractBrushTool.NORMAL_BRUSH:
			this.paint = initPaint(tool);
			break;
		case AbstractBrushTool.EMBOSS_BRUSH5: {
			this.paint = initPaint(tool);
			this.paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 },
					0.4f, 8, (float) strokeWidth / 10));
			break;
		}
		case AbstractBrushTool.EMBOSS_BRUSH10: {
			this.paint = initPaint(tool);
			this.paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 },
					0.4f, 8, (float) strokeWidth / 4));
			break;
		}
		case AbstractBrushTool.BLUR_BRUSH2: {
			this.paint = initPaint(tool);
			this.paint.setMaskFilter(new BlurMaskFilter((float) strokeWidth / 2,
					BlurMaskFilter.Blur.NORMAL));
			break;
		}
		case AbstractBrushTool.BLUR_BRUSH5: {
			this.paint = initPaint(tool);
			this.paint.setMaskFilter(new BlurMaskFilter((float) strokeWidth / 5,
					BlurMaskFilter.Blur.NORMAL));
			break;
		}
		case AbstractBrushTool.BLUR_BRUSH10: {
			this.paint = initPaint(tool);
			this.paint.setMaskFilter(new BlurMaskFilter((float) strokeWidth / 10,
					BlurMaskFilter.Blur.NORMAL));
			break;
		}
		}
	}

	private Paint initPaint(ShapeTool tool) {
		Paint mPaint = new Paint();
		mPaint.setColor(tool.getColor());
		mPaint.setStrokeWidth(strokeWidth);
		Paint.Style style;
		// Line, arrow and the unfilled outlines are only stroked; every other id is filled and
		// stroked.
		if (shapeID == ShapeTool.CIRC_SHAPE || shapeID == ShapeTool.LINE_SHAPE || shapeID == ShapeTool.RECT_SHAPE
				|| shapeID == ShapeTool.ROUND_RECT_SHAPE || shapeID == ShapeTool.ARROW_SHAPE) {
			style = Paint.Style.STROKE;
		} else {
			style = Paint.Style.FILL_AND_STROKE;
		}
		mPaint.setStyle(style);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		return mPaint;
	}

	public Shape() {
	}

	@Override
	public void drawSelf(Canvas canvas) {
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(getBounds());
		float cornerRadius = 0;
		switch (this.shapeID) {
		case ShapeTool.RECT_SHAPE:
		case ShapeTool.FILL_RECT_SHAPE:
			// min and max order the corners, so a drag up or left draws the same box as a drag
			// down or right.
			canvas.drawRect(Math.min(startX, currentX),
					Math.min(startY, currentY), Math.max(startX, currentX),
					Math.max(startY, currentY), paint);
			break;
		case ShapeTool.CIRC_SHAPE:
		case ShapeTool.FILL_CIRC_SHAPE:
			canvas.drawOval(new RectF(Math.min(startX, currentX),
					Math.min(startY, currentY), Math.max(startX, currentX),
					Math.max(startY, currentY)), paint);
			break;
		case ShapeTool.LINE_SHAPE:
			canvas.drawLine(startX, startY, currentX, currentY, paint);
			break;
		case ShapeTool.ROUND_RECT_SHAPE:
		case ShapeTool.FILL_ROUND_RECT_SHAPE:
			// Corners are rounded by an eighth of the shorter side, so an 80 by 40 box gets a
			// radius of 5.
			cornerRadius = (float) Math.min(Math.abs(currentX - startX),
					Math.abs(currentY - startY)) / 8;
			canvas.drawRoundRect(new RectF(Math.min(startX, currentX),
					Math.min(startY, currentY), Math.max(startX, currentX),
					Math.max(startY, currentY)), cornerRadius, cornerRadius, paint);
			break;
		case ShapeTool.ARROW_SHAPE:
			// N, a fifth of the arrow's length, is the barb length. (m,p) is the point a fifth of
			// the way back from the tip toward the start, measured from the tip.
			float N = (float) Math
					.sqrt((currentX - startX) / 5.0F * ((currentX - startX) / 5.0F)
									+ (currentY - startY) / 5.0F * ((currentY - startY) / 5.0F));
			float n = N / 4;
			float m = (startX - currentX) / 5.0F;
			float p = (startY - currentY) / 5.0F;
			float A = -2 * m;
			float B = -2 * p;
			// Each barb end (x,y), measured from the tip, lies at distance N from the tip and n
			// from (m,p). Subtracting the two circle equations leaves the line A*x + B*y = C.
			float C = n * n - N * N - m * m - p * p;
			float x1, y1, x2, y2;
			// A is zero when the arrow is vertical. The line then gives y directly, and the two
			// ends sit at plus and minus x on the circle.
			if (Math.abs(A) == 0.0F) {
				y1 = C / B;
				y2 = y1;
				x1 = (float) Math.sqrt(N * N - y1 * y1);
				x2 = -x1;
			} else {
				// Otherwise x = (C - B*y)/A is put into x*x + y*y = N*N, which gives a quadratic
				// in y whose two roots are the two barbs. For an arrow from (0,0) to (100,0): N =
				// 20, n = 5, C = -775, y is about plus or minus 4.96 and x is -19.375, so the
				// barbs end near (80.6, ±5).
				float A1 = 1.0F + (B * B / (A * A));
				float B1 = -(2 * C * B / (A * A));
				float C1 = (C * C) / (A * A) - N * N;
				y1 = (float) ((-B1 + Math.sqrt(B1 * B1 - 4 * A1 * C1)) / (2 * A1));
				y2 = (float) ((-B1 - Math.sqrt(B1 * B1 - 4 * A1 * C1)) / (2 * A1));
				x1 = (C  - B * y1) / A ;
				x2 = (C  - B * y2) / A ;
			}

			// The ends were found relative to the tip, so they are shifted onto it.
			y1 += currentY;
			y2 += currentY;
			x1 += currentX;
			x2 += currentX;
			canvas.drawLine(x1, y1, currentX, currentY, paint);
			canvas.drawLine(x2, y2, currentX, currentY, paint);
			canvas.drawLine(startX, startY, currentX, currentY, paint);
			break;
		}
		canvas.restore();
	}

	public RectF getArrowBounds() {
		// The barbs lie within a fifth of the arrow's length from its tip.
		float barb = (float) Math.hypot(currentX - startX, currentY - startY) / 5;
		return new RectF(Math.min(currentX, startX) - barb, Math.min(currentY,
				startY) - barb, Math.max(currentX, startX) + barb, Math.max(
				currentY, startY) + barb);
	}

	@Override
	public RectF getBounds() {
		RectF dirty;
		// A copy is returned, so widening it leaves the stored bounds unchanged.
		dirty = new RectF(bounds);
		if (shapeID == ShapeTool.ARROW_SHAPE) {
			// Arrow barbs can reach outside the drag box, up to a fifth of the arrow's length from
			// its tip. No arrow of the drag is longer than the box's diagonal, so the box is
			// widened by a fifth of that.
			float barb = (float) Math.hypot(dirty.width(), dirty.height()) / 5;
			dirty.inset(-barb, -barb);
		}
		// Example: an arrow with bounds 0,0 to 30,40 has a 50 diagonal, so it grows by 10 for the
		// barbs, then by a stroke width of 4, giving -14,-14 to 44,54.
		dirty.left -= strokeWidth;
		dirty.top -= strokeWidth;
		dirty.right += strokeWidth;
		dirty.bottom += strokeWidth;
		return dirty;
	}

	@Override
	public Shape clone() {
		// Every field is copied, with the paint and bounds as new objects, so later changes to the
		// original do not alter the copy.
		Shape result = new Shape();
		result.currentX = this.currentX;
		result.currentY = this.currentY;
		result.startX = this.startX;
		result.startY = this.startY;
		result.shapeID = this.shapeID;
		result.paint = (paint != null) ? (new Paint(paint)) : null;
		result.bounds = (bounds != null) ? (new RectF(bounds)) : null;
		result.strokeWidth = this.strokeWidth;
		return result;
	}

	@Override
	public void setStartPosition(int startX, int startY) {
		super.setStartPosition(startX, startY);
		// Empty bounds tell setCurrentPosition to restart the box at the new start point.
		bounds.setEmpty();
	}

	@Override
	public void setCurrentPosition(int currentX, int currentY) {
		super.setCurrentPosition(currentX, currentY);

		// The box covers every position seen in the drag, so old frames of the rubber band get
		// erased. It starts at the start point and takes each point, so a drag kept straight
		// across or down, whose box has no area, still counts.
		if (bounds.width() == 0 && bounds.height() == 0)
			bounds.set(startX, startY, startX, startY);
		bounds.union(this.currentX, this.currentY);
		
	}
}
