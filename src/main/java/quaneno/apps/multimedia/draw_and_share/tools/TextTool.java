package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;

public class TextTool extends AbstractBrushTool {

	public static final String FONT_SCRIPT = "fonts/champagnecyr.ttf";
	public static final String FONT_GOTHIC = "fonts/gothic.ttf";
	public static final String FONT_CHINA = "fonts/ChinaCyr.ttf";
	public static final String FONT_CORRIDA = "fonts/corrida.ttf";
	public static final String FONT_MILITARY = "fonts/military.TTF";
	public static final String FONT_CRYSTAL = "fonts/ds_crystal.ttf";
	public static final String FONT_ALGERIUS = "fonts/Algerius.ttf";
	public static final String FONT_PLAY_RUS = "fonts/play_rus.ttf";
	/**
	 * Null stands for the default typeface; it is also the fallback when no font was saved.
	 */
	public static final String FONT_NORMAL = null;

	/**
	 * Stored as "textAppearance"; renumbering changes how saved preferences are read.
	 */
	public static final int BOX_APPEARANCE = 0;
	public static final int LINE_APPEARANCE = 1;
	public static final int CURVE_APPEARANCE = 2;

	private int textAppearance = BOX_APPEARANCE;
	private String message = "Preview";
	private String font;
	private Bitmap controlBitmap;
	private Typeface typeface;



	@Override
	public int getID() {
		return TEXT_TOOL;
	}

	/**
	 * Sets a font which will be used while drawing the text
	 * 
	 * @see Typeface
	 * @param font
	 *            asset path of the font file
	 */
	public void setFont(final String font) {
		this.font = font;
	}

	/**
	 * Gets the previously set font, which is used for drawing the text
	 * 
	 * @see Typeface
	 * @return asset path of the font file of this tool
	 */
	public String getFont() {
		return font;
	}

	public int getTextAppearance() {
		return textAppearance;
	}

	public void setTextAppearance(final int textAppearance) {
		this.textAppearance = textAppearance;
	}

	/**
	 * Gets the message which is about to be drawn
	 * 
	 * @return the previously set message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the specific message which will be drawn
	 * 
	 * @param message
	 *            string value of the message
	 */
	public void setMessage(final String message) {
		this.message = message;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(final Typeface typeface) {
		this.typeface = typeface;
	}

	public Bitmap getControlBitmap() {
		return controlBitmap;
	}

	public void setControlBitmap(final Bitmap controlBitmap) {
		this.controlBitmap = controlBitmap;
	}

	/**
	 * Does not call the base version, so strokeWidth is never persisted for text, and no "toolID"
	 * is recorded.
	 */
	@Override
	public void saveState(Context context) {
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		e.putInt("brushEffect", brushEffect).putInt("color", color)
				.putString("message", message)
				.putInt("textAppearance", textAppearance)
				.putString("font", font)
				.commit();

	}

	@Override
	public void restoreState(Context context) {
		// Restores only what saveState writes; typeface and controlBitmap stay as they were and
		// must be rebuilt by the caller.
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		brushEffect = p.getInt("brushEffect", AbstractBrushTool.NORMAL_BRUSH);
		color = p.getInt("color", getDefaultColor());
		textAppearance = p.getInt("textAppearance", BOX_APPEARANCE);
		font = p.getString("font", FONT_NORMAL);
		// The fallback "Preview" matches the field initializer, so an unsaved tool restores to its
		// fresh state.
		message = p.getString("message", "Preview");
	}

}
