package com.quaneno.draw_and_share.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import quaneno.apps.multimedia.draw_and_share.tools.ClipartTool;

import java.util.ArrayList;

/**
 * This class represents a specific clipart-type graphic.
 */
public class Clipart extends AbstractGraphic implements Cloneable{
	
	/*
	 * This class represents a single instance of clipart on the screen.
	 * */
	private class ClipartSpecification{
		public int centerX,centerY,radius,angle;
		public ClipartSpecification clone(){
			ClipartSpecification cs=new ClipartSpecification();
			cs.angle=angle;
			cs.radius=radius;
			cs.centerX=centerX;
			cs.centerY=centerY;
			return cs;
		}
	};
	
	private static int MODE_CREATE=0;
	private static int MODE_MOVE=1;
	private Bitmap bitmap, controlBitmap;
	
	private ArrayList<ClipartSpecification> clipartInstanceArray=new ArrayList<ClipartSpecification>() ;
	
	/*
	 * Create a backup clipart.
	 * */
	public Clipart(){
		
	}
	
	/*
	 * Create a new clipart instance.
	 * Input:
	 * 	tool:  ClipartTool class object. Contains bitmap and control bitmap points.
	 * */
	public Clipart(ClipartTool tool){
		this.bitmap=tool.getBitmap();
		this.controlBitmap=tool.getControlBitmap();
		// Half the control bitmap width, used both as the hit-test unit and as the offset that
		// centers the control marker on an instance.
		this.controlSize=controlBitmap.getWidth()/2;
		// Half the bitmap diagonal, e.g. a 60x80 bitmap gives 50, so the clip square in drawSelf
		// covers the bitmap at any rotation.
		this.side=(float) Math.sqrt(bitmap.getWidth()*bitmap.getWidth() + bitmap.getHeight()*bitmap.getHeight())/2.0f;
	}
	
	/*
	 *  Put the starting parameters of the clipart
	 * */
	@Override
	public void setStartPosition(int x,int y){
		for(int i=clipartInstanceArray.size()-1;i>=0;--i){
			ClipartSpecification cs=clipartInstanceArray.get(i);
			// A touch within two control sizes of an existing center grabs that instance for
			// moving instead of creating a new one; scanning from the end lets the most recently
			// added instance win where several overlap.
			if(x>=cs.centerX-2*controlSize&&x<=cs.centerX+2*controlSize&&y>=cs.centerY-2*controlSize&&y<=cs.centerY+2*controlSize){
				mode=MODE_MOVE;
				currentInstance=i;
				return;
			}
		}
		
		super.setStartPosition(x, y);
		mode=MODE_CREATE;
		ClipartSpecification cs=new ClipartSpecification();
		cs.centerX=x;
		cs.centerY=y;
		cs.angle=0;
		cs.radius=1;
		this.clipartInstanceArray.add(cs);
		currentInstance=clipartInstanceArray.size()-1;
	}
	
	/*
	 * If needed, adjust the current clipart parameters
	 * */
	public void adjustLastInstance(){
		ClipartSpecification cs=clipartInstanceArray.get(currentInstance);
		// A drag shorter than the control size is treated as a tap: the instance falls back to the
		// bitmap's natural size, half its width as radius, unrotated.
		if(cs.radius<this.controlSize){
			cs.radius=bitmap.getWidth()/2;
			cs.angle=0;
			rect.union(cs.centerX-1.5f*cs.radius, cs.centerY-1.5f*cs.radius, cs.centerX+1.5f*cs.radius, cs.centerY+1.5f*cs.radius);
		}
	}
	
