/*
 * Records one freehand stroke as a smoothed path and draws it in one of two ways: as a stroked
 * line, optionally with a blur or emboss mask, or as a tinted spray bitmap stamped along the path.
 * The constructor copies colour, width and effect from a BrushTool. setStartPosition begins a
 * stroke, and each setCurrentPosition call adds a quadratic segment and grows a clip box that
 * covers the touched points. drawSelf draws only inside that box. The no-argument constructor sets
 * no paint or path; clone uses it and then fills the fields in.
 */
package com.quaneno.draw_and_share.graphics;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.quaneno.draw_and_share.tools.AbstractBrushTool;
import com.quaneno.draw_and_share.tools.BrushTool;

public class Brush extends AbstractGraphic implements Cloneable {

	private Paint paint;
	/**
	 * Width in pixels, at least 1: a tool width of 0 is raised to 1, so the spray bitmap is never
	 * scaled to zero size.
	 */
	private int strokeWidth;
	private Path path;
	private int effect;
	/**
	 * Set only for the spray effects, which leave paint null; the stroked effects leave this null
	 * instead.
	 */
	private Bitmap pattern;
	/**
	 * Union of boxes around every touched point, padded by strokeWidth; drawSelf clips to it.
	 */
	private Rect rect = new Rect();
	/**
	 * Previous touch point, used as the control point of the next curve segment.
	 */
	private int oldX;
	private int oldY;
	/**
	 * Holds only the latest segment, so its bounds can be measured apart from the whole path.
	 */
	private Path pathSegment = new Path();
	private RectF segmentBound = new RectF();
	
	public Brush() {
	}
	
