/*
 * Text tool holding a message, a font asset path, a layout appearance and the inherited effect and
 * color. It replaces save and restore entirely rather than calling the parent. As a result
 * strokeWidth is neither written nor read and keeps its field value, and the tool is not recorded
 * in "common". The Typeface and control bitmap exist only in memory and are never persisted.
 */
package com.quaneno.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;

public class TextTool extends AbstractBrushTool {
	public static final int BOX_APPEARANCE = 0;
	public static final int LINE_APPEARANCE = 1;
	public static final int CURVE_APPEARANCE = 2;

	public static final String FONT_CORRIDA = "fonts/corrida.ttf";
	public static final String FONT_MILITARY = "fonts/military.TTF";
	public static final String FONT_CHINA = "fonts/ChinaCyr.ttf";
	public static final String FONT_SCRIPT = "fonts/champagnecyr.ttf";
	public static final String FONT_CRYSTAL = "fonts/ds_crystal.ttf";
	public static final String FONT_PLAY_RUS = "fonts/play_rus.ttf";
	public static final String FONT_GOTHIC = "fonts/gothic.ttf";
	public static final String FONT_ALGERIUS = "fonts/Algerius.ttf";
	/**
	 * Null marks the default font, so getFont() can return null and callers need to handle that.
	 */
	public static final String FONT_NORMAL = null;

	/**
	 * Name of one of the {@link TextTool} fonts or <code>FONT_NORMAL</code> to
	 * type normal. 
	 */
	private String font;
	
	/**
	 * appearance of text and next
	 */
	private int textAppearance = BOX_APPEARANCE;
	/**
	 * Same text as the restore default, so a fresh tool and an unsaved restore both show it.
	 */
	private String message = "Preview";
	
	/**
	 * Not derived from font anywhere in this class; it is set only through setTypeface.
	 */
	private Typeface typeface;
	
	private Bitmap controlBitmap;
	
	@Override
	public int getID() {
		return TEXT_TOOL;
	}
	
	public void setFont(String font) {
		this.font = font;
	}
	
	public String getFont() {
		return font;
	}
	
	public int getTextAppearance() {
		return textAppearance;
	}

	public void setTextAppearance(int textAppearance) {
		this.textAppearance = textAppearance;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	
	public Bitmap getControlBitmap() {
		return controlBitmap;
	}
	
	public void setControlBitmap(Bitmap bitmap) {
		this.controlBitmap = bitmap;
	}

	@Override
	public void saveState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Saves no strokeWidth. With putString, a null font removes the key, so restore then
		// yields the FONT_NORMAL default of null.
		editor.putInt("brushEffect", brushEffect)
			.putInt("color", color)
			.putString("message", message)
			.putInt("textAppearance", textAppearance)
			.putString("font", font)
			.commit();
	}

	@Override
	public void restoreState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);

		brushEffect = prefs.getInt("brushEffect", NORMAL_BRUSH);
		color = prefs.getInt("color", getDefaultColor());
		textAppearance = prefs.getInt("textAppearance", BOX_APPEARANCE);
		font = prefs.getString("font", FONT_NORMAL);
		// Each key falls back independently, so a partly written file mixes stored and default
		// values.
		message = prefs.getString("message", "Preview");
	}
}
