package com.quaneno.draw_and_share.graphics;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import com.quaneno.draw_and_share.tools.AbstractBrushTool;
import com.quaneno.draw_and_share.tools.ShapeTool;

/**
 * This class represents a specific shape type graphic.
 */
public class Shape extends AbstractGraphic implements Cloneable{
	
	private Paint paint;
	private int shapeID=ShapeTool.CIRC_SHAPE;
	private RectF bounds=new RectF();
	private int strokeWidth;
	
	/*
	 * Create a backup shape graphic.
	 * */
	public Shape(){
		
	}
	
	/*
	 * Create a new shape graphic.
	 * Input:
	 * 	tool: A ShapeTool object, containing all information needed.
	 * */
	public Shape(ShapeTool tool){
		this.shapeID=tool.getShapeNum();
		// A zero width is raised to 1 so the emboss and blur radii below never become zero.
		this.strokeWidth=tool.getStrokeWidth()==0?1:tool.getStrokeWidth();
		int brushEffect=tool.getBrushEffect();
		// An effect value outside 0 to 5 leaves paint null and drawing would fail.
		switch(brushEffect){
		case AbstractBrushTool.NORMAL_BRUSH:
			paint=initPaint(tool);
			break;
		case AbstractBrushTool.EMBOSS_BRUSH5:
			paint=initPaint(tool);
			paint.setMaskFilter(new EmbossMaskFilter(new float[]{1,1,1},
				    0.4f, 8, strokeWidth/10.0f));
			break;
		case AbstractBrushTool.EMBOSS_BRUSH10:
			paint=initPaint(tool);
			paint.setMaskFilter(new EmbossMaskFilter(new float[]{1,1,1},
				    0.4f, 8, strokeWidth/4.0f));
			break;
		case AbstractBrushTool.BLUR_BRUSH2:
			paint=initPaint(tool);
			paint.setMaskFilter(new BlurMaskFilter(strokeWidth/2.0f, BlurMaskFilter.Blur.NORMAL));
			break;
		case AbstractBrushTool.BLUR_BRUSH5:
			paint=initPaint(tool);
			paint.setMaskFilter(new BlurMaskFilter(strokeWidth/5.0f, BlurMaskFilter.Blur.NORMAL));
			break;
		case AbstractBrushTool.BLUR_BRUSH10:
			paint=initPaint(tool);
			paint.setMaskFilter(new BlurMaskFilter(strokeWidth/10.0f, BlurMaskFilter.Blur.NORMAL));
			break;
		}
	}
	
