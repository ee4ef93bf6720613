/*
 * Keeps one message drawn as one or more instances, each wrapped inside a box, laid along a
 * straight line or laid along a curve, as chosen by the tool's appearance setting. A touch gesture
 * drives it. setStartPosition either grabs an existing instance whose control handle is under the
 * touch (move mode) or appends a new one (create mode). setCurrentPosition then reshapes or shifts
 * that current instance and recomputes its paint. adjustLastInstance gives a too-small instance a
 * default size. drawSelf renders every instance with optional dashed bounds and handles.
 */
package com.quaneno.draw_and_share.graphics;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.quaneno.draw_and_share.tools.AbstractBrushTool;
import com.quaneno.draw_and_share.tools.TextTool;

import java.util.ArrayList;

public class Text extends AbstractGraphic implements Cloneable {
	
	private final static int MODE_CREATE = 0;
	private final static int MODE_MOVE = 1;
	
	private TextPaint textPaint;
	/**
	 * Either MODE_CREATE or MODE_MOVE, decided in setStartPosition and read by setCurrentPosition.
	 */
	private int mode;
	/**
	 * Index into textInstanceArray of the instance being created or moved; setCurrentPosition and
	 * adjustLastInstance rely on it being valid.
	 */
	private int currentInstance;
	private String message;
	private ArrayList<TextSpecification> textInstanceArray = new ArrayList<TextSpecification>();
	private int appearance;
	private int effect;
	private boolean drawControl = true;
	private Bitmap controlBitmap;
	/**
	 * Half the control bitmap's width, so a handle drawn at center minus controlSize is centered
	 * on the instance; also used as the hit radius unit and default size unit.
	 */
	private int controlSize = 0;
	private Paint boundPaint;
	/**
	 * Reused across getBounds calls, so the caller receives this same object each time.
	 */
	private RectF result = new RectF();
	
	public Text() {}
	
	public Text(TextTool tool) {
		super();
		this.textPaint = new TextPaint();
		this.textPaint.setColor(tool.getColor());
		this.textPaint.setTypeface(tool.getTypeface());
		this.textPaint.setAntiAlias(true);
		this.message = tool.getMessage();
		this.appearance = tool.getTextAppearance();
		this.effect = tool.getBrushEffect();
		this.controlBitmap = tool.getControlBitmap();
		// Only the tool constructor sets the paint, bitmap and bound paint; the no-argument
		// constructor leaves them null for clone.
		this.controlSize = this.controlBitmap.getWidth() / 2;
		this.boundPaint = new Paint();
		this.boundPaint.setColor(Color.argb(50, 50, 50, 50));
		this.boundPaint.setStyle(Paint.Style.STROKE);
		this.boundPaint.setStrokeWidth(3.0f);
		this.boundPaint.setAntiAlias(true);
		this.boundPaint.setPathEffect(new DashPathEffect(new float[] { 5.0f, 5.0f }, 1));
	}
	
	/**
	 * Unions each instance's extent into the persistent result rectangle; because result is never
	 * reset, the returned area can only grow across calls. An all-zero RectF counts as empty, so
	 * the first union simply takes the given rectangle.
	 */
	@Override
	public RectF getBounds() {
		switch(this.appearance) {
		case TextTool.BOX_APPEARANCE:
			final float margin = this.controlSize;
			for(TextSpecification instance : this.textInstanceArray) {
				float left = Math.min(instance.startX, instance.endX) - margin;
				float top = Math.min(instance.startY, instance.endY) - margin;
				float right = Math.max(instance.startX, instance.endX) + margin;
				float bottom = Math.max(instance.startY, instance.endY) + margin;
				this.result.union(left, top, right, bottom);
			}
			break;
		case TextTool.LINE_APPEARANCE:
		case TextTool.CURVE_APPEARANCE:
			for(TextSpecification instance : this.textInstanceArray) {
				RectF bounds = new RectF();
				instance.path.computeBounds(bounds, false);
				final float textSize = instance.paint.getTextSize();
				// Pads by whichever is larger, text size or handle radius; the extra textSize on
				// top, right and bottom leaves room for glyphs drawn above and past the path.
				final float pad = Math.max(textSize, this.controlSize);
				bounds.set(
						bounds.left - pad, 
						bounds.top - textSize - pad, 
						bounds.right + textSize + pad, 
						bounds.bottom + textSize + pad);
				this.result.union(bounds);
			}
		}
		return this.result;
	}
	
