package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The tool which places copies of a chosen clipart picture, can be accessed
 * through {@link IDrawingTool#CLIPART_TOOL} constant
 * 
 */
public class ClipartTool implements IDrawingTool {

	private Bitmap bitmap;
	private Bitmap controlBitmap;

	/**
	 * An ID from CLIPART_TOOL up makes DSMain show the OK/cancel panel and keep the previous tool
	 * to return to.
	 */
	@Override
	public int getID() {
		return CLIPART_TOOL;
	}

	/**
	 * Gets the chosen clipart picture
	 * 
	 * @return the picture which is placed on the drawing
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * DSMain sets this and the control bitmap before it selects the tool.
	 */
	public void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Gets the handle which is drawn on each placed copy to move it
	 * 
	 * @return the move handle bitmap
	 */
	public Bitmap getControlBitmap() {
		return controlBitmap;
	}

	public void setControlBitmap(final Bitmap controlBitmap) {
		this.controlBitmap = controlBitmap;
	}

	/**
	 * Nothing to persist, and it is not recorded as the last tool under "toolID".
	 */
	@Override
	public void saveState(Context context) {
	}

	@Override
	public void restoreState(Context context) {
	}

}