	/*
	 * Put the ending parameters of the clipart
	 * */
	@Override
	public void setCurrentPosition(int x,int y){
		if(this.mode==Clipart.MODE_CREATE){
			// Drag distance from the start point becomes the radius and the drag direction becomes
			// the angle in degrees.
			int hyp=(int) Math.sqrt(((x-startX)*(x-startX)+(y-startY)*(y-startY)));
			int angle=0;
			// atan only covers -90..90 degrees, so leftward drags add 180 to reach the other
			// half-plane; the small substitute divisor avoids division by zero on a vertical drag.
			if(x-startX<0){
				angle=(int) (Math.atan((y-startY)/(x-startX==0?0.01:x-startX))*180/Math.PI)+180;
			}else{
				angle=(int) (Math.atan((y-startY)/(x-startX==0?0.1:x-startX))*180/Math.PI);
			}
			this.clipartInstanceArray.get(currentInstance).radius=hyp;
			this.clipartInstanceArray.get(currentInstance).angle=angle;
		}else if(this.mode==Clipart.MODE_MOVE){
			this.clipartInstanceArray.get(currentInstance).centerX=x;
			this.clipartInstanceArray.get(currentInstance).centerY=y;
		}
		ClipartSpecification cs=clipartInstanceArray.get(currentInstance);
		// The bounds only ever grow by union, keeping every area the instance has covered while
		// being dragged; 1.2 times the radius leaves margin for the rotated bitmap.
		rect.union(cs.centerX-1.2f*cs.radius, cs.centerY-1.2f*cs.radius, cs.centerX+1.2f*cs.radius, cs.centerY+1.2f*cs.radius);
		
	}
	
	@Override
	public RectF getBounds(){
		// The live rectangle is returned, not a copy, so a caller changing it changes this
		// graphic's bounds.
		return this.rect;
	}
	
	/*
	 * Clear the last used clipart 
	 * */
	public boolean removeLastInstance(){
		boolean flag=false;
		if(clipartInstanceArray.size()>0){
			// Removes the newest instance even if a move had targeted another; currentInstance is
			// left unchanged.
			clipartInstanceArray.remove(clipartInstanceArray.size()-1);
			flag=true;
		}
		return flag;
	}
		
	@Override
	public void drawSelf(Canvas canvas){
		float scaleX, scaleY;
		for(ClipartSpecification cs:this.clipartInstanceArray){
			// Scale so the bitmap's width and height each span twice the radius; a non-square
			// bitmap is therefore stretched to a square.
			scaleX = cs.radius*2.0f / bitmap.getWidth();
			scaleY = cs.radius*2.0f / bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Order matters: rotate about the origin, then scale, then move to the center, which
			// is why the bitmap is drawn offset by half its size.
			matrix.postRotate(cs.angle);
			matrix.postScale(scaleX, scaleY);
			matrix.postTranslate(cs.centerX, cs.centerY);
			canvas.save(Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG);
			canvas.setMatrix(matrix);
			canvas.clipRect(-side, -side, side, side);
			canvas.drawBitmap(bitmap, -bitmap.getWidth()/2.0f, -bitmap.getHeight()/2.0f, null);
			canvas.restore();
			if(drawControl){
				canvas.drawBitmap(this.controlBitmap, cs.centerX-controlSize, cs.centerY-controlSize, null);
			}
		}
	}
	private int mode=Clipart.MODE_CREATE;
	private boolean drawControl=true;
	private int controlSize;
	private int currentInstance;
	private float side;
	private RectF rect=new RectF();
	
	
	/*
	 * Set the Boolean flag, indicating that the draw subroutine needs to draw the control bitmap over the clipart showed.
	 * For the "active" clipart is this flag true, while for the backup it is false.
	 * */
	public void drawControl(boolean flag){
		this.drawControl=flag;
	}
	
	/*
	 * Create a (deep) clone of this graphic and return it.
	 * */
	public Clipart clone(){
		Clipart clone=new Clipart();
		// The clone gets no control bitmap and drawControl is false, so it never draws the control
		// marker; mode, controlSize and currentInstance keep their defaults.
		clone.bitmap=Bitmap.createBitmap(this.bitmap);
		clone.side=this.side;
		clone.drawControl=false;
		clone.rect=new RectF(this.rect);
		ArrayList<ClipartSpecification> list=new ArrayList<ClipartSpecification>();
		for(ClipartSpecification cs:this.clipartInstanceArray){
			list.add(cs.clone());
		}
		clone.clipartInstanceArray=list;
		return clone;
	}
	
}
