/*
 * Turns touch events into edits of a drawing model and repaints the view, keeping the
 * screen-to-drawing mapping (scale and offsets) and the dirty screen area. setTool creates the
 * graphic for the chosen tool. Each touch down positions that graphic, moves change it and push it
 * into the model, and touch up commits it or finishes the tool's action. Screen points become
 * drawing points by adding the offsets and dividing by scale, and drawing bounds go back the other
 * way. Touch, drawing and insertion methods branch on currentTool, so setTool must run first.
 * Saving writes through the model and then asks the media scanner to index the file.
 */
package com.quaneno.draw_and_share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.quaneno.draw_and_share.exceptions.OpenDrawingException;
import com.quaneno.draw_and_share.graphics.Brush;
import com.quaneno.draw_and_share.graphics.Clipart;
import com.quaneno.draw_and_share.graphics.Dropper;
import com.quaneno.draw_and_share.graphics.IGraphic;
import com.quaneno.draw_and_share.graphics.KidBrush;
import com.quaneno.draw_and_share.graphics.Shape;
import com.quaneno.draw_and_share.graphics.Text;
import com.quaneno.draw_and_share.graphics.Zoom;
import com.quaneno.draw_and_share.tools.BrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.ClipartTool;
import com.quaneno.draw_and_share.tools.EraserTool;
import com.quaneno.draw_and_share.tools.IDrawingTool;
import quaneno.apps.multimedia.draw_and_share.tools.ImageFromFileTool;
import com.quaneno.draw_and_share.tools.KidBrushTool;
import com.quaneno.draw_and_share.tools.ShapeTool;
import com.quaneno.draw_and_share.tools.TextTool;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/* Class that combines  View and Model elements, controlling the transitions between them*/
public class DrawingController 
{
	/**
	 * Last accepted touch point in screen pixels; it only moves when a move passes the tolerance,
	 * so small moves add up until one is processed.
	 */
	private float 			oldX, oldY;
	private IDrawingTool 	currentTool;
	/**
	 * Created by setTool for the current tool; the casts in the touch handlers assume its class
	 * matches currentTool's ID.
	 */
	private IGraphic		currentGraphic;	
	
	private DrawingModel model;
	private DrawingView  view;
	
	/**
	 * Zoom factor; setScale only accepts values from 1 to 4.
	 */
	private float	scale = 1;
	/**
	 * Scroll of the zoomed drawing in screen pixels, kept between 0 and the screen size times
	 * (scale - 1).
	 */
	private int		offsetX = 0, offsetY = 0;	
	/**
	 * Defaults only until the constructor or setScreenSize sets them.
	 */
	private int 	screenWidth = 320, screenHeight = 480;
	
	private OnColorDropperResultListener listener;
	private boolean showNavigationBar;
	/**
	 * Holds every rectangle invalidated during the current touch, so refreshDirtyRect can drop
	 * some of them; dirtyRect is their union.
	 */
	private Set<Rect> dirtyRectSet = new HashSet<Rect>();
	private Rect dirtyRect;	
	private Bitmap 	bitmapFromFile = null;
	/**
	 * Quarter turns of the imported preview, always 0 to 3.
	 */
	private int 	rotation = 0;
	private MediaScannerWrapper scanner;

	/**
	 * Minimum movement in pixels along either axis before a move is processed.
	 */
	private final static int TOUCH_TOLERANCE = 4;
	
	public DrawingController(Context context, int width, int height, String currentDrawingFileName)
	{		
		dirtyRect = new Rect();
		EraserTool tempTool = new EraserTool();
		// A temporary eraser restores its saved state only so its color can become the model's
		// background color.
		tempTool.restoreState(context.getApplicationContext());
		model = new DrawingModel(width, height, tempTool.getColor(), currentDrawingFileName);
		view = new DrawingView(context, this);
		scanner = new MediaScannerWrapper(context);
		screenWidth = width;
		screenHeight = height;
	}
	
