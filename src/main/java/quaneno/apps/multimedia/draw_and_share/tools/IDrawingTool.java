package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;

/**
 * Interface which defines common behaviour and the set of tools(menu items) of
 * the drawing view which can be selected by user for drawing
 * 
 */
public interface IDrawingTool {

	/**
	 * These IDs name per-tool preference files ("pref" + ID) and are stored as "toolID", so
	 * changing a value orphans saved state.
	 */
	public static final int BRUSH_TOOL = 1;
	public static final int ERASER_TOOL = 2;
	public static final int SHAPE_TOOL = 3;
	public static final int KID_BRUSH_TOOL = 4;
	public static final int DROPPER_TOOL = 5;
	public static final int ZOOM_TOOL = 6;
	public static final int CLIPART_TOOL = 7;
	public static final int TEXT_TOOL = 8;
	public static final int IMAGE_FROM_FILE_TOOL = 9;

	public int getID();
	
	public void saveState(Context context);
	
	public void restoreState(Context context);
}
