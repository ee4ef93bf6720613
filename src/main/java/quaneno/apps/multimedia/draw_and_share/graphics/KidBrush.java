/*
 * Records a freehand finger stroke as a smoothed path. It draws the path either by stamping a
 * cycle of bitmaps along it or by stroking it with a randomly chosen paint. setStartPosition must
 * come first: it creates the path and, for the random brush, picks the width, color and mask
 * filter for the whole stroke. Each setCurrentPosition then adds one curve piece. The newest piece
 * is also measured on its own, so callers can read its bounds through getPathBounds.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import quaneno.apps.multimedia.draw_and_share.tools.KidBrushTool;

import java.util.Random;

public class KidBrush extends AbstractGraphic implements Cloneable{
	private Path path;
	private int brushID;
	private Bitmap[] bitmapArray;
	private Paint paint;
	/**
	 * Holds only the newest curve piece and is reset after each move, so segmentBound covers just
	 * the part added by the last setCurrentPosition.
	 */
	private Path pathSegment = new Path();
	private RectF segmentBound = new RectF();

	public KidBrush(KidBrushTool tool){
		super();
		this.brushID = tool.getBrushID();
		this.path = null;
		switch (this.brushID) {
		case KidBrushTool.FLOWERS_BRUSH:
		case KidBrushTool.SNOW_BRUSH:
		case KidBrushTool.BUTTERFLY_BRUSH:
			this.bitmapArray = tool.getBitmapArray();
			break;
		case KidBrushTool.RANDOM_BRUSH:
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			break;
		default:
			break;
		}
	}
	/**
	 * Leaves every field unset; clone fills in what drawSelf reads.
	 */
	public KidBrush(){

	}
	/* (non-Javadoc)
	 * @see quaneno.apps.multimedia.draw_and_share.graphics.AbstractGraphic#setStartPosition(int, int)
	 */
	@Override
	public void setStartPosition(int startX, int startY) {
		this.currentX = startX;
		this.currentY = startY;
		pathSegment.reset();
		pathSegment.moveTo(startX, startY);
		this.path = new Path();
		this.path.moveTo(startX, startY);
		switch (this.brushID) {
		case KidBrushTool.RANDOM_BRUSH:
			Random random = new Random();
			// Width is 5 to 24 pixels and each color channel 0 to 254. The mask is one of six
			// choices: none, two embosses or three blurs, each scaled by the width.
			int width = random.nextInt(20)+5;
			this.paint.setStrokeWidth(width);
			this.paint.setColor(Color.argb(255, random.nextInt(255), random.nextInt(255), random.nextInt(255)));
			int itemMaskFilter = random.nextInt(6);
			switch (itemMaskFilter) {
			case 0:
				this.paint.setMaskFilter(null);
				break;
			case 1:
			{
				this.paint.setMaskFilter( new EmbossMaskFilter ( 
						new float[] { 1, 1, 1 }, 0.4f, 8, (float)width/10 ) );
				break;
			}
			case 2:
			{
				this.paint.setMaskFilter( new EmbossMaskFilter ( 
						new float[] { 1, 1, 1 }, 0.4f, 8, (float)width/4 ) );
				break;
			}
			case 3:
			{
				this.paint.setMaskFilter(new BlurMaskFilter ((float)width/2, BlurMaskFilter.Blur.NORMAL));
				break;
			}
			case 4:
			{
				this.paint.setMaskFilter(new BlurMaskFilter ((float)width/5, BlurMaskFilter.Blur.NORMAL));
				break;
			}
			case 5:
			{
				this.paint.setMaskFilter(new BlurMaskFilter ((float)width/10, BlurMaskFilter.Blur.NORMAL));
				break;
			}				
			}
			break;
		default:
			break;
		}		
	}
	@Override
	public void setCurrentPosition(int currentX, int currentY) {
		// The curve runs to the midpoint of the previous and new touch points, with the previous
		// point as its control, which rounds off corners. Moving from (10,10) to (20,30) ends the
		// piece at (15,20), so the drawn path trails the finger by half the last step.
		this.pathSegment.quadTo(this.currentX, this.currentY, 
				(float)(this.currentX+currentX)/2, (float)(this.currentY+currentY)/2);
		this.pathSegment.computeBounds(this.segmentBound, false);
		this.pathSegment.reset();
		this.pathSegment.moveTo((float)(this.currentX+currentX)/2, (float)(this.currentY+currentY)/2);
		this.path.quadTo(this.currentX, this.currentY, 
				(float)(this.currentX+currentX)/2, (float)(this.currentY+currentY)/2);
		this.currentX = currentX;
		this.currentY = currentY;
	}

	void drawBitmapAlongPath(Path path, Canvas canvas){
		Matrix matrix = new Matrix();
		int itemNum = this.bitmapArray.length;
		int itemID = 0;
		PathMeasure pm = new PathMeasure(path, false);
		float length = pm.getLength();
		// Stamps are spaced by the bitmap's width plus 2, and the bitmaps are used in array order,
		// wrapping around. A 30-pixel bitmap gives itemSize 16 and a step of 32, so a path of
		// length 100 gets stamps at 0, 32, 64 and 96. A zero-length path gets none.
		float itemSize = this.bitmapArray[0].getWidth()/2+1;
		float distance = 2*itemSize;
		float x = 0;
		while (x < length){
			// The position flag gives a translation only, so stamps do not turn with the path. The
			// shift by itemSize centers each stamp on its point, using the width for both axes.
			pm.getMatrix(x, matrix, PathMeasure.POSITION_MATRIX_FLAG);
			matrix.preTranslate(-itemSize, -itemSize);
			canvas.drawBitmap(this.bitmapArray[itemID], matrix, null);
			x+= distance;
			if (itemID < itemNum-1){
				itemID = itemID + 1;
			} else {
				itemID = 0;
			}
		}
	}
	@Override
	public RectF getBounds() {
		RectF dirty = new RectF();
		this.path.computeBounds(dirty, false);
		float width = getStrokeWidth();
		// Pad the bounds by the stroke width unless they are empty.
		if (!dirty.isEmpty()) {
			dirty.left -= width;
			dirty.top -= width;
			dirty.right += width;
			dirty.bottom += width;
		}
		return dirty;
	}
	public RectF getPathBounds(){
		return this.segmentBound;
	}
	/**
	 * Stamp brushes report the first bitmap's width as their width; the others report the paint's
	 * stroke width.
	 */
	public float getStrokeWidth(){
		float result =0;
		switch (this.brushID) {
		case KidBrushTool.FLOWERS_BRUSH:
		case KidBrushTool.SNOW_BRUSH:
		case KidBrushTool.BUTTERFLY_BRUSH:
			result = this.bitmapArray[0].getWidth();
			break;
		default:
			result = this.paint.getStrokeWidth();
			break;
		}
		return result;
	}
	@Override
	public void drawSelf(Canvas canvas) {
		RectF dirtyRect = new RectF();
		this.path.computeBounds(dirtyRect, false);
		// The clip is the path's bounds grown by the same width that getBounds pads by, so nothing
		// is drawn outside the reported area.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		float margin = 0;
		switch (brushID) {
		case KidBrushTool.FLOWERS_BRUSH:
		case KidBrushTool.SNOW_BRUSH:
		case KidBrushTool.BUTTERFLY_BRUSH:
			margin = this.bitmapArray[0].getWidth();
			dirtyRect.set(dirtyRect.left-margin, dirtyRect.top-margin,
					dirtyRect.right+margin, dirtyRect.bottom+margin);
			canvas.clipRect(dirtyRect);
			drawBitmapAlongPath(this.path, canvas);
			break;
		case KidBrushTool.RANDOM_BRUSH:
			margin = this.paint.getStrokeWidth();
			dirtyRect.set(dirtyRect.left-margin, dirtyRect.top-margin,
					dirtyRect.right+margin, dirtyRect.bottom+margin);
			canvas.clipRect(dirtyRect);
			canvas.drawPath(path, paint);
		default:
			break;
		}
		canvas.restore();
	}
	@Override
	public KidBrush clone() {
		// The copy takes the path, brush id, paint and bitmaps passed through Bitmap.createBitmap,
		// which is what drawSelf reads.
		KidBrush result = new KidBrush();
		result.path = (this.path!=null)?(new Path(this.path)):null;
		result.brushID = this.brushID;
		if (this.bitmapArray != null){
			Bitmap[] array = new Bitmap[this.bitmapArray.length];
			for (int i = 0; i< this.bitmapArray.length; i++){
				array[i] = Bitmap.createBitmap(this.bitmapArray[i]);
			}
			result.bitmapArray = array;
		}
		result.paint = (this.paint!=null)?(new Paint(this.paint)):null;
		return result;
	}

}