	/*
	 * A private method to create a new paint object, according to the shape to be drawn.
	 * */
	private Paint initPaint(ShapeTool tool){
		Paint mPaint=new Paint();
		mPaint.setColor(tool.getColor());
		mPaint.setStrokeWidth(this.strokeWidth);
		// Outline IDs 0, 2, 4, 5 and 7 draw stroked only; the odd IDs 1, 3 and 6 are filled
		// variants of the same shapes.
		if(this.shapeID==ShapeTool.CIRC_SHAPE||this.shapeID==ShapeTool.LINE_SHAPE||this.shapeID==ShapeTool.RECT_SHAPE
				||this.shapeID==ShapeTool.ROUND_RECT_SHAPE||this.shapeID==ShapeTool.ARROW_SHAPE){
			mPaint.setStyle(Paint.Style.STROKE);
		} else {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		return mPaint;
	}
	
	/*
	 * Draw the graphic on the given canvas.
	 * */
	@Override
	public void drawSelf(Canvas canvas) {
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// REPLACE discards any existing clip and uses only this shape's bounds.
		canvas.clipRect(this.getBounds(), Region.Op.REPLACE);
		switch(shapeID){
			case ShapeTool.RECT_SHAPE:
			case ShapeTool.FILL_RECT_SHAPE:
				canvas.drawRect(Math.min(startX,  currentX), Math.min(startY, currentY), Math.max(startX, currentX), Math.max(startY, currentY), paint);
				break;
			case ShapeTool.CIRC_SHAPE:
			case ShapeTool.FILL_CIRC_SHAPE:
				canvas.drawOval(new RectF(Math.min(startX,  currentX), Math.min(startY, currentY), Math.max(startX, currentX), Math.max(startY, currentY)), paint);
				break;
			case ShapeTool.LINE_SHAPE:
				canvas.drawLine(startX, startY, currentX, currentY, paint);
				break;
			case ShapeTool.ROUND_RECT_SHAPE:
			case ShapeTool.FILL_ROUND_RECT_SHAPE:
				// Corner radius is one eighth of the shorter side, so corners scale with the
				// shape.
				float cornerRadius = Math.min(Math.abs(currentX-startX), Math.abs(currentY-startY))/8.0f;
				canvas.drawRoundRect(new RectF(Math.min(startX,  currentX), Math.min(startY, currentY), Math.max(startX, currentX), Math.max(startY, currentY)), cornerRadius, cornerRadius, paint);
				break;
			case ShapeTool.ARROW_SHAPE:
				// Arrowhead: R is a fifth of the shaft length and r a quarter of R; solving a
				// circle intersection relative to the tip yields the two barb end points.
				float R = (float) Math.sqrt(((currentX-startX)/5.0f)*((currentX-startX)/5.0f) + ((currentY-startY)/5.0f)*((currentY-startY)/5.0f));
				float r = R/4.0f;
				float Dx = (startX-currentX)/5.0f;
				float Dy = (startY-currentY)/5.0f;
				float a = -2*Dx, b = -2*Dy, y1,y2,arrow_x1,arrow_x2;
				float c = r*r - R*R - Dx*Dx - Dy*Dy, d, e, f;
				// When the shaft is vertical a is zero, so the line equation is solved for y
				// directly instead of dividing by a.
				if(Math.abs(a)==0){
					y1=y2=c/b;
					arrow_x1=(float) Math.sqrt(R*R- y1*y1);
					arrow_x2=-arrow_x1;
				} else {
					d=1+((b*b)/(a*a));
					e=-2*c*b/(a*a);
					f=c*c/(a*a)-R*R;
					y1=(float) ((-e+ Math.sqrt(e*e-4*d*f))/(2*d));
					y2=(float) ((-e- Math.sqrt(e*e-4*d*f))/(2*d));
					arrow_x1=(c-b*y1)/a;
					arrow_x2=(c-b*y2)/a;
				}
				y1+=currentY;
				y2+=currentY;
				arrow_x1+=currentX;
				arrow_x2+=currentX;
				canvas.drawLine(arrow_x1, y1, currentX, currentY, paint);
				canvas.drawLine(arrow_x2, y2, currentX, currentY, paint);
				canvas.drawLine(startX, startY, currentX, currentY, paint);
				break;
		}
		canvas.restore();
	}
	
	/*
	 * Return the bounds (or boundary rectangle) of an arrow graphic.
	 * */
	public RectF getArrowBounds(){
		// The barbs lie within a fifth of the arrow's length from its tip.
		float barb=(float)Math.hypot(currentX-startX,currentY-startY)/5;
		return new RectF(Math.min(currentX,startX)-barb,Math.min(currentY,startY)-barb,Math.max(currentX,startX)+barb,Math.max(currentY,startY)+barb);
	}
	
	/*
	 * Return the boundary rectangle of the graphic.
	 * */
	@Override
	public RectF getBounds(){
		RectF tempBounds=new RectF(this.bounds);
		if(this.shapeID==ShapeTool.ARROW_SHAPE){
			// Arrow barbs may extend past the drag rectangle, up to a fifth of the arrow's length;
			// no arrow of the drag is longer than the rectangle's diagonal.
			float barb=(float)Math.hypot(tempBounds.width(),tempBounds.height())/5;
			tempBounds.inset(-barb,-barb);
		}
		tempBounds.left-=strokeWidth;
		tempBounds.top-=strokeWidth;
		tempBounds.right+=strokeWidth;
		tempBounds.bottom+=strokeWidth;
		return tempBounds;
	}
	
	/*
	 * Create and return a (deep) clone of this object.
	 * */
	public Shape clone(){
		Shape newShape=new Shape();
		newShape.currentX=this.currentX;
		newShape.currentY=this.currentY;
		newShape.startX=this.startX;
		newShape.startY=this.startY;
		newShape.shapeID=this.shapeID;
		newShape.paint=this.paint!=null?new Paint(this.paint):null;
		newShape.bounds=this.bounds!=null? new RectF(this.bounds):null;
		newShape.strokeWidth=this.strokeWidth;
		return newShape;
	}
	
	/*
	 *  Put the starting parameters of the shape
	 * */
	@Override
	public void setStartPosition(int startX, int startY){
		super.setStartPosition(startX, startY);
		this.bounds.setEmpty();
	}
	
	/*
	 * Put the ending parameters of the shape
	 * */
	@Override
	public void setCurrentPosition(int currentX, int currentY){
		super.setCurrentPosition(currentX, currentY);
		// Bounds accumulate over the whole drag until the next setStartPosition empties them, so
		// earlier, larger extents stay included. They start at the start point and take each
		// point, so a drag kept straight across or down, whose box has no area, still counts.
		if(this.bounds.width()==0&&this.bounds.height()==0)
			this.bounds.set(this.startX, this.startY, this.startX, this.startY);
		this.bounds.union(this.currentX, this.currentY);
	}
}
