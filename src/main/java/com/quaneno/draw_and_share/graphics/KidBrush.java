package com.quaneno.draw_and_share.graphics;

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

import com.quaneno.draw_and_share.tools.KidBrushTool;

import java.util.Random;

/**
 * This class represents a specific kid brush-type graphic.
 */
public class KidBrush extends AbstractGraphic implements Cloneable {
	
	/*
	 * The path of the graphic
	 * */
	private Path path, pathSegment=new Path();
	/*
	 * The boundary rectangle of the segment.
	 * */
	private RectF segmentBound = new RectF();
	/*
	 * The brush ID
	 * */
	private int brushID;
	/*
	 * The bitmap array to draw the graphic
	 * */
	private Bitmap[] bitmapArray;
	/*
	 * The paint implementation
	 * */
	private Paint paint;
	/*
	 * Create a backup instance of the brush.
	 * */
	public KidBrush(){	
		
	}
	/*
	 * Create a new kid brush
	 * Input:
	 * 	kidBrushTool: an object of KidBrushTool, containing the bitmap array and the brush ID.
	 * */
	public KidBrush(KidBrushTool kidBrushTool){	
		// Brush IDs 1 to 3 draw stamped bitmaps and need bitmapArray; 4 draws a path and needs
		// paint. Any other ID leaves both null, and later drawing or getStrokeWidth would
		// dereference null.
		this.brushID=kidBrushTool.getBrushID();
		switch(this.brushID){
		case KidBrushTool.FLOWERS_BRUSH:
		case KidBrushTool.SNOW_BRUSH:
		case KidBrushTool.BUTTERFLY_BRUSH:
			this.bitmapArray=kidBrushTool.getBitmapArray();
			break; 
		case KidBrushTool.RANDOM_BRUSH:
			this.paint=new Paint();
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setAntiAlias(true);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			this.paint.setStrokeJoin(Paint.Join.ROUND);
			break;
		}
	}
	