	// method that asigns listener for comunication with activity - drawing was saved and scanned by media scanner
	public void setOnDrawingSavedResultListener(OnDrawingSavedResultListener l)
	{
		scanner.setListener(l);
	}
	
	// method that handles all touch events
	public void handleEvents(MotionEvent event)
	{
        float x = event.getX();
        float y = event.getY();

        // Actions other than down, move and up match no case and are ignored.
        switch (event.getAction()) 
        {
	        case MotionEvent.ACTION_DOWN:
	        	touchStart(x, y);
	        	break;
	       
	        case MotionEvent.ACTION_MOVE:
	        	touchMove(x, y);
	        	break;
	        	
	        case MotionEvent.ACTION_UP:
	        	touchUp(x, y);
	        	break;
        }
	}


	private void touchStart(float x, float y)
    {
        oldX = x;
        oldY = y;
        
        // Only these tool IDs start a graphic on touch down. Zoom keeps the graphic made in
        // setTool.
        switch(currentTool.getID())
		{
			case IDrawingTool.BRUSH_TOOL:
			case IDrawingTool.KID_BRUSH_TOOL:
			case IDrawingTool.ERASER_TOOL:
			case IDrawingTool.SHAPE_TOOL:	
			case IDrawingTool.DROPPER_TOOL:
			case IDrawingTool.CLIPART_TOOL:
			case IDrawingTool.TEXT_TOOL:
				currentGraphic = initCurrentGraphic(currentGraphic, x, y);
				
				// reset dirty regions for the new touch
				dirtyRect.setEmpty();
				dirtyRectSet.clear();
												
		}
    }
	
    
    private void touchMove(float x, float y) 
    {
    	// Example: from (100,100) to (103,102) neither distance passes 4, so nothing happens and
    	// oldX/oldY stay put until the finger gets further away.
    	float dx = Math.abs(x - oldX);
    	float dy = Math.abs(y - oldY);
    	
    	if (dx > TOUCH_TOLERANCE || dy > TOUCH_TOLERANCE) 
  		{
    		switch(currentTool.getID())
			{
				case IDrawingTool.BRUSH_TOOL:
				case IDrawingTool.ERASER_TOOL:
					// The whole path's bounds are mapped to the screen (times scale, minus offset)
					// and padded by the scaled stroke width. Example: left 50, scale 2, offsetX
					// 30, stroke 5 gives 100 - 30 - 10 = 60.
					modifyCurrentGraphic(x, y);
					model.processGraphic(currentGraphic);
					
					RectF bounds = ((Brush)currentGraphic).getPathBounds();
					// For the eraser this cast needs the eraser tool to be a BrushTool, or a
					// ClassCastException follows.
					float width = ((BrushTool)currentTool).getStrokeWidth() * scale;
					changeDirtyRectRanged(bounds.left * scale - offsetX, bounds.top * scale - offsetY , 
										  bounds.right * scale - offsetX, bounds.bottom * scale - offsetY, width);
					view.invalidate(dirtyRect);  	
					
					break;
										
				case IDrawingTool.ZOOM_TOOL: 
					// Panning: the finger's movement is subtracted from the offsets, then the
					// whole view is redrawn.
					changeOffsets(x, y, oldX, oldY);
					((Zoom)currentGraphic).setNavigation(offsetX, offsetY, scale);
					view.invalidate();		
					break;
					
				case IDrawingTool.DROPPER_TOOL: 
					// The dropper only moves its marker; updateView reads the color under it.
					modifyCurrentGraphic(x, y);
					view.invalidate();		
					break;
					
				case IDrawingTool.CLIPART_TOOL:
				case IDrawingTool.TEXT_TOOL:
					modifyCurrentGraphic(x, y);
					// Clipart and text are processed again as a whole and the whole view is
					// redrawn, not a dirty area.
					model.processGraphic(currentGraphic);
					view.invalidate();		
					break;							
					
				case IDrawingTool.KID_BRUSH_TOOL:
					modifyCurrentGraphic(x, y);
					model.processGraphic(currentGraphic);
					
					bounds = ((KidBrush)currentGraphic).getPathBounds();
					// Unlike the plain brush, the width comes from the graphic, not the tool.
					width = ((KidBrush)currentGraphic).getStrokeWidth() * scale;																
					changeDirtyRectRanged(bounds.left * scale - offsetX, bounds.top * scale - offsetY , 
										  bounds.right * scale - offsetX, bounds.bottom * scale - offsetY , width);
					view.invalidate(dirtyRect);  	
					
					break;
				
										
				case IDrawingTool.SHAPE_TOOL:					
					modifyCurrentGraphic(x, y);
					model.processGraphic(currentGraphic);				
					width = ((ShapeTool)currentTool).getStrokeWidth() * scale;
					
					// The arrow takes its bounds from getArrowBounds, while other shapes only widen
					// the area around the last finger segment.
					if (((ShapeTool)currentTool).getShapeNum() == ShapeTool.ARROW_SHAPE)
					{
						RectF arrowBounds = ((Shape)currentGraphic).getArrowBounds();
						changeDirtyRectRanged(arrowBounds.left * scale - offsetX, arrowBounds.top * scale - offsetY , 
											  arrowBounds.right * scale - offsetX, arrowBounds.bottom * scale - offsetY, width);					
					}
					else
					{						
						// Pads only the segment from the last accepted point to the current one.
						changeDirtyRect(x, y, oldX, oldY, width);
					}
					
					view.invalidate(dirtyRect);
					
									
			} 
     		
    		oldX = x;
    		oldY = y; 
  		}
    }
	
    
    private void touchUp(float x, float y)
    {                	
    	switch(currentTool.getID())
		{
			case IDrawingTool.BRUSH_TOOL:	
			case IDrawingTool.ERASER_TOOL: 
			case IDrawingTool.SHAPE_TOOL:	
			case IDrawingTool.KID_BRUSH_TOOL:
				
				// The work bitmap is copied into the main bitmap before the finished graphic is
				// added to the model's drawing queue.
				model.drawWorkBitmapToMainBitmap();			
				model.insertToDrawingQueue(currentGraphic);
				
													
				break;
				
			case IDrawingTool.ZOOM_TOOL:
				// Applies the last part of the drag that moves may have skipped under the
				// tolerance.
				changeOffsets(x, y, oldX, oldY);
				((Zoom)currentGraphic).setNavigation(offsetX, offsetY, scale);				
				break;
				
			case IDrawingTool.DROPPER_TOOL:
				((Dropper)currentGraphic).setDrawMarker(false);
				// setListener must have been called before the dropper is used, or this call
				// throws.
				listener.colorSelected(((Dropper)currentGraphic).getColor());
				break;
			
			case IDrawingTool.CLIPART_TOOL:
				((Clipart)currentGraphic).adjustLastInstance();				
				((Clipart)currentGraphic).drawControl(true);				
				model.processGraphic(currentGraphic);		
				break;
				
			case IDrawingTool.TEXT_TOOL:
				((Text)currentGraphic).adjustLastInstance();				
				((Text)currentGraphic).drawControl(true);				
				model.processGraphic(currentGraphic);
				break;
		}
    	// Every touch up redraws the whole view, whatever the tool.
    	view.invalidate();
    }
     
    
    private void changeDirtyRect(float x, float y, float oldX, float oldY, float width)
    {    	    	    	    	
    	// Example: x 100, oldX 90, width 6 gives 84 to 106; starts below 1 become 1 and ends past
    	// the screen become the screen size.
    	int startX = (int) (Math.min(x, oldX) - width);
    	int endX = (int) (Math.max(x, oldX) + width);
    	int startY = (int) (Math.min(y, oldY) - width);
    	int endY = (int) (Math.max(y, oldY) + width);
    	// clamp to the screen bounds
    	if (startX < 1) startX = 1;
    	if (startY < 1) startY = 1;
    	if (endX > screenWidth) endX = screenWidth;
    	if (endY > screenHeight) endY = screenHeight;
    	Rect rect = new Rect(startX, startY, endX, endY);
    	dirtyRectSet.add(rect);
    	dirtyRect.union(rect);    	    	   	
    }
    
        
    private void changeDirtyRectRanged(float left, float top, float right, float bottom, float width)
    {
    	// Same padding and clamping as changeDirtyRect, but around given bounds, not one segment.
    	left -= width;
    	top -= width;
    	right += width;
    	bottom += width;
    	
    	if (left < 1) left = 1;
    	if (top < 1) top = 1;
    	if (right > screenWidth) right = screenWidth;
    	if (bottom > screenHeight) bottom = screenHeight;
    	
    	Rect rect = new Rect((int)left, (int)top, (int)right, (int)bottom);
    	dirtyRectSet.add(rect);
    	dirtyRect.union(rect);
    }
    
        
    public void refreshDirtyRect(int leftCut, int topCut, int rightCut, int bottomCut)
    {    	
    	// Only brush-like tools use the set. Rectangles fully inside the cut area are dropped, and
    	// the rest are united again.
    	if (currentTool.getID() == IDrawingTool.BRUSH_TOOL || currentTool.getID() == IDrawingTool.ERASER_TOOL || currentTool.getID() == IDrawingTool.KID_BRUSH_TOOL)
    	{
    		Rect cutRect = new Rect(leftCut, topCut, rightCut, bottomCut);   
	    	Rect newRect = new Rect();    	    		
	    	Iterator<Rect> it = dirtyRectSet.iterator();
	    	    	
	    	while (it.hasNext())
	    	{
	    		Rect rect = it.next();
	    		if (cutRect.contains(rect))
	    			it.remove();
	    		else
	    			newRect.union(rect);
	    	}
	    	    	   		
	    	// If every rectangle was dropped, newRect is still empty and so is dirtyRect.
	    	dirtyRect.set(newRect); 	    	
    	}
    }
    
    
    // method that fills the drawing with color
    public void fillColor(int color)
    {
    	model.fillModelWithColor(color);
    	view.invalidate();
    }
    
    
    public DrawingView getView()
    {
    	return view;
    }
     
	
	private void changeOffsets(float x, float y, float oldX, float oldY)
	{
		// offsetX is an int, so the compound assignment truncates the float. Dragging right by 10
		// lowers the offset by 10.
		offsetX -= (x - oldX);
		
		// Offsets under 2 snap to 0, and offsets within 2 of the maximum snap to it. Example:
		// width 320, scale 2, offset 319 becomes 320.
		if (offsetX < 2) 
			offsetX = 0;	
		
		if (offsetX > screenWidth * (scale - 1) - 2) 
			offsetX = (int) (screenWidth * (scale - 1));		
		
		offsetY -= (y - oldY);
		
		if (offsetY < 2) 
			offsetY = 0;		
		
		if (offsetY > screenHeight * (scale - 1) - 2) 
			offsetY = (int) (screenHeight * (scale - 1));			
	}
        
    
    // method that set up zoom scale and updates current offsets to be not greater than max Offsets
	public void setScale(float scale)
	{		
		// Ignores an unchanged scale and anything outside 1 to 4, then clamps the offsets against
		// the new maximum.
		if (scale == this.scale || scale < 1 || scale > 4)
			return;
		
		this.scale = scale;	
		
		if (offsetX < 2) 
			offsetX = 0;
		
		if (offsetX > screenWidth * (scale - 1) - 2) 
			offsetX = (int) (screenWidth * (scale - 1));
		
		if (offsetY < 2) 
			offsetY = 0;
		
		if (offsetY > screenHeight * (scale - 1) - 2) 
			offsetY = (int) (screenHeight * (scale - 1));
		 
		((Zoom)currentGraphic).setNavigation(offsetX, offsetY, scale);
		view.invalidate();	
		
	}
	