	public Brush(BrushTool brush) {
		effect = brush.getBrushEffect();
		strokeWidth = brush.getStrokeWidth() == 0 ? 1 : brush.getStrokeWidth();
		// An effect not listed here leaves both paint and pattern null, and drawSelf then draws
		// nothing for it.
		switch (effect) {
			case AbstractBrushTool.NORMAL_BRUSH:
				paint = initPaint(brush);
				break;
			case AbstractBrushTool.EMBOSS_BRUSH5:
				paint = initPaint(brush);
				// The last argument is the blur radius: a tenth of the width here and a quarter in
				// the next case, so width 20 gives 2 and 5.
				paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 8, strokeWidth / 10.0f));
				break;
			case AbstractBrushTool.EMBOSS_BRUSH10:
				paint = initPaint(brush);
				paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 8, strokeWidth / 4.0f));
				break;
			case AbstractBrushTool.BLUR_BRUSH2:
				paint = initPaint(brush);
				// The blur radius is the width divided by 2, 5 or 10 for the three blur effects:
				// width 20 gives 10, 4 or 2.
				paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 2.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case AbstractBrushTool.BLUR_BRUSH5:
				paint = initPaint(brush);
				paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 5.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case AbstractBrushTool.BLUR_BRUSH10:
				paint = initPaint(brush);
				paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 10.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case AbstractBrushTool.SPRAY_BRUSH1:
			case AbstractBrushTool.SPRAY_BRUSH2:
			case AbstractBrushTool.SPRAY_BRUSH3:
				pattern = brush.getSprayPattern();
				// The pattern is scaled to a square with sides equal to the stroke width, then
				// tinted with the tool colour.
				pattern = Bitmap.createScaledBitmap(pattern, strokeWidth, strokeWidth, true);
				pattern = toTransparency(pattern, brush.getColor(), false);
				break;
		}
		// The path is created for every effect, so setStartPosition can always reset it.
		path = new Path();
	}

	private Paint initPaint(BrushTool brush) {
		Paint mPaint = new Paint();
		mPaint.setColor(brush.getColor());
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		return mPaint;
	}
	
	@Override
	public void drawSelf(Canvas canvas) {
		// Saves only the clip, so restore undoes the REPLACE clip below and later graphics are not
		// limited by it.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// REPLACE ignores any clip already on the canvas and keeps drawing inside this stroke's
		// padded box; until the first move the box is empty, so nothing is drawn.
		canvas.clipRect(rect, Region.Op.REPLACE);
		switch (effect) {
			case AbstractBrushTool.NORMAL_BRUSH:
			case AbstractBrushTool.EMBOSS_BRUSH5:
			case AbstractBrushTool.EMBOSS_BRUSH10:
			case AbstractBrushTool.BLUR_BRUSH2:
			case AbstractBrushTool.BLUR_BRUSH5:
			case AbstractBrushTool.BLUR_BRUSH10:
				canvas.drawPath(path, paint);
				break;
			case AbstractBrushTool.SPRAY_BRUSH1:
			case AbstractBrushTool.SPRAY_BRUSH2:
			case AbstractBrushTool.SPRAY_BRUSH3:
				drawBitmapAlongPath(path, pattern, canvas);
				break;
		}
		canvas.restore();
	}

	/**
	 * Stamps the bitmap at points spaced along the path. Only the position flag is used, so stamps
	 * are not rotated. A 30-pixel pattern gives bmSize 16 as the centring offset and a stamp every
	 * 16/6 = 2.67 pixels; an empty path has length 0 and draws nothing.
	 */
	void drawBitmapAlongPath(Path path, Bitmap bm, Canvas canvas) {
		Matrix matrix = new Matrix();
		PathMeasure measure = new PathMeasure(path, false);
		float length = measure.getLength();
		float bmSize = bm.getWidth() / 2 + 1;
		float steps = bmSize / 6.0f;
		for (float f = 0.0f; f < length; f += steps) {
			measure.getMatrix(f, matrix, PathMeasure.POSITION_MATRIX_FLAG);
			matrix.preTranslate(-bmSize, -bmSize);
			canvas.drawBitmap(bm, matrix, null);
		}
	}
	
	// Fills the pattern with the given colour; its alpha comes from the pattern's brightness
	private Bitmap toTransparency(Bitmap bitmap, int color, boolean emboss) {
		int width =  bitmap.getWidth();
		int height = bitmap.getHeight();
		// The alpha byte is quartered, so an opaque colour gives alp 63.
		int alp = color >> 24 & 0xFF;
		alp /= 4;
		int red = color >> 16 & 0xFF;
		int grn = color >> 8 & 0xFF;
		int blu = color & 0xFF;
		float koef = alp / 255.0f;
		// The RGB rows ignore the source and output the fixed colour. With emboss false, ac is 0
		// and alpha = koef*(R+G+B)/3, so a white pattern pixel gets alpha 63 and a black one 0.
		// With emboss true this is inverted: black gets alp and white gets 0.
		float m = koef * (emboss ? -0.333333f : 0.333333f);
		float ac = alp * (emboss ? 1 : 0); 
		float[] colorMatrix = new float[] {
				   0,   0,   0, 0, red,
				   0,   0,   0, 0, grn,
				   0,   0,   0, 0, blu,
				   m,   m,   m, 0, ac
				};
		Bitmap resultImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultImg);
		Paint mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		// SRC writes the filtered pixels as they are instead of blending them over the blank
		// bitmap.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(bitmap, 0, 0, mPaint);
		return resultImg;
	}
	
	public void setPath(Path path) {
		this.path = path;
	}
	
	/**
	 * Starts a new stroke by clearing the path, the segment and the clip box, so a reused Brush
	 * drops its previous stroke.
	 */
	@Override
	public void setStartPosition(int x, int y) {
		super.setStartPosition(x, y);
		oldX = x;
		oldY = y;
		path.reset();
		path.moveTo(startX, startY);
		pathSegment.reset();
		pathSegment.moveTo(startX, startY);
		rect.setEmpty();
	}
	
	@Override
	public void setCurrentPosition(int x, int y) {
		super.setCurrentPosition(x, y);
		// Each segment curves toward the midpoint between the previous point and the new one, with
		// the previous point as control: from (0,0) to (10,20) it ends at (5,10).
		pathSegment.quadTo(oldX, oldY, (oldX + x) / 2f, (oldY + y) / 2f);
		// The segment's bounds are taken, then the segment restarts at the midpoint, so the next
		// call measures only its own piece.
		pathSegment.computeBounds(segmentBound, false);
		pathSegment.reset();
		pathSegment.moveTo((oldX + x) / 2f, (oldY + y) / 2f);
		path.quadTo(oldX, oldY, (oldX + x) / 2f, (oldY + y) / 2f);
		// Adds both points, padded by strokeWidth on every side: (10,10) and (30,20) with width 5
		// add the box from 5,5 to 35,25.
		rect.union(Math.min(x, oldX) - strokeWidth, Math.min(y, oldY) - strokeWidth,
				Math.max(x, oldX) + strokeWidth, Math.max(y, oldY) + strokeWidth);
		oldX = x;
		oldY = y;
	}

	/**
	 * Bounds of the latest segment only; the same RectF is returned every time and overwritten by
	 * the next move.
	 */
	public RectF getPathBounds() {
		return segmentBound;
	}
	
	/**
	 * Bounds of the whole path padded by strokeWidth, returned in a new RectF on each call.
	 */
	@Override
	public RectF getBounds() {
		RectF bounds = new RectF();
		path.computeBounds(bounds, false);
		// An empty path keeps empty bounds instead of growing into a strokeWidth-sized box; a
		// straight horizontal or vertical stroke, whose bounds have no area, still grows.
		if (!path.isEmpty()) {
			bounds.left = bounds.left - strokeWidth;
			bounds.top = bounds.top - strokeWidth;
 			bounds.right = bounds.right + strokeWidth;
			bounds.bottom = bounds.bottom + strokeWidth;
		}
		return bounds;
	}

	@Override
	public Brush clone() {
		Brush clone = new Brush();
		clone.paint = paint != null ? new Paint(paint) : null;
		clone.strokeWidth = strokeWidth;
		clone.effect = effect;
		clone.rect = rect != null ? new Rect(rect) : null;
		clone.path = path != null ? new Path(path) : null;
		clone.pattern = pattern != null ? Bitmap.createBitmap(pattern) : null;
		return clone;
	}
	
}