	/*
	 * Put the starting parameters of the kid brush.
	 * */
	@Override
	public void setStartPosition(int startX,int startY) {
		this.currentX=startX;
		this.currentY=startY;
		this.pathSegment.reset();
		this.pathSegment.moveTo(startX, startY);
		this.path=new Path();
		this.path.moveTo(startX, startY);
		
		switch(brushID)
		{
		case KidBrushTool.RANDOM_BRUSH:
			Random rn=new Random();
			// Random width from 5 to 24; each color channel is 0 to 254 since nextInt excludes its
			// bound.
			int size=rn.nextInt(20)+5;
			this.paint.setStrokeWidth(size);
			paint.setColor(Color.argb(255, rn.nextInt(255),rn.nextInt(255),rn.nextInt(255)));
			// One of six effects is picked per stroke: none, two embossing strengths, or three
			// blur radii relative to the width.
			int rnint=rn.nextInt(6);
			switch(rnint){
			case 0:
				paint.setMaskFilter(null);
				break;
			case 1:
				paint.setMaskFilter(new EmbossMaskFilter(new float[]{1,1,1},
					    0.4f, 8, size/10.0f));
				break;
			case 2:
				paint.setMaskFilter(new EmbossMaskFilter(new float[]{1,1,1},
					    0.4f, 8, size/4.0f));
				break;
			case 3:
				paint.setMaskFilter(new BlurMaskFilter(size/2.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case 4:
				paint.setMaskFilter(new BlurMaskFilter(size/5.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			case 5:
				paint.setMaskFilter(new BlurMaskFilter(size/10.0f, BlurMaskFilter.Blur.NORMAL));
				break;
			}
			
			break;
			
		}
	}
	
	/*
	 * Put the ending parameters of the kid brush.
	 * */
	@Override
	public void setCurrentPosition(int currentX,int currentY) {
		// Each move adds a quadratic curve using the previous touch as control point and the
		// midpoint to the new touch as end, which smooths the stroke. The single segment's bounds
		// are captured before it is reset to start at that midpoint.
		this.pathSegment.quadTo(this.currentX, this.currentY, (this.currentX+currentX)/2.0f, (this.currentY+currentY)/2.0f);
		this.pathSegment.computeBounds(segmentBound, false);
		this.pathSegment.reset();
		this.pathSegment.moveTo((this.currentX+currentX)/2.0f, (this.currentY+currentY)/2.0f);
		this.path.quadTo(this.currentX, this.currentY, (this.currentX+currentX)/2.0f, (this.currentY+currentY)/2.0f);
		this.currentX=currentX;
		this.currentY=currentY;
	}
	
	/*
	 * Draws the specified bitmap along the given path
	 * */
	void drawBitmapAlongPath(Path path,Canvas canvas){
		Matrix matrix=new Matrix();
		int arrayLength=this.bitmapArray.length;
		int phase=0;
		
		// Measure
        PathMeasure pm = new PathMeasure(path, false);
        float length = pm.getLength();

        // Half width of the bitmaps
        float width = bitmapArray[0].getWidth()/2+1;
        
        // Step to go from one end of the path to the other (in pixels)
        float step = 2*width;
        for (float i = 0; i < length; i += step) {
        	//Calculate the position of the bitmap at the current distance
        	pm.getMatrix(i, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        	// The path position is moved to the stamp's top left, using the width for both axes,
        	// so square bitmaps are assumed.
        	matrix.preTranslate(-width, -width);
            canvas.drawBitmap(this.bitmapArray[phase], matrix, null);
        	
        	// Stamps cycle through the bitmap array in order and wrap back to the first.
        	if(phase<arrayLength-1){
        		phase++;
        	} else{
        		phase=0;
        	}
        }
    
	}
	
	/*
	 * Return the boundary rectangle of the graphic.
	 * */
	@Override
	public RectF getBounds() {
		RectF tempBounds=new RectF();
		path.computeBounds(tempBounds, false);
		float strokeWidth=this.getStrokeWidth();
		// An empty path is returned unpadded.
		if (!tempBounds.isEmpty()) {
			tempBounds.left -= strokeWidth;
			tempBounds.top -= strokeWidth;
			tempBounds.right += strokeWidth;
			tempBounds.bottom += strokeWidth;
		}
		return tempBounds;
	}
	
	/*
	 * This method returns always the bounds of the recent added "segment"
	 * of the path, to spare some re-draw calls at the canvas being drawn.
	 * */
	public RectF getPathBounds(){
		return segmentBound;
	}
	
	/*
	 * Return the current stroke width of the stroke.
	 * */
	public float getStrokeWidth(){
		float size=0;
		switch(this.brushID){
		case KidBrushTool.FLOWERS_BRUSH:
		case KidBrushTool.SNOW_BRUSH:
		case KidBrushTool.BUTTERFLY_BRUSH:
			size=this.bitmapArray[0].getWidth();
			break;
		default:
			size=paint.getStrokeWidth();
			break;
		}
		return size;
	}

	/*
	 * Draw the graphic on the given canvas.
	 * */
	@Override
	public void drawSelf(Canvas canvas) {
		RectF currentPathBounds=new RectF();
		path.computeBounds(currentPathBounds, false);
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		switch(this.brushID){
		case KidBrushTool.FLOWERS_BRUSH:
		case KidBrushTool.SNOW_BRUSH:
		case KidBrushTool.BUTTERFLY_BRUSH:
			float diameter=bitmapArray[0].getWidth();
			// Clipping is widened by a full bitmap width on each side so stamps at the path's edge
			// are not cut off.
			currentPathBounds.set(currentPathBounds.left-diameter, currentPathBounds.top-diameter, currentPathBounds.right+diameter, currentPathBounds.bottom+diameter);
			canvas.clipRect(currentPathBounds);
			drawBitmapAlongPath(path, canvas);
			break;
		case KidBrushTool.RANDOM_BRUSH:
			diameter=paint.getStrokeWidth();
			currentPathBounds.set(currentPathBounds.left-diameter, currentPathBounds.top-diameter, currentPathBounds.right+diameter, currentPathBounds.bottom+diameter);
			canvas.clipRect(currentPathBounds);
			canvas.drawPath(path, paint);
			break;
		}
		canvas.restore();
	}
	
	/*
	 * Create and return a (deep) clone of this object.
	 * */
	public KidBrush clone(){
		KidBrush clone= new KidBrush();
		// Bitmaps and paint are copied, but pathSegment and the current position are not, so the
		// clone can draw but a continued stroke would start from defaults.
		clone.path=this.path!=null?new Path(this.path):null;
		clone.brushID=this.brushID;
		if(this.bitmapArray!=null){
			Bitmap[] newArray=new Bitmap[this.bitmapArray.length];
			for(int i=0;i<this.bitmapArray.length;++i)
				newArray[i]=Bitmap.createBitmap(this.bitmapArray[i]);
			clone.bitmapArray=newArray;
		}
		clone.paint=this.paint!=null?new Paint(this.paint):null;
		return clone;
	}

}
