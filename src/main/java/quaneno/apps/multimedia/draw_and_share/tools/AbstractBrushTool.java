package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Implementation of commonly used Brush Tool, which contains general properties
 * for the brush stroke. These properties are not dependent of brush type
 * 
 */
public abstract class AbstractBrushTool implements IDrawingTool {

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
	 * Expected to hold one of the brush effect constants above; any other value is stored and
	 * restored unchanged.
	 */
	protected int brushEffect = NORMAL_BRUSH;
	protected int strokeWidth = 12;
	protected int color = Color.BLUE;

	/**
	 * Sets width of the intended brush stroke
	 * 
	 * @param strokeWidth
	 *            non-negative value of the stroke
	 */
	public void setStrokeWidth(final int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Gets width of the brush stroke
	 * 
	 * @return value of the stroke in pixels
	 */
	public int getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * Sets real change to the brush stroke.
	 * <p>
	 * Applicable integers: {@linkplain AbstractBrushTool#NORMAL_BRUSH},
	 * {@linkplain AbstractBrushTool#EMBOSS_BRUSH5},
	 * {@linkplain AbstractBrushTool#EMBOSS_BRUSH10},
	 * {@linkplain AbstractBrushTool#BLUR_BRUSH2},
	 * {@linkplain AbstractBrushTool#BLUR_BRUSH5},
	 * {@linkplain AbstractBrushTool#BLUR_BRUSH10},
	 * {@linkplain AbstractBrushTool#SPRAY_BRUSH1},
	 * {@linkplain AbstractBrushTool#SPRAY_BRUSH2},
	 * {@linkplain AbstractBrushTool#SPRAY_BRUSH3}.
	 * </p>
	 * 
	 * @param brushEffect
	 *            the constant value of brush effect
	 */
	public void setBrushEffect(final int brushEffect) {
		this.brushEffect = brushEffect;
	}

	/**
	 * Gets previously set brush effect.
	 * 
	 * @return the constant value of brush effect
	 */
	public int getBrushEffect() {
		return brushEffect;
	}

	/**
	 * Sets desired color to this Brush
	 * 
	 * @param color
	 *            desired color value of this brush
	 */
	public void setColor(final int color) {
		this.color = color;
	}

	/**
	 * Gets previously set color of this Brush stroke
	 * 
	 * @return color value previously set
	 */
	public int getColor() {
		return color;
	}

	/**
	 * Internal method which provides default value for the brush. Where its
	 * value depends on the underlying type of the brush
	 * 
	 * @see Color
	 * @return a value which is default to this type of brush
	 */
	protected int getDefaultColor() {
		return Color.BLUE;
	}

	@Override
	public abstract int getID();

	@Override
	public void saveState(Context context) {
		// The file name includes getID, so each tool type keeps its own preferences and tools with
		// different IDs never overwrite each other's values.
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		e.putInt("brushEffect", brushEffect).putInt("strokeWidth", strokeWidth)
				.putInt("color", color);
		// commit writes synchronously and blocks until the values are stored.
		e.commit();
	}

	@Override
	public void restoreState(Context context) {
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		brushEffect = p.getInt("brushEffect", NORMAL_BRUSH);
		// Falls back to the same 12 as the field initializer, so a tool never saved behaves as if
		// freshly created.
		strokeWidth = p.getInt("strokeWidth", 12);
		// Uses getDefaultColor rather than Color.BLUE so a subclass such as EraserTool restores
		// its own default when nothing was stored.
		color = p.getInt("color", getDefaultColor());
	}

}
