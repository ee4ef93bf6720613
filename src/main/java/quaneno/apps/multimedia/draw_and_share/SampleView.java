/*
 * Draws a preview of a text message in a chosen color, typeface and mask effect (emboss, blur or
 * none) on a light grey background. The setters and setParams only store values and do not redraw,
 * so a caller changes settings and then calls refresh. onSizeChanged records the view size and
 * redraws, and onDraw derives the text size, filter radii and baseline from that size.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;

public class SampleView extends View {
	/**
	 * Both stay 0 until onSizeChanged runs, so a draw before that uses text size 0.
	 */
	private int width, height;
	private int color = 0xffeeeeee;
	private int effect = AbstractBrushTool.NORMAL_BRUSH;
	private Typeface font = null;
	private String message="Preview";
	
	public SampleView(Context context) {
		super(context);
	}
	
	public SampleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets three values at once without invalidating, so refresh is needed to show them.
	 */
	public void setParams(int color, int effect, Typeface font){
		this.color = color;
		this.effect = effect;
		this.font = font;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawColor(0xffeeeeee);
		
		TextPaint txtPaint = new TextPaint();
        txtPaint.setAntiAlias(true);
        // Text size is two thirds of the view height, e.g. height 120 gives size 80.
        txtPaint.setTextSize(height/1.5f);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        
		txtPaint.setColor(color);
		// The normal effect or any unknown value draws plain text; emboss and blur radii scale with
		// height, e.g. height 120 gives blur 4 for BLUR_BRUSH2.
		switch (effect) {
		case AbstractBrushTool.EMBOSS_BRUSH5:
			txtPaint.setMaskFilter(new EmbossMaskFilter(new float[]{1,1,1}, 0.4f, 8, height/100f));
			break;
		case AbstractBrushTool.EMBOSS_BRUSH10:
			txtPaint.setMaskFilter(new EmbossMaskFilter(new float[]{1,1,1}, 0.4f, 8, height/40f));
			break;
		case AbstractBrushTool.BLUR_BRUSH2:
			txtPaint.setMaskFilter(new BlurMaskFilter(height/30f, BlurMaskFilter.Blur.NORMAL));
			break;
		case AbstractBrushTool.BLUR_BRUSH5:
			txtPaint.setMaskFilter(new BlurMaskFilter(height/60f, BlurMaskFilter.Blur.NORMAL));
			break;
		case AbstractBrushTool.BLUR_BRUSH10:
			txtPaint.setMaskFilter(new BlurMaskFilter(height/100f, BlurMaskFilter.Blur.NORMAL));
			break;							
		}
		
        txtPaint.setTypeface(font);
    	Path txtPath = new Path();
    	// The path spans the full width at three quarters of the height (90 for height 120), and
    	// CENTER alignment centers the message along it.
    	txtPath.moveTo(0, height/4f*3);
    	txtPath.lineTo(width, height/4f*3);
    	canvas.drawTextOnPath(message, txtPath, 0, 0, txtPaint);
    	
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		invalidate();
		
	}
		
	public void setColor(int color){
		this.color=color;
	}
	
	public void setEffect(int effect){
		this.effect=effect;
	}
	
	public void setFont(Typeface font){
		this.font=font;
	}
	public void setMessage(String message){
		this.message=message;
	}
	
	/**
	 * Required after any setter, since none of them trigger a redraw.
	 */
	public void refresh(){
		invalidate();
	}
}
