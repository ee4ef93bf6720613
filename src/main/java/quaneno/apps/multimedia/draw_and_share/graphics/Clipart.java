/*
 * Places copies of one clipart bitmap on the canvas and lets the user size, turn and move them by
 * touch. Each copy is a record of center, radius and angle kept in a list. setStartPosition either
 * grabs an existing copy whose handle was touched or appends a new copy. setCurrentPosition then
 * resizes and turns that copy, or drags its center, depending on the mode chosen. One bounds
 * rectangle serves all copies and only grows. drawSelf paints the copies in list order, with a
 * handle bitmap over each center unless that is turned off.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import quaneno.apps.multimedia.draw_and_share.tools.ClipartTool;

import java.util.ArrayList;

public class Clipart extends AbstractGraphic implements Cloneable{

	private static int MODE_CREATE = 0;
	private static int MODE_MOVE = 1;
	/**
	 * One placed copy: its center in canvas pixels, its radius as half the drawn width and height,
	 * and its angle in degrees.
	 */
	private class ClipartSpecification{
		public int angle;
		public int radius;
		public int centerX;
		public int centerY;
		@Override
		public ClipartSpecification clone() {
			ClipartSpecification result = new ClipartSpecification();
			result.angle = angle;
			result.radius = radius;
			result.centerX = centerX;
			result.centerY = centerY;
			return result;
		}
	}
	private ArrayList<ClipartSpecification> clipartInstanceArray;
	private int currentInstance;	
	private  Bitmap bitmap;
	private  Bitmap controlBitmap;
	/**
	 * Half the control bitmap's width. The handle is drawn centered on a copy, and a touch within
	 * twice this distance of a center grabs that copy.
	 */
	private int controlSize;
	private int mode;
	private boolean drawControl;
	/**
	 * Half the bitmap's diagonal, used as the clip half-size in the bitmap's own coordinates; a
	 * 30x40 bitmap gives 25, so the clip holds the whole bitmap.
	 */
	private float side;
	private RectF rect;
	public Clipart(){
		clipartInstanceArray  = new  ArrayList<ClipartSpecification>();
		mode = MODE_CREATE;
		drawControl = true;
		rect = new RectF();
	}
	public Clipart(ClipartTool clipartTool){
		this();
		this.bitmap = clipartTool.getBitmap();
		this.controlBitmap = clipartTool.getControlBitmap();
		this.controlSize = controlBitmap.getWidth()/2;
		this.side = (float)Math.sqrt(bitmap.getWidth()*bitmap.getWidth()+bitmap.getHeight()*bitmap.getHeight())/2;		
	}
	@Override
	public void setStartPosition(int startX, int startY) {
		for (int i=clipartInstanceArray.size()-1;i>=0;i--){
			ClipartSpecification cs = clipartInstanceArray.get(i);
			// The hit area is a square reaching twice controlSize from the center, which is the
			// handle's full width each way. Scanning from the end lets the newest copy win.
			if (startX>=cs.centerX-controlSize*2 && 
					startX<=cs.centerX+controlSize*2 && 
					startY>=cs.centerY-controlSize*2 && 
					startY<=cs.centerY+controlSize*2){
				mode = MODE_MOVE;
				currentInstance = i;				
				return;
			}
		}
		super.setStartPosition(startX, startY);
		mode = MODE_CREATE;
		ClipartSpecification cs = new ClipartSpecification();
		cs.centerX = startX;
		cs.centerY = startY;
		cs.angle = 0;
		cs.radius = 1;		
		clipartInstanceArray.add(cs);
		currentInstance = clipartInstanceArray.size()-1;		
	}
	/**
	 * Gives a copy left smaller than the handle, as after a tap, the bitmap's natural width with
	 * no turn, and widens the bounds to match. It acts on currentInstance.
	 */
	public void adjustLastInstance(){
		ClipartSpecification cs = clipartInstanceArray.get(currentInstance);
		if (cs.radius < controlSize){
			cs.radius = bitmap.getWidth()/2;
			cs.angle = 0;
			rect.union(cs.centerX-cs.radius*1.5f, cs.centerY-cs.radius*1.5f, cs.centerX+cs.radius*1.5f, cs.centerY+cs.radius*1.5f);
		}
	}
	@Override
	public void setCurrentPosition(int currentX, int currentY) {
		if (mode == MODE_CREATE){
			// Radius is the drag distance and angle the drag direction in degrees; from (100,100)
			// to (130,140) gives radius 50 and angle 53.
			int radius = (int)Math.sqrt((currentX-startX)*(currentX-startX)+(currentY-startY)*(currentY-startY));
			int angle = 0;
			// atan only spans -90 to 90 degrees, so a leftward drag adds 180: from (0,0) to
			// (-10,10) gives -45+180 = 135.
			if (currentX-startX<0){
				angle = 180+(int)(Math.atan((currentY-startY)/(currentX-startX==0?0.01:currentX-startX))*180/Math.PI);
			} else {
				// With no horizontal change, 0.1 is the divisor, so atan gives close to plus or
				// minus 90, or 0 if there was no change at all.
				angle = (int)(Math.atan((currentY-startY)/(currentX-startX==0?0.1:currentX-startX))*180/Math.PI);
			}
			clipartInstanceArray.get(currentInstance).radius = radius;
			clipartInstanceArray.get(currentInstance).angle = angle;
		} else if (mode == MODE_MOVE){
			clipartInstanceArray.get(currentInstance).centerX = currentX;
			clipartInstanceArray.get(currentInstance).centerY = currentY;
		}
		
		ClipartSpecification cs = clipartInstanceArray.get(currentInstance);
		// The bounds only ever grow: earlier positions stay inside so their old pixels get
		// redrawn. A turned copy's corners reach up to 1.41 times the radius.
		rect.union(cs.centerX-cs.radius*1.5f, cs.centerY-cs.radius*1.5f, cs.centerX+cs.radius*1.5f, cs.centerY+cs.radius*1.5f);
		
	}

	@Override
	public RectF getBounds() {
		return rect;
	}
	public boolean removeLastInstance(){
		if (clipartInstanceArray.size() > 0){
			clipartInstanceArray.remove(clipartInstanceArray.size()-1);
			return true;
		}
		return false;
	}
	@Override
	public void drawSelf(Canvas canvas) {	
		for (ClipartSpecification cs : clipartInstanceArray){
			// Each axis is scaled to twice the radius, so the copy is drawn square: a 100x50
			// bitmap at radius 75 scales by 1.5 across and 3 down.
			float scaleX = (float)cs.radius*2/bitmap.getWidth();
			float scaleY = (float)cs.radius*2/bitmap.getHeight();		
			Matrix matrix = new Matrix();
			// The order is scale, then rotate, then translate, so the bitmap is sized and turns
			// about its own center before it moves to the copy's center.
			matrix.postScale(scaleX, scaleY);
			matrix.postRotate(cs.angle);
			matrix.postTranslate(cs.centerX, cs.centerY);
			canvas.save(Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG);
			canvas.setMatrix(matrix);
			canvas.clipRect(-side, -side, side, side);
			// Offsetting by minus half the size puts the bitmap's center at the origin, which the
			// matrix moves to the copy's center.
			canvas.drawBitmap(bitmap, (float)-bitmap.getWidth()/2, -(float)bitmap.getHeight()/2, null);
			canvas.restore();
			if (drawControl){
				canvas.drawBitmap(controlBitmap, cs.centerX-controlSize, cs.centerY-controlSize, null);
			}
		}
	}
	public void drawControl(boolean isDraw){
		drawControl = isDraw;
	}
	@Override
	public Clipart clone(){
		Clipart result = new Clipart();
		result.bitmap = Bitmap.createBitmap(this.bitmap);
		result.side = side;
		// The copy is made without handles: with drawControl false, its drawSelf never reads the
		// control bitmap.
		result.drawControl = false;
		result.rect = new RectF(rect);
		ArrayList<ClipartSpecification> array = new ArrayList<ClipartSpecification>();
		for (ClipartSpecification iter: clipartInstanceArray){
			array.add(iter.clone());
		}
		result.clipartInstanceArray = array;
		return result;
	}
}
