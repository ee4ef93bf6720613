/*
 * Holds the settings shared by brush-based tools: an effect id, a stroke width and a color.
 * Subclasses persist these per tool. saveState and restoreState both open a private
 * SharedPreferences file named "pref" plus getID(), so each subclass with a distinct ID gets its
 * own file. When nothing is stored, restore falls back to NORMAL_BRUSH, width 12 and
 * getDefaultColor(). Subclasses supply getID and may override getDefaultColor.
 */
package com.quaneno.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Parent class for all tools uses brush
 */
public abstract class AbstractBrushTool implements IDrawingTool {
	/**
	 * brush effects id and next - properties of brushes that uses for drawing
	 * shapes, text 
	 */
	public static final int NORMAL_BRUSH = 0;
	public static final int EMBOSS_BRUSH5 = 1;
	public static final int EMBOSS_BRUSH10 = 2;
	public static final int BLUR_BRUSH2 = 3;
	public static final int BLUR_BRUSH5 = 4;
	public static final int BLUR_BRUSH10 = 5;
	public static final int SPRAY_BRUSH1 = 6;
	public static final int SPRAY_BRUSH2 = 7;
	public static final int SPRAY_BRUSH3 = 8;
	
	/**
	 * Holds one of the effect ids above. Nothing here checks the range, and restoreState reads
	 * back whatever int was stored.
	 */
	protected int brushEffect = NORMAL_BRUSH;
	protected int strokeWidth = 12;
	protected int color = Color.BLUE;
	
	public void setStrokeWidth(int width) {
		strokeWidth = width;
	}
		
	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setBrushEffect(int effect) {
		brushEffect = effect;
	}
	
	public int getBrushEffect() {
		return brushEffect;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public int getColor() {
		return color;
	}
	
	/**
	 * Consulted only by restoreState when no color is stored; EraserTool overrides it with white.
	 */
	protected int getDefaultColor() {
		return Color.BLUE;
	}
	
	@Override
	public void saveState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("brushEffect", brushEffect)
			.putInt("strokeWidth", strokeWidth)
			.putInt("color", color);
		
		// commit writes synchronously, and its boolean success result is ignored.
		editor.commit();
	}

	@Override
	public void restoreState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);

		brushEffect = prefs.getInt("brushEffect", NORMAL_BRUSH);
		strokeWidth = prefs.getInt("strokeWidth", 12);
		color = prefs.getInt("color", getDefaultColor());
	}

	@Override
	public abstract int getID();
}
