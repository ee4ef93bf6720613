/*
 * Keeps one text graphic that can hold several placed copies of the same message, laid out in a
 * box, along a straight line or along a freehand curve depending on the chosen appearance. A press
 * goes to setStartPosition, which either grabs an existing copy by its center handle or starts a
 * new copy. Later drags go to setCurrentPosition, which reshapes or moves that copy and refits its
 * text size. adjustLastInstance turns a copy smaller than the handle into a default-sized shape.
 * drawSelf renders every copy with an optional dashed frame and handle, getBounds unions their
 * areas, and clone makes a copy that draws without handles.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.TextTool;

import java.util.ArrayList;

public class Text extends AbstractGraphic implements Cloneable {
	private TextPaint textPaint;
	private String message;
	/**
	 * Selects the TextTool box, line or curve layout used for every copy, while effect picks the
	 * mask filter that setEffect adds to each fitted paint.
	 */
	private int appearance;
	private int effect;
	private Bitmap controlBitmap;
	private Paint boundPaint;
	private static final int MODE_CREATE = 0;
	private static final int MODE_MOVE = 1;
	/**
	 * Both mode and currentInstance are set on each press in setStartPosition; setCurrentPosition
	 * reads them to decide whether to reshape or move, and which copy.
	 */
	private int mode;
	private int currentInstance;

	private ArrayList<TextSpecification> textInstanceArray = new ArrayList<TextSpecification>();
	private boolean drawControl = true;
	/**
	 * Half the handle bitmap width, set in the tool constructor; it sizes the hit square, the
	 * bound margins and the default shapes.
	 */
	private int controlSize = 0;
	
	/**
	 * One placed copy. Start and end are the drag corners in any order, so users take min/max or
	 * abs; center is where the handle is drawn; paint is fitted to this copy; path is used only by
	 * line and curve layouts.
	 */
	private class TextSpecification
	{
		public int centerX;
		public int centerY;
		public int endX;
		public int endY;
		public int startX;
		public int startY;
		public TextPaint paint;
		public Path path;
		
		public TextSpecification clone()
		{
			TextSpecification result = new TextSpecification();
			result.centerX = centerX;
			result.centerY = centerY;
			result.endX = endX;
			result.endY = endY;
			result.startX = startX;
			result.startY = startY;
			// Fresh TextPaint and Path objects, so editing a clone's paint or offsetting its path
			// leaves the source copy unchanged.
			result.paint = (paint != null) ? new TextPaint(paint) : paint;
			result.path = (path != null) ? new Path(path) : path;
			return result;
		}
	}

	public Text() {

	}

	public Text(TextTool tool) {
		
		textPaint = new TextPaint();
		textPaint.setColor(tool.getColor());
		textPaint.setTypeface(tool.getTypeface());
		textPaint.setAntiAlias(true);
		message = tool.getMessage();
		appearance = tool.getTextAppearance();
		effect = tool.getBrushEffect();
		controlBitmap = tool.getControlBitmap();
		controlSize = controlBitmap.getWidth() / 2;
		
		boundPaint = new Paint();
		// Translucent grey 3-pixel dashed stroke, used only for the box frame while handles are
		// shown.
		boundPaint.setColor(Color.argb(50, 50, 50, 50));
		boundPaint.setStyle(Paint.Style.STROKE);
		boundPaint.setStrokeWidth(3);
		boundPaint.setAntiAlias(true);
		boundPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));				
	}	
	
	/**
	 * Kept between calls; getBounds unions each copy's area into this same rectangle and returns
	 * it.
	 */
	private RectF result = new RectF();

	public RectF getBounds()
	{
		switch (appearance)
		{
		case TextTool.BOX_APPEARANCE:
			float margin = controlSize;
						
			float startX;
			float startY;
			float endX;
			float endY;			
			for (TextSpecification ts : textInstanceArray)
			{
				// Corners are normalised with min/max because a box may be dragged up or left,
				// then grown by controlSize on every side.
				startX = Math.min(ts.startX, ts.endX) - margin;
				startY = Math.min(ts.startY, ts.endY) - margin;
				endX = Math.max(ts.startX, ts.endX) + margin;
				endY = Math.max(ts.startY, ts.endY) + margin;
				result.union(startX, startY, endX, endY);
			}
			break;			
			
		case TextTool.LINE_APPEARANCE:
		case TextTool.CURVE_APPEARANCE:
			for (TextSpecification ts : textInstanceArray)
			{
				RectF rectResult = new RectF();
				ts.path.computeBounds(rectResult, false);
				float textSize = ts.paint.getTextSize();
				margin = Math.max(textSize, controlSize);
				// Grows the path bounds by margin, and by the text size as well on top, right and
				// bottom because glyphs extend past the path. Example: text size 40 and
				// controlSize 16 give margin 40, so the top moves up by 80.
				rectResult.set(rectResult.left - margin, rectResult.top - textSize - margin, rectResult.right + textSize + margin,rectResult.bottom + textSize + margin);
				result.union(rectResult);
			}
			break;
			
		default:
			break;			
		}
		return result;		
	}
	
	public void adjustLastInstance()
	{
		// Works on the copy last pressed or created, not necessarily the last list entry.
		TextSpecification ts = textInstanceArray.get(currentInstance);
		RectF bound = new RectF();		

		switch (appearance)
		{		
		case TextTool.BOX_APPEARANCE:
			/*
			 * Check the size.
			 * If size is too small - adjusting size			
			 */
			if ((Math.abs(ts.endX - ts.startX) < controlSize)
					&& (Math.abs(ts.endY - ts.startY) < controlSize)) 			
			{
				// Example: controlSize 16 turns a tap into a 128 by 128 square centered on the
				// tap.
				ts.startX = ts.centerX  - controlSize * 4;
				ts.startY = ts.centerY  - controlSize * 4;
				ts.endX   = ts.centerX  + controlSize * 4;
				ts.endY   = ts.centerY  + controlSize * 4;
		
				int width = Math.abs(ts.endX - ts.startX);
				int height = Math.abs(ts.endY - ts.startY);
		
				TextPaint tp = new TextPaint(textPaint);
				int i;
		
				// Coarse search in steps of 10 (1, 11, ... 101) for the first size whose wrapped
				// layout is taller than the box; if none overflows, the size stays at 101.
				for (i = 1; i <= 101; i += 10) {
					tp.setTextSize(i);
			
					StaticLayout sl = new StaticLayout(message, tp, width,
							Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
					if (sl.getHeight() > height) {
						break;
					}
				}
		
				// Steps back 10 and searches in steps of 2. Example: if 31 first overflows, sizes
				// 21, 23, ... are tried, and if 27 overflows the size below becomes 25.
				int tmpTextSize = (int) (tp.getTextSize() - 10);
		
				for (i = tmpTextSize; i <= 101; i += 2) {
					tp.setTextSize(i);
			
					StaticLayout sl = new StaticLayout(message, tp, width,
							Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
					if (sl.getHeight() > height) {
						break;
					}
				}
		
				tp.setTextSize(tp.getTextSize() - 2);							
				setEffect(tp);							
				ts.paint = tp;
			}
			break;
		
		case TextTool.LINE_APPEARANCE:			
			ts.path.computeBounds(bound, false);
			
			if ((bound.width() < controlSize)
				&& (bound.height() < controlSize))
			{
				Path p = new Path();			
				ts.startX	= ts.centerX  - controlSize * 4;
				ts.startY	= ts.centerY;
				ts.endX 	= ts.centerX  + controlSize * 4;
				ts.endY 	= ts.centerY;
			
				p.moveTo(ts.startX, ts.startY);
				p.lineTo(ts.endX, ts.endY);		
				ts.path = p;
			
				PathMeasure pm = new PathMeasure(ts.path, false);
				float pathLength = pm.getLength();			
				TextPaint tp = new TextPaint(textPaint);
				tp.setTextSize(100);
				// Width is proportional to size, so measuring at 100 gives the scale factor; 0.99
				// leaves a little slack. Example: path 400 and width 800 at size 100 give size
				// 49.5.
				float k = pathLength / tp.measureText(message);
				k = k * 0.99f;
				tp.setTextSize(100 * k);
				setEffect(tp);
				ts.paint = tp;
			}
			break;
		
		case TextTool.CURVE_APPEARANCE:			
			ts.path.computeBounds(bound, false);
			if ((bound.width() < controlSize)
				&& (bound.height() < controlSize))
			{		
				// A tap is replaced by three quadratic segments spanning 8 * controlSize
				// horizontally around the tap, then the text is fitted as for a line.
				Path p = new Path();
			
				float startX = ts.centerX - controlSize * 4;
				float startY = ts.centerY + controlSize * 2;
				p.moveTo(startX, startY);
			
				float controlX1 = ts.centerX - controlSize * 4;
				float controlY1 = ts.centerY + controlSize * 2; 
				float controlX2 = ts.centerX - controlSize * 2;
				float controlY2 = ts.centerY + controlSize;
				p.quadTo(controlX1, controlY1, controlX2, controlY2);
			
				controlX1 = ts.centerX;   
				controlY1 = ts.centerY;  
				controlX2 = ts.centerX + controlSize * 2;
				controlY2 = ts.centerY + controlSize;
				p.quadTo(controlX1, controlY1, controlX2, controlY2);
			
				controlX1 = ts.centerX + controlSize * 4;
				controlY1 = ts.centerY + controlSize * 2;
				controlX2 = ts.centerX + controlSize * 4;
				controlY2 = ts.centerY + controlSize * 2;
				p.quadTo(controlX1, controlY1, controlX2, controlY2);					
			
				ts.path = p;
			
				// fitting text size to path length
				PathMeasure pm = new PathMeasure(ts.path, false);
				float pathLength = pm.getLength();			
				TextPaint tp = new TextPaint(textPaint);
				tp.setTextSize(100);
				float k = pathLength / tp.measureText(message);
				k = k * 0.99f;
				tp.setTextSize(100 * k);
				setEffect(tp);
				ts.paint = tp;
			}			
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the final list entry whatever currentInstance is, and returns false only when there
	 * are no copies.
	 */
	public boolean removeLastInstance() {
		boolean result = false;
		if (textInstanceArray.size() > 0) {
			textInstanceArray.remove(textInstanceArray.size() - 1);
			result = true;
		}

		return result;
	}

	public void drawSelf(Canvas canvas) {
		for (TextSpecification ts : textInstanceArray)
		{
			switch (appearance)
			{
			case TextTool.BOX_APPEARANCE:
				canvas.save();
				// Moves the origin to the box's top-left corner so the layout and frame can be
				// drawn from 0,0.
				canvas.translate(Math.min(ts.startX, ts.endX), Math.min(ts.startY, ts.endY));
				if (drawControl) 
				{ 	
					canvas.drawRect(0, 0, Math.abs(ts.endX - ts.startX), Math.abs(ts.endY - ts.startY), boundPaint);
				}			
				// Clipping to the box cuts off wrapped lines that run below it.
				canvas.clipRect(0, 0, Math.abs(ts.endX - ts.startX), Math.abs(ts.endY - ts.startY));									
				StaticLayout sl = new StaticLayout(message, ts.paint, Math.abs(
						ts.endX - ts.startX), Layout.Alignment.ALIGN_NORMAL, 1,
						0, false);
				sl.draw(canvas);
				canvas.restore();
				break;
			case TextTool.LINE_APPEARANCE:
				/*					
				The bounds as drawing rect should be wider than a bounds of a path itself.
				 */
				RectF rect = new RectF();
				ts.path.computeBounds(rect, false);
				float rectSize = ts.paint.getTextSize();
				// Grows the path bounds by the text size on every side so glyphs standing off the
				// path are not clipped.
				rect.set(rect.left - rectSize, rect.top - rectSize, rect.right + rectSize,rect.bottom + rectSize);
				canvas.save();
				canvas.clipRect(rect);
				canvas.drawTextOnPath(message, ts.path, 0, 0, ts.paint);
				canvas.restore();
				break;
				
			case TextTool.CURVE_APPEARANCE:
				/*					
				The bounds as drawing rect should be wider than a bounds of a path itself.
				 */
				RectF rect2 = new RectF();
				ts.path.computeBounds(rect2, false);
				float rectSize2 = ts.paint.getTextSize();
				rect2.set(rect2.left - rectSize2, rect2.top - rectSize2, rect2.right + rectSize2,rect2.bottom + rectSize2);
				canvas.save();
				canvas.clipRect(rect2);
				canvas.drawTextOnPath(message, ts.path, 0, 0, ts.paint);
				canvas.restore();
				
				break;	
			}
			if (drawControl) 
			{ 	
				// Draws the handle bitmap centered on the copy's center, matching the hit square
				// used in setStartPosition.
				canvas.drawBitmap(controlBitmap, ts.centerX - controlSize,  ts.centerY - controlSize,  null);
			}
		}
	}
		
	public Text clone()
	{
		// Copies only appearance, message and deep copies of the instances; with drawControl
		// false, drawSelf never touches the frame paint or handle bitmap.
		Text result = new Text();		
		result.appearance = appearance;
		result.drawControl = false;
		result.message = message;
		
		ArrayList<TextSpecification> array = new ArrayList<TextSpecification>();
		for (TextSpecification ts : textInstanceArray)
		{
			array.add(ts.clone());
		}
		result.textInstanceArray = array;
		
		return result;
	}

	@Override
	public void setStartPosition(int x, int y) {
		// Seeds currentX and currentY with the press point, so the first move delta and the first
		// curve segment start there.
		super.setCurrentPosition(x, y);

		// Searches newest first, so the most recently added copy wins when handles overlap.
		for (int index = textInstanceArray.size() - 1; index >= 0; index--) {
			TextSpecification ts = textInstanceArray.get(index);
			// The hit area is a square of side 4 * controlSize around the center, twice the drawn
			// handle size.
			if ((x >= (ts.centerX - controlSize * 2) && x <= (ts.centerX + controlSize * 2))
					&& (y >= (ts.centerY - controlSize * 2) && y <= (ts.centerY + controlSize * 2))) 
			{
				mode = MODE_MOVE;
				currentInstance = index;
				return;
			}			
		}

		mode = MODE_CREATE;

		TextSpecification ts = new TextSpecification();
		ts.centerX = x;
		ts.centerY = y;
		// A copy of the base paint is used until the first drag fits a size.
		ts.paint = new TextPaint(textPaint); 

		switch (appearance)
		{		
		case TextTool.BOX_APPEARANCE:
			ts.startX = x;
			ts.startY = y;
			ts.endX = x;
			ts.endY = y;
			break;
		
		case TextTool.LINE_APPEARANCE:
		case TextTool.CURVE_APPEARANCE:
			ts.startX = x;
			ts.startY = y;
			Path path = new Path();
			path.moveTo(x, y);
			ts.path = path;
			break;
			
		default:
			break;
		}
		
		textInstanceArray.add(ts);
		currentInstance = textInstanceArray.size() - 1;
	}

	@Override
	public void setCurrentPosition(int xVal, int yVal) {
		TextSpecification ts = textInstanceArray.get(currentInstance);	
		Path p;
		int width;
		int height;
		float k;
		PathMeasure pm;
		float pathLength;
		TextPaint tp;
		
		switch (mode) {
		case MODE_CREATE:			
			switch (appearance)
			{
			case TextTool.BOX_APPEARANCE:
				ts.endX = xVal;
				ts.endY = yVal;
				// The center follows the box midpoint so the handle stays in the middle while
				// resizing.
				ts.centerX = (ts.endX + ts.startX) / 2;
				ts.centerY = (ts.endY + ts.startY) / 2;
		
				width = Math.abs(ts.endX - ts.startX);
				height = Math.abs(ts.endY - ts.startY);
		
				tp = new TextPaint(textPaint);
				int i;
		
				for (i = 1; i <= 101; i += 10) {
					tp.setTextSize(i);
			
					StaticLayout sl = new StaticLayout(message, tp, width,
							Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
					if (sl.getHeight() > height) {
						break;
					}
				}
		
				int tmpTextSize = (int) (tp.getTextSize() - 10);
		
				for (i = tmpTextSize; i <= 101; i += 2) {
					tp.setTextSize(i);
				
					StaticLayout sl = new StaticLayout(message, tp, width,
							Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
					if (sl.getHeight() > height) {
						break;
					}
				}
		
				tp.setTextSize(tp.getTextSize() - 2);
			
				setEffect(tp);
							
				ts.paint = tp;			
				break;

			case TextTool.LINE_APPEARANCE:				
				p = new Path();
				p.moveTo(ts.startX, ts.startY);
				p.lineTo(xVal, yVal);
				ts.path = p;
			
				pm = new PathMeasure(ts.path, false);
				pathLength = pm.getLength();
				Matrix matrix = new Matrix();
				// The translation of the matrix at half the path length gives the path midpoint,
				// used as the handle center.
				pm.getMatrix(pathLength / 2, matrix, PathMeasure.POSITION_MATRIX_FLAG);
				float[] values = new float[9];
				matrix.getValues(values);
				ts.centerX = (int)values[Matrix.MTRANS_X];
				ts.centerY = (int)values[Matrix.MTRANS_Y];
							
				tp = new TextPaint(textPaint);
				tp.setTextSize(100);
				k = pathLength / tp.measureText(message);
				k = k * 0.99f;
				tp.setTextSize(100 * k);
				setEffect(tp);
				ts.paint = tp;			
					
				break;
			case TextTool.CURVE_APPEARANCE:				
				// Each move adds a quadratic segment using the previous point as control and the
				// midpoint to the new point as end, which smooths the stroke. It relies on
				// currentX and currentY still holding the previous point.
				ts.path.quadTo(currentX, currentY, (currentX + xVal) / 2f, (currentY + yVal) / 2f);
								
				pm = new PathMeasure(ts.path, false);
				pathLength = pm.getLength();
				Matrix matrix1 = new Matrix();
				pm.getMatrix(pathLength / 2, matrix1, PathMeasure.POSITION_MATRIX_FLAG);
				float[] values1 = new float[9];
				matrix1.getValues(values1);
				ts.centerX = (int)values1[Matrix.MTRANS_X];
				ts.centerY = (int)values1[Matrix.MTRANS_Y];
				
				tp = new TextPaint(textPaint);
				tp.setTextSize(100);
				k = pathLength / tp.measureText(message);
				k = k * 0.99f;
				tp.setTextSize(100 * k);
				setEffect(tp);
				ts.paint = tp;
				
				break;	
			default:
				break;
			}
			break;
					
		case MODE_MOVE:
			// Delta from the previous event; currentX and currentY are updated only at the end of
			// this method.
			int dx = xVal - currentX;
			int dy = yVal - currentY;		
			switch (appearance)
			{						
			case TextTool.BOX_APPEARANCE:
				ts.startX += dx;
				ts.startY += dy;
				ts.endX +=dx;
				ts.endY +=dy;
				ts.centerX += dx;
				ts.centerY += dy;
				break;
			case TextTool.LINE_APPEARANCE:
			case TextTool.CURVE_APPEARANCE:
				ts.path.offset(dx, dy);
				ts.centerX += dx;
				ts.centerY += dy;
				break;
			default:
				break;
			}
			break;
		}
		// Runs last so the next event's delta and curve control point use this position.
		super.setCurrentPosition(xVal, yVal);		
	}
	
	private void setEffect(TextPaint paint)
	{
		float textSize = paint.getTextSize();
		// Filter radii scale with text size. Example: size 60 with BLUR_BRUSH2 gives radius 4. Any
		// other effect value leaves the paint without a filter.
		switch (effect) {
		case AbstractBrushTool.EMBOSS_BRUSH5:
			paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 8, textSize / 25));
			break;

		case AbstractBrushTool.EMBOSS_BRUSH10:
			paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 8, textSize / 20));
			break;

		case AbstractBrushTool.BLUR_BRUSH2:
			paint.setMaskFilter(new BlurMaskFilter(textSize / 15, BlurMaskFilter.Blur.NORMAL));
			break;

		case AbstractBrushTool.BLUR_BRUSH5:
			paint.setMaskFilter(new BlurMaskFilter(textSize / 30, BlurMaskFilter.Blur.NORMAL));

			break;

		case AbstractBrushTool.BLUR_BRUSH10:
			paint.setMaskFilter(new BlurMaskFilter(textSize / 50, BlurMaskFilter.Blur.NORMAL));
			break;
		}
	}	
	
	/**
	 * False hides both the dashed frame and the handles in drawSelf.
	 */
	public void drawControl(boolean isDraw)
	{
		drawControl = isDraw;
	}	
}
