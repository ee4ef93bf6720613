/*
 * Shows a sample message on a light grey background, using the chosen text color, typeface and
 * brush effect. The setters only store values and do not redraw, so callers follow them with
 * refresh. A size change stores the new dimensions and invalidates the view, and every measurement
 * in onDraw is derived from those dimensions.
 */
package com.quaneno.draw_and_share;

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

import com.quaneno.draw_and_share.tools.AbstractBrushTool;

/**
 * Класс вида, на котором отображается результат выбора шрифтов и эффектов.
 */
public class SampleView extends View {

	private int color = 0xffeeeeee;
	private int effect = AbstractBrushTool.NORMAL_BRUSH;
	private int height;
	private Typeface font = null;
	private String message = "Preview";
	private int width;

	/**
	 * Создание элемента
	 */
	public SampleView(Context context) {
		super(context);
	}

	/**
	 * Создание элемента
	 */
	public SampleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Устанавливаем параметры шрифта.
	 */
	public void setParams(int color, int effect, Typeface font) {
		this.color = color;
		this.effect = effect;
		this.font = font;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffeeeeee);
		TextPaint mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		// Text height is two thirds of the view height, for example 60 for a 90-pixel view.
		mTextPaint.setTextSize(height / 1.5f);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(color);
		float[] lightSource = { 1, 1, 1 };
		// Any effect not matched here, such as NORMAL_BRUSH, leaves the text with no mask filter.
		switch (effect) {
			case AbstractBrushTool.EMBOSS_BRUSH5: { 
				// The emboss blur radius grows with the view height. At height 100 it is 1 for
				// EMBOSS_BRUSH5 and 2.5 for EMBOSS_BRUSH10.
				mTextPaint.setMaskFilter(new EmbossMaskFilter(lightSource,
						0.4f, 8, (float) height / 100)); 
				break; } 
			case AbstractBrushTool.EMBOSS_BRUSH10: { 
				mTextPaint.setMaskFilter(new EmbossMaskFilter(lightSource,
						0.4f, 8, (float) height / 40)); 
				break; } 
			case AbstractBrushTool.BLUR_BRUSH2: { 
				// The divisor rises from 30 to 100 across the three blur effects. At height 60 the
				// radius is 2 for BLUR_BRUSH2, 1 for BLUR_BRUSH5 and 0.6 for BLUR_BRUSH10.
				mTextPaint.setMaskFilter(new BlurMaskFilter((float)height / 30, BlurMaskFilter.Blur.NORMAL));
				break; } 
			case AbstractBrushTool.BLUR_BRUSH5: { 
				mTextPaint.setMaskFilter(new BlurMaskFilter((float)height / 60, BlurMaskFilter.Blur.NORMAL));
				break; } 
			case AbstractBrushTool.BLUR_BRUSH10: { 
				mTextPaint.setMaskFilter(new BlurMaskFilter((float)height / 100, BlurMaskFilter.Blur.NORMAL));
				break; } 
		}
		mTextPaint.setTypeface(font);
		// The path runs across the full width at three quarters of the height. With center
		// alignment, the text is centered horizontally and sits on that line.
		Path path = new Path();
		path.moveTo(0, height / 4f * 3f);
		path.lineTo(width, height / 4f * 3f);
		canvas.drawTextOnPath(message, path, 0, 0, mTextPaint);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Both fields stay 0 until the first layout, so any draw before then produces zero-sized
		// text.
		width = w;
		height = h;
		invalidate();
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public void setFont(Typeface font) {
		this.font = font;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void refresh() {
		this.invalidate();
	}
}