	public float getScale()
	{
		return scale;
	}	
    
    public void setTool(IDrawingTool currentTool) throws OpenDrawingException			
    {            	
    	this.currentTool = currentTool;	
    	
    	// Each branch builds a new graphic, so any unfinished clipart or text graphic is replaced.
    	switch(this.currentTool.getID())			
		{
			case IDrawingTool.BRUSH_TOOL:				
				currentGraphic = new Brush((BrushTool)this.currentTool);								
				break;
				
			case IDrawingTool.SHAPE_TOOL:
				currentGraphic = new Shape((ShapeTool) currentTool);							
				break;
					
			case IDrawingTool.ZOOM_TOOL:
				// Zoom returns early, skipping the navigation-bar hide step below, and redraws
				// only the bar's area.
				currentGraphic = new Zoom(model.getScaledMainBitmap());
				((Zoom)currentGraphic).setNavigation(offsetX, offsetY, scale);							
				showNavigationBar = true;
				view.invalidate(Zoom.getNavigationBarBounds(screenWidth, screenHeight));				
				return;
				
			case IDrawingTool.CLIPART_TOOL:				
				currentGraphic = new Clipart((ClipartTool) this.currentTool);				
				break;
				
			case IDrawingTool.TEXT_TOOL:
				currentGraphic = new Text((TextTool) this.currentTool);					
				break;
			
			case IDrawingTool.ERASER_TOOL:
				currentGraphic = new Brush((EraserTool)currentTool);
				// The eraser's color becomes the model's background color.
				model.setBackgroundColor(((EraserTool)currentTool).getColor());				
				break;
				
			case IDrawingTool.DROPPER_TOOL:
				// Given a quarter of the screen width, e.g. 80 on a 320-pixel screen.
				currentGraphic = new Dropper(screenWidth/4);								
				break;
						
			case IDrawingTool.KID_BRUSH_TOOL:
				currentGraphic = new KidBrush((KidBrushTool)currentTool);								
				break;
				
			case IDrawingTool.IMAGE_FROM_FILE_TOOL:
				// An import resets zoom and scroll, so the preview is shown unscaled.
				scale = 1;
				offsetX = 0;
				offsetY = 0;
				bitmapFromFile = loadBitmapFromFile(((ImageFromFileTool)currentTool).getPath());
				if (bitmapFromFile != null)
				{
					rotation = 0;
					model.drawPreview(bitmapFromFile, 0);					
				}				
				else
				{					
					// A null bitmap (unreadable file) becomes an OpenDrawingException for the
					// caller.
					throw new OpenDrawingException();
				}				
				view.invalidate();
				return;
				
			
		}
    	
    	
    	// Switching away from zoom clears the flag and redraws only the bar's area to remove it.
    	if (showNavigationBar == true)
    	{
    		showNavigationBar = false;
    		view.invalidate(Zoom.getNavigationBarBounds(screenWidth, screenHeight));
    	}   	  
    	    	
    }
    
    
    public IDrawingTool getTool()
	{
		return currentTool;	
	}
    
    
    // method that loads a downsampled bitmap from file and returns it
    private Bitmap loadBitmapFromFile(String path)
    {
    	BitmapFactory.Options opt = new BitmapFactory.Options();
    	// First pass reads only the image size; nothing is decoded.
    	opt.inJustDecodeBounds = true;    	
    	
    	BitmapFactory.decodeFile(path, opt);
    	
    	// Longest image side over longest screen side, rounded up as the sample size. Example: a
    	// 2048x1536 image on a 480x320 screen gives 4.27, so 5.
    	float widthScale = (float) Math.max(opt.outHeight, opt.outWidth) / Math.max(screenHeight, screenWidth); 
    	
    	opt.inJustDecodeBounds = false;
    	opt.inSampleSize = (int) Math.ceil(widthScale);
    	
    	return BitmapFactory.decodeFile(path, opt);	    	
    }	
  
    
    // rotating preview image by 90 degress
    public void rotatePreviewClockwise()
    {    	
    	// Counts 0, 1, 2, 3 and back to 0; the model redraws the preview at that rotation.
    	if (rotation < 3)
    		rotation++;
    	else
    		rotation = 0;
    	
    	model.drawPreview(bitmapFromFile, rotation);
    	view.invalidate();
    }
    
    
    public void rotatePreviewAntiClockwise()
    {
    	// Counts down the same cycle, with 0 wrapping to 3.
    	if (rotation > 0)
    		rotation--;
    	else
    		rotation = 3;
    	
    	model.drawPreview(bitmapFromFile, rotation);
    	view.invalidate();
    }
    
    
    public void updateView(Canvas canvas)
	{
    	switch (currentTool.getID())
    	{
    		case IDrawingTool.DROPPER_TOOL:
    			// The view is flushed first, then the color is read at the dropper's drawing
    			// coordinates and drawn in its marker.
    			model.flushWorkBitmap(canvas, scale, offsetX, offsetY);
    			int color = model.getColorAtPosition(((Dropper)currentGraphic).getCurrentX(), ((Dropper)currentGraphic).getCurrentY());				    	
    			((Dropper)currentGraphic).setColor(color);
    			((Dropper)currentGraphic).drawSelf(canvas);
    			break;
    			
    		case IDrawingTool.ZOOM_TOOL:
    			((Zoom)currentGraphic).setPreviewBitmap(model.getScaledMainBitmap());
    			model.flushWorkBitmapWithNavigationPanel(canvas, scale, offsetX, offsetY, (Zoom)currentGraphic);    			    			
    			break;
    			
    		default:  		
    			model.flushWorkBitmap(canvas, scale, offsetX, offsetY);
    			break;
    	}	
	}
    
    
	public void removeLastInsertion()
	{
		switch (currentTool.getID())
		{
			case IDrawingTool.CLIPART_TOOL:
				// The model is processed and the view redrawn only if an instance was removed.
				if (((Clipart)currentGraphic).removeLastInstance())
				{
					model.processGraphic(currentGraphic);
					view.invalidate();
				}	
				break;
				
			case IDrawingTool.TEXT_TOOL:
				if (((Text)currentGraphic).removeLastInstance())
				{
					model.processGraphic(currentGraphic);
					view.invalidate();
				}	
				break;
		}
		
	}
	
	
	public void finishInsertion()
	{
		switch (currentTool.getID())
		{
			case IDrawingTool.CLIPART_TOOL:
				((Clipart)currentGraphic).drawControl(false);
				model.processGraphic(currentGraphic);
				model.drawWorkBitmapToMainBitmap();
				model.finishInsertion(currentGraphic);
				break;
				
			case IDrawingTool.TEXT_TOOL:
				((Text)currentGraphic).drawControl(false);
				model.processGraphic(currentGraphic);
				model.drawWorkBitmapToMainBitmap();
				model.finishInsertion(currentGraphic);
				break;
			
			case IDrawingTool.IMAGE_FROM_FILE_TOOL:
				// An accepted import goes into both the main and base bitmaps, and the drawing
				// queue is cleared.
				model.drawWorkBitmapToMainBitmap();
				model.drawWorkBitmapToBaseBitmap();
				model.clearDrawingQueue();				
				break;
		}
			
		view.invalidate();			
	}
	
	
	public void cancelInsertion()
	{
		// Copying the main bitmap back discards whatever is on the work bitmap and not committed.
		model.drawMainBitmapToWorkBitmap();
		view.invalidate();
	}
	
	
	//injects x & y coordinates into appropriate graphic
	private IGraphic initCurrentGraphic(IGraphic g, float x, float y)
    { 
    	// Maps the touch to drawing coordinates. Example: x 100, offsetX 60, scale 2 gives 80. The
    	// casts below use currentGraphic, which is the same object as g here.
    	g.setStartPosition((int)((x + offsetX)/scale), (int)((y + offsetY)/scale));
    	switch (currentTool.getID())
		{
			case IDrawingTool.DROPPER_TOOL:
				((Dropper)currentGraphic).setScreenX((int)x);
        		((Dropper)currentGraphic).setScreenY((int)y);
        		((Dropper)currentGraphic).setDrawMarker(true);
        		break;  
			
			case IDrawingTool.CLIPART_TOOL:
				((Clipart)currentGraphic).drawControl(false);
				break;
				
			case IDrawingTool.TEXT_TOOL:
				((Text)currentGraphic).drawControl(false);
				break;
		}  
    	return g;
    }

    
    private void modifyCurrentGraphic(float x, float y)
    {    	
    	// Uses the same screen-to-drawing mapping as initCurrentGraphic; the dropper also keeps
    	// raw screen coordinates for its marker.
    	currentGraphic.setCurrentPosition((int) ((x + offsetX)/scale), (int) ((y + offsetY)/scale));
        if (currentTool.getID() == IDrawingTool.DROPPER_TOOL)
        {
        	((Dropper)currentGraphic).setScreenX((int)x);
    		((Dropper)currentGraphic).setScreenY((int)y);
        }
    }
    
    
    public void setScreenSize(int width, int height)
    {	    	
    	// Offsets are not clamped again here; the next pan or setScale does that.
    	this.screenWidth = width;
    	this.screenHeight = height;       	
    }
    
    
    public int getScreenWidth()
	{
		return screenWidth;
	}
    
        
    public void setOnDrawingQueueChangedListener(OnDrawingQueueChangedListener listener)
    {
    	model.setOnDrawingQueueChangedListener(listener);
    }
    
    
    public void undo()
    {
    	model.undo();
    	view.invalidate();
    }
    
    
    public void redo()
    {
    	model.redo();
    	view.invalidate();
    }

	
    public void setListener(OnColorDropperResultListener listener)
    {
    	this.listener = listener;
    }
    
    
	public void resetDrawing()
	{
		model.resetModel();
		view.invalidate();
	}
	
	
	public void saveDrawing(String path, String name)
	{
		// The scan is started with the send flag off, so no listener is notified.
		model.saveDrawing(path, name);
		// sending image to the MediaScanner
		scanner.scan(path, name, false);
	}
	
	
	public void saveDrawingAndSend(String path, String name)
	{
		model.saveDrawing(path, name);
		// after file is scanned, listener is notified
		scanner.scan(path, name, true);
	}
	
	
	// method that scans file with media scanner connection
	private class MediaScannerWrapper implements MediaScannerConnection.MediaScannerConnectionClient 
	{
		/**
		 * One connection is reused. scan stores the file and flag and then connects, the connected
		 * callback starts the scan, and the completion callback disconnects and may notify. A
		 * second scan before completion overwrites the stored values.
		 */
		private MediaScannerConnection connection;
		private boolean toSend = false;
		private OnDrawingSavedResultListener listener;
		private String filePath;
		private String fileName;
		
	    public MediaScannerWrapper(Context ctx) 
	    {
	        connection = new MediaScannerConnection(ctx, this);
	    }

	    
		public void scan(String filePath, String fileName, boolean toSend) 
		{
	    	this.filePath = filePath;
	    	this.fileName = fileName;
	    	this.toSend = toSend;
	        connection.connect();
	    }

	    
		public void onMediaScannerConnected() 
		{
	        // Path and name are joined with a slash and scanned as a PNG.
	        connection.scanFile(filePath + "/" + fileName, "image/png"); 
	        Log.i(this.getClass().getSimpleName(), "Scanning file: " + filePath + "/" + fileName);
	    }

	    
		public void onScanCompleted(String path, Uri uri) 
		{	        
	    	Log.i(this.getClass().getSimpleName(), "File scanned: " + filePath + "/" + fileName);	    	
	    	connection.disconnect(); 
	        if (toSend)
	        {
	        	// setOnDrawingSavedResultListener must have been called before a save-and-send;
	        	// the flag is reset so later scans don't notify.
	        	listener.onDrawingSaved(path, uri);  
	        	toSend = false;
	        }
	    }
		
		
		public void setListener(OnDrawingSavedResultListener listener)
		{
			this.listener = listener;
		}
	}	
}
