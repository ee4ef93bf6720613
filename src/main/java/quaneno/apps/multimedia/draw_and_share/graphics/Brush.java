/*
 * Records a freehand stroke and draws it with a paint effect or a stamped spray bitmap.
 * `setStartPosition` resets the path, and each `setCurrentPosition` adds a smoothed segment and
 * grows a clip rectangle. `drawSelf` then clips to that rectangle and draws through `paint`, or,
 * for spray effects, stamps `pattern` along the path. The effect and stroke width are fixed when
 * the brush is built from a `BrushTool`. `clone` produces an independent copy of the drawing
 * state.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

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

import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.BrushTool;

public class Brush extends AbstractGraphic implements Cloneable {

	private Paint paint;
	private Rect rect;
	/**
	 * `rect` is the padded area the stroke has covered so far, and `drawSelf` clips to it.
	 */
	private int effect, strokeWidth;

	private Path path, pathSegment;
	private RectF segmentBound;

	/**
	 * Only spray effects set `pattern`, and they leave `paint` null, so `drawSelf` picks one or
	 * the other by `effect`.
	 */
	private Bitmap pattern;

	/**
	 * The previous touch point, which serves as the control point of the next curve.
	 */
	private int oldX, oldY;

	/**
	 * Leaves `path` null; the `BrushTool` constructor, `setPath` or `clone` supply it.
	 */
	public Brush() {
		rect = new Rect();
		pathSegment = new Path();
		segmentBound = new RectF();
	}

	public Brush(BrushTool tool) {
		this();
		effect = tool.getBrushEffect();
		// A width of 0 is raised to 1, which keeps both the filter radii and the scaled spray
		// bitmap above zero.
		strokeWidth = (tool.getStrokeWidth() == 0) ? 1 : tool.getStrokeWidth();
		switch (effect) {
			case AbstractBrushTool.NORMAL_BRUSH:
				paint = initPaint(tool);
				break;
			case AbstractBrushTool.EMBOSS_BRUSH5:
				paint = initPaint(tool);
				// Emboss and blur radii grow with the stroke width. For example, width 20 gives
				// blur 10 for BLUR_BRUSH2 and 4 for BLUR_BRUSH5.
				paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 8, strokeWidth / 10.0f));
				break;
			case AbstractBrushTool.EMBOSS_BRUSH10:
				paint = initPaint(tool);
				paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 8, strokeWidth / 4.0f));
				break;
			case AbstractBrushTool.BLUR_BRUSH2:
				paint = initPaint(tool);
				paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 2.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case AbstractBrushTool.BLUR_BRUSH5:
				paint = initPaint(tool);
				paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 5.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case AbstractBrushTool.BLUR_BRUSH10:
				paint = initPaint(tool);
				paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 10.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case AbstractBrushTool.SPRAY_BRUSH1:
			case AbstractBrushTool.SPRAY_BRUSH2:
			case AbstractBrushTool.SPRAY_BRUSH3:
				pattern = tool.getSprayPattern();
				// The spray pattern is scaled to a strokeWidth × strokeWidth square and then
				// tinted with the tool color.
				pattern = Bitmap.createScaledBitmap(pattern, strokeWidth, strokeWidth, true);
				pattern = toTransparency(pattern, tool.getColor(), false);
				break;
		}
		path = new Path();
	}

	private Paint initPaint(BrushTool tool) {
		Paint mPaint = new Paint();
		mPaint.setColor(tool.getColor());
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		return mPaint;
	}

	public void drawSelf(Canvas c) {
		// Saving and restoring around `clipRect` keeps the clip from leaking into later draws on
		// the same canvas. Right after `setStartPosition`, `rect` is empty, so nothing is drawn
		// until the first move.
		c.save(Canvas.CLIP_SAVE_FLAG);
		c.clipRect(rect);
		switch (effect) {
			case AbstractBrushTool.NORMAL_BRUSH:
			case AbstractBrushTool.EMBOSS_BRUSH5:
			case AbstractBrushTool.EMBOSS_BRUSH10:
			case AbstractBrushTool.BLUR_BRUSH2:
			case AbstractBrushTool.BLUR_BRUSH5:
			case AbstractBrushTool.BLUR_BRUSH10:
				c.drawPath(path, paint);
				break;
			case AbstractBrushTool.SPRAY_BRUSH1:
			case AbstractBrushTool.SPRAY_BRUSH2:
			case AbstractBrushTool.SPRAY_BRUSH3:
				drawBitmapAlongPath(path, pattern, c);
				break;
		}
		c.restore();
	}

	/**
	 * Stamps `bitmap` along the path every w/6 pixels, with the position taken from `PathMeasure`
	 * and no rotation. For example, a 20 px bitmap gives w = 20 / 2 + 1 = 11, so it steps about
	 * 1.83 px. `preTranslate` by -w roughly centres each stamp on the point. A zero-length path
	 * stamps nothing.
	 */
	void drawBitmapAlongPath(Path path, Bitmap bitmap, Canvas c) {
		Matrix matrix = new Matrix();
		PathMeasure measure = new PathMeasure(path, false);
		float polygonLength = measure.getLength();
		float w = bitmap.getWidth() / 2 + 1;
		for (float i = 0; i < polygonLength; i += w / 6.0f) {
			measure.getMatrix(i, matrix, PathMeasure.POSITION_MATRIX_FLAG);
			matrix.preTranslate(-w, -w);
			c.drawBitmap(bitmap, matrix, null);
		}
	}

	/**
	 * Recolors every pixel to the RGB of `newColor` and derives its alpha from the source
	 * brightness. For example, with color alpha 255, a = 63, so a white pixel (sum 765) gets alpha
	 * 63/255/3 * 765 = 63 and a black pixel gets 0. `inverse` flips this to a minus that value.
	 */
	private Bitmap toTransparency(Bitmap bitmap, int newColor, boolean inverse) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int a = ((newColor >> 24) & 0xff) / 4, r = ((newColor >> 16) & 0xff), g = ((newColor >> 8) & 0xff), b = (newColor & 0xff);

		float mat = (a / 255.f) * (inverse ? -0.333333f : 0.333333f);
		float mata = (inverse ? 1.0f * a : 0.0f);
		// 4×5 color matrix in row order R, G, B, A: the first three rows are constant color
		// offsets, and alpha is a weighted sum of the source R, G and B plus `mata`.
		float mycm[] = { 0.0f, 0.0f, 0.0f, 0.0f, r * 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, g * 1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
				b * 1.0f, mat, mat, mat, 0.0f, mata, };

		Bitmap mybitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mybitmap);
		Paint mypaint = new Paint();
		mypaint.setFilterBitmap(true);
		// SRC replaces the blank pixels of the new bitmap outright instead of blending onto them.
		mypaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mypaint.setColorFilter(new ColorMatrixColorFilter(mycm));
		c.drawBitmap(bitmap, 0, 0, mypaint);

		return mybitmap;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setStartPosition(int x, int y) {
		super.setStartPosition(x, y);
		oldX = x;
		oldY = y;
		// Each new start discards the previous stroke, so one `Brush` holds a single stroke.
		path.reset();
		path.moveTo(startX, startY);
		pathSegment.reset();
		pathSegment.moveTo(startX, startY);
		rect.setEmpty();
	}

	public void setCurrentPosition(int x, int y) {
		super.setCurrentPosition(x, y);
		// Smooths the stroke by curving from the last midpoint through the previous point to the
		// new midpoint. For example, old (0,0) and new (10,20) end the curve at (5,10).
		pathSegment.quadTo(oldX, oldY, (oldX + x) / 2.0f, (oldY + y) / 2.0f);
		// `segmentBound` covers only this new segment, and the segment then restarts at the
		// midpoint so the next call measures just its own piece.
		pathSegment.computeBounds(segmentBound, false);
		pathSegment.reset();
		pathSegment.moveTo((oldX + x) / 2.0f, (oldY + y) / 2.0f);
		path.quadTo(oldX, oldY, (oldX + x) / 2.0f, (oldY + y) / 2.0f);
		// Pads by a full stroke width on each side. For example, (0,0) to (10,20) at width 4
		// unions (-4,-4,14,24).
		rect.union(Math.min(x, oldX) - strokeWidth, Math.min(y, oldY) - strokeWidth, Math.max(x, oldX) + strokeWidth,
				Math.max(y, oldY) + strokeWidth);
		oldX = x;
		oldY = y;
	}

	/**
	 * Returns the shared `segmentBound` object, which the next `setCurrentPosition` overwrites.
	 */
	public RectF getPathBounds() {
		return segmentBound;
	}

	public RectF getBounds() {
		RectF rect = new RectF();
		path.computeBounds(rect, false);
		// An empty path stays empty and is not padded; a straight horizontal or vertical stroke,
		// whose bounds have no area, is.
		if (!path.isEmpty()) {
			rect.left -= strokeWidth;
			rect.top -= strokeWidth;
			rect.right += strokeWidth;
			rect.bottom += strokeWidth;
		}
		return rect;
	}

	@Override
	public Brush clone() {
		Brush clone = new Brush();
		clone.paint = (paint != null) ? new Paint(paint) : null;
		clone.strokeWidth = strokeWidth;
		clone.effect = effect;
		clone.rect = (rect != null) ? new Rect(rect) : null;
		clone.path = (path != null) ? new Path(path) : null;
		clone.pattern = (pattern != null) ? Bitmap.createBitmap(pattern) : null;
		return clone;
	}

}