	//give a too small current instance a default size
	public void adjustLastInstance() {
		// Works on currentInstance, which is the most recently added one right after a create
		// gesture.
		TextSpecification instance = this.textInstanceArray.get(this.currentInstance);
		RectF bounds = new RectF();
		int i;
		switch(this.appearance) {
		case TextTool.BOX_APPEARANCE:
			// Only when both sides are under one handle radius is the box replaced by a square
			// eight handle radii wide centered on the instance center.
			if(Math.abs(instance.endX - instance.startX) < this.controlSize
					&& Math.abs(instance.endY - instance.startY) < this.controlSize) {
				instance.startX = instance.centerX - this.controlSize * 4;
				instance.startY = instance.centerY - this.controlSize * 4;
				instance.endX = instance.centerX + this.controlSize * 4;
				instance.endY = instance.centerY + this.controlSize * 4;
				int width = Math.abs(instance.endX - instance.startX);
				int height = Math.abs(instance.endY - instance.startY);
				TextPaint tp = new TextPaint(this.textPaint);
				StaticLayout layout;
				// Coarse search stops at the first size (1, 11, 21, ... 101) whose wrapped layout
				// is taller than the box; the fine pass then restarts 10 below in steps of 2.
				// Example: first overflow at 41, fine pass tries 31, 33, 35, 37, overflows at 37,
				// and the final size is 35. If nothing overflows, the size ends at 101 and the
				// result is 99.
				for(i = 1; i <= 101; i += 10) {
					tp.setTextSize(i);
					layout = new StaticLayout(this.message, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
					if(layout.getHeight() > height) break;
				}
				int tmpTextSize = (int)(tp.getTextSize() - 10);
				for(i = tmpTextSize; i <= 101; i += 2) {
					tp.setTextSize(i);
					layout = new StaticLayout(this.message, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
					if(layout.getHeight() > height) break;
				}
				tp.setTextSize(tp.getTextSize() - 2);
				this.setEffect(tp);
				instance.paint = tp;
			}
			break;
		case TextTool.LINE_APPEARANCE:
			instance.path.computeBounds(bounds, false);
			if(bounds.width() < this.controlSize && bounds.height() < this.controlSize) {
				Path p = new Path();
				instance.startX = instance.centerX - this.controlSize * 4;
				instance.startY = instance.centerY;
				instance.endX = instance.centerX + this.controlSize * 4;
				instance.endY = instance.centerY;
				p.moveTo(instance.startX, instance.startY);
				p.lineTo(instance.endX, instance.endY);
				instance.path = p;
				final float pathLength = new PathMeasure(instance.path, false).getLength();
				TextPaint tp = new TextPaint(this.textPaint);
				tp.setTextSize(100f);
				float textLength = tp.measureText(this.message);
				// Measures the message at size 100 and scales linearly so it fills 99% of the
				// path. Example: path 400 long, text 800 wide at size 100, size becomes 0.99 × 0.5
				// × 100 = 49.5.
				float textSize = 0.99f * (pathLength / textLength);
				tp.setTextSize(100f * textSize);
				this.setEffect(tp);
				instance.paint = tp;
			}
			break;
		case TextTool.CURVE_APPEARANCE:
			instance.path.computeBounds(bounds, false);
			if(bounds.width() < this.controlSize && bounds.height() < this.controlSize) {
				Path p = new Path();
				// Builds an arch eight handle radii wide: it starts two radii below center on the
				// left, bends up toward the center point and comes back down symmetrically on the
				// right.
				p.moveTo(instance.centerX - this.controlSize * 4, instance.centerY + this.controlSize * 2); 
				p.quadTo(
						instance.centerX - this.controlSize * 4, instance.centerY + this.controlSize * 2,
						instance.centerX - this.controlSize * 2, instance.centerY + this.controlSize);
				p.quadTo(
						instance.centerX, instance.centerY, 
						instance.centerX + this.controlSize * 2, instance.centerY + this.controlSize);
				p.quadTo(
						instance.centerX + this.controlSize * 4, instance.centerY + this.controlSize * 2, 
						instance.centerX + this.controlSize * 4, instance.centerY + this.controlSize * 2);
				instance.path = p;
				final float pathLength = new PathMeasure(instance.path, false).getLength();
				TextPaint tp = new TextPaint(this.textPaint);
				tp.setTextSize(100f);
				float textLength = tp.measureText(this.message);
				float textSize = 0.99f * (pathLength / textLength);
				tp.setTextSize(100f * textSize);
				this.setEffect(tp);
				instance.paint = tp;
			}
			break;
		}
	}
	
	//delete last
	public boolean removeLastInstance() {
		// Removes the newest instance in the list and returns false only when there was nothing to
		// remove; currentInstance is not adjusted.
		boolean result = false;
		if(this.textInstanceArray.size() > 0) {
			this.textInstanceArray.remove(this.textInstanceArray.size() - 1);
			result = true;
		}
		return result;
	}
	
	
	//draw
	@Override
	public void drawSelf(Canvas canvas) {
		for(TextSpecification instance : this.textInstanceArray) {
			switch(this.appearance) {
			case TextTool.BOX_APPEARANCE:
				canvas.save();
				// Translates to the box's top-left corner so the layout can be drawn at the origin
				// regardless of drag direction.
				canvas.translate(Math.min(instance.startX, instance.endX), Math.min(instance.startY, instance.endY));
				if(this.drawControl) {
					canvas.drawRect(0, 0, Math.abs(instance.endX - instance.startX), Math.abs(instance.endY - instance.startY), this.boundPaint);
				}
				// Clipping to the box cuts off any wrapped lines that overflow its height.
				canvas.clipRect(0, 0, Math.abs(instance.endX - instance.startX), Math.abs(instance.endY - instance.startY));
				StaticLayout layout = new StaticLayout(this.message, instance.paint, Math.abs(instance.endX - instance.startX), 
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				layout.draw(canvas);
				canvas.restore();
				break;
			case TextTool.LINE_APPEARANCE:
			case TextTool.CURVE_APPEARANCE:
				RectF bounds = new RectF();
				instance.path.computeBounds(bounds, false);
				final float textSize = instance.paint.getTextSize();
				bounds.set(
						bounds.left - textSize, 
						bounds.top - textSize, 
						bounds.right + textSize, 
						bounds.bottom + textSize);
				canvas.save();
				// REPLACE sets the clip to the padded path bounds alone, discarding any clip
				// already on the canvas; the restore below brings the previous clip back.
				canvas.clipRect(bounds, Region.Op.REPLACE);
				canvas.drawTextOnPath(this.message, instance.path, 0.0f, 0.0f, instance.paint);
				canvas.restore();
				break;
			}
			if(this.drawControl) {
				// The handle bitmap is centered on the instance's center point, which is also the
				// hit-test target in setStartPosition.
				canvas.drawBitmap(this.controlBitmap, instance.centerX - this.controlSize, instance.centerY - this.controlSize, null);
			}
		}
	}
	
	
	//clone
	public Text clone() {
		// The copy has drawControl off, so it never draws handles or dashed bounds; instances are
		// deep-copied through TextSpecification.clone, while textPaint, effect, control bitmap and
		// sizes stay unset.
		Text result = new Text();
		result.appearance = this.appearance;
		result.drawControl = false;
		result.message = this.message;
		ArrayList<Text.TextSpecification> array = new ArrayList<Text.TextSpecification>();
		for(Text.TextSpecification instance : this.textInstanceArray) {
			array.add(instance.clone());
		}
		result.textInstanceArray = array;
		return result;
	}
	
	//set start position
	@Override
	public void setStartPosition(int x, int y) {
		// Records the touch as the previous point; setCurrentPosition reads it as
		// currentX/currentY before overwriting it.
		super.setCurrentPosition(x, y);
		
		// Scans newest to oldest so that, among overlapping handles, the one drawn last wins; the
		// hit area is a square two handle radii from the center on each side.
		for(int i = this.textInstanceArray.size() - 1; i >= 0; --i) {
			TextSpecification instance = this.textInstanceArray.get(i);
			if(x >= instance.centerX - this.controlSize * 2 && x <= instance.centerX + this.controlSize * 2
					&& y >= instance.centerY - this.controlSize * 2 && y <= instance.centerY + this.controlSize * 2) {
				this.mode = Text.MODE_MOVE;
				this.currentInstance = i;
				return;
			}
		}
		
		this.mode = Text.MODE_CREATE;

		TextSpecification instance = new TextSpecification();
		instance.centerX = x;
		instance.centerY = y;
		// Starts from a copy of the tool paint so later per-instance size and mask filter changes
		// do not touch textPaint.
		instance.paint = new TextPaint(this.textPaint);
		switch(this.appearance) {
		case TextTool.BOX_APPEARANCE:
			instance.startX = x;
			instance.startY = y;
			instance.endX = x;
			instance.endY = y;
			break;
		case TextTool.LINE_APPEARANCE:
		// Curve instances keep extending this path in setCurrentPosition, so it must begin with a
		// moveTo at the touch point.
		case TextTool.CURVE_APPEARANCE:
			instance.startX = x;
			instance.startY = y;
			Path path = new Path();
			path.moveTo(x, y);
			instance.path = path;
			break;
		}
		this.textInstanceArray.add(instance);
		this.currentInstance = this.textInstanceArray.size() - 1;
	}
	
	
	//set current position
	@Override
	public void setCurrentPosition(int x, int y) {
		// Assumes setStartPosition ran first so currentInstance and currentX/currentY are set.
		TextSpecification instance = this.textInstanceArray.get(this.currentInstance);
		
		switch(this.mode) {
		case Text.MODE_CREATE:
			switch(this.appearance) {
			case TextTool.BOX_APPEARANCE:
				instance.endX = x;
				instance.endY = y;
				// The handle stays at the box midpoint while dragging; the text size is refitted
				// with the same two-pass search used in adjustLastInstance.
				instance.centerX = (instance.endX + instance.startX) / 2;
				instance.centerY = (instance.endY + instance.startY) / 2;
				int i;
				int width = Math.abs(instance.endX - instance.startX);
				int height = Math.abs(instance.endY - instance.startY);
				TextPaint tp = new TextPaint(this.textPaint);
				StaticLayout layout;
				for(i = 1; i <= 101; i += 10) {
					tp.setTextSize(i);
					layout = new StaticLayout(this.message, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
					if(layout.getHeight() > height) break;
				}
				int tmpTextSize = (int)(tp.getTextSize() - 10);
				for(i = tmpTextSize; i <= 101; i += 2) {
					tp.setTextSize(i);
					layout = new StaticLayout(this.message, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
					if(layout.getHeight() > height) break;
				}
				tp.setTextSize(tp.getTextSize() - 2);
				this.setEffect(tp);
				instance.paint = tp;
				break;
			case TextTool.LINE_APPEARANCE:
				// The straight line is rebuilt from the start point on every move, and the handle
				// is placed at the point halfway along its length, read from the translation part
				// of the PathMeasure matrix.
				Path p = new Path();
				p.moveTo(instance.startX, instance.startY);
				p.lineTo(x, y);
				instance.path = p;
				PathMeasure pathMeasure = new PathMeasure(instance.path, false);
				final float pathLength = pathMeasure.getLength();
				Matrix matrix = new Matrix();
				pathMeasure.getMatrix(pathLength / 2.0f, matrix, PathMeasure.POSITION_MATRIX_FLAG);
				float[] values = new float[9];
				matrix.getValues(values);
				instance.centerX = (int)values[Matrix.MTRANS_X];
				instance.centerY = (int)values[Matrix.MTRANS_Y];
				tp = new TextPaint(this.textPaint);
				tp.setTextSize(100f);
				float textLength = tp.measureText(this.message);
				float textSize = 0.99f * (pathLength / textLength);
				tp.setTextSize(100f * textSize);
				this.setEffect(tp);
				instance.paint = tp;
				break;
			case TextTool.CURVE_APPEARANCE:
				// Appends a quadratic segment whose control point is the previous touch and whose
				// end is the midpoint between previous and current touches, giving a smooth curve
				// through the samples.
				instance.path.quadTo(this.currentX, this.currentY, (this.currentX + x) / 2f, (this.currentY + y) / 2f);
				pathMeasure = new PathMeasure(instance.path, false);
				final float pathLength1 = pathMeasure.getLength();
				matrix = new Matrix();
				pathMeasure.getMatrix(pathLength1 / 2.0f, matrix, PathMeasure.POSITION_MATRIX_FLAG);
				values = new float[9];
				matrix.getValues(values);
				instance.centerX = (int)values[Matrix.MTRANS_X];
				instance.centerY = (int)values[Matrix.MTRANS_Y];
				tp = new TextPaint(this.textPaint);
				tp.setTextSize(100f);
				float textLength1 = tp.measureText(this.message);
				float textSize1 = 0.99f * (pathLength1 / textLength1);
				tp.setTextSize(100f * textSize1);
				this.setEffect(tp);
				instance.paint = tp;
				break;
			}
			break;
		case Text.MODE_MOVE:
			// The delta is relative to the previous touch, which is why super.setCurrentPosition
			// runs only at the end of this method.
			final int changeX = x - this.currentX;
			final int changeY = y - this.currentY;
			switch(this.appearance) {
			case TextTool.BOX_APPEARANCE:
				instance.startX += changeX;
				instance.startY += changeY;
				instance.endX += changeX;
				instance.endY += changeY;
				instance.centerX += changeX;
				instance.centerY += changeY;
				break;
			case TextTool.LINE_APPEARANCE:
			case TextTool.CURVE_APPEARANCE:
				instance.path.offset(changeX, changeY);
				instance.centerX += changeX;
				instance.centerY += changeY;
				break;
			}
			break;
		}
		
		super.setCurrentPosition(x, y);
	}
	
	/**
	 * Attaches a mask filter scaled to the text size so the effect looks alike at any size;
	 * effects other than the listed five leave the paint without a filter. Example: size 60 with
	 * BLUR_BRUSH2 gives a blur radius of 4.
	 */
	private void setEffect(TextPaint tp) {
		final float textSize = tp.getTextSize();
		switch(this.effect) {
		case AbstractBrushTool.EMBOSS_BRUSH5:
			tp.setMaskFilter(
					new EmbossMaskFilter(new float[] { 1.0f, 1.0f, 1.0f }, 0.4f, 8.0f, textSize / 25.0f));
			break;
		case AbstractBrushTool.EMBOSS_BRUSH10:
			tp.setMaskFilter(
					new EmbossMaskFilter(new float[] { 1.0f, 1.0f, 1.0f }, 0.4f, 8.0f, textSize / 20.0f));
			break;
		case AbstractBrushTool.BLUR_BRUSH2:
			tp.setMaskFilter(
					new BlurMaskFilter(textSize / 15.0f, BlurMaskFilter.Blur.NORMAL));
			break;
		case AbstractBrushTool.BLUR_BRUSH5:
			tp.setMaskFilter(
					new BlurMaskFilter(textSize / 30.0f, BlurMaskFilter.Blur.NORMAL));
			break;
		case AbstractBrushTool.BLUR_BRUSH10:
			tp.setMaskFilter(
					new BlurMaskFilter(textSize / 50.0f, BlurMaskFilter.Blur.NORMAL));
			break;
		}
	}
	
	public void drawControl(boolean isDraw) {
		this.drawControl = isDraw;
	}
	
	/**
	 * Per-instance geometry: start/end are box corners or line endpoints (curves set only start),
	 * center is the handle position, and path is set only for line and curve instances.
	 */
	private class TextSpecification {
		public int startX;
		public int startY;
		public int endX;
		public int endY;
		public int centerX;
		public int centerY;
		public TextPaint paint;
		public Path path;
		
		public TextSpecification clone() {
			TextSpecification result = new TextSpecification();
			result.centerX = this.centerX;
			result.centerY = this.centerY;
			result.endX = this.endX;
			result.endY = this.endY;
			result.startX = this.startX;
			result.startY = this.startY;
			// Paint and path are copied rather than shared, so editing the original cannot alter a
			// clone; null stays null.
			result.paint = this.paint != null ? new TextPaint(this.paint) : this.paint;
			result.path = this.path != null ? new Path(this.path) : this.path;
			return result;
		}
	}
	
}
