package quaneno.apps.multimedia.draw_and_share.tools;

import android.graphics.Color;

/**
 * The Empty implementation of the eraser tool,
 * for the purposes of easier reference by UID's
 * 
 */
public class EraserTool extends BrushTool {

	/**
	 * Has its own ID, so its settings live in a separate preferences file from BrushTool's.
	 */
	@Override
	public int getID() {
		return ERASER_TOOL;
	}

	/**
	 * Makes a fresh restore with no saved color yield white instead of blue.
	 */
	@Override
	protected int getDefaultColor() {
		return Color.WHITE;
	}
}
