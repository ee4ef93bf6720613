package com.quaneno.draw_and_share.tools;

import android.content.Context;

/**
 * Interface for all tools that can do drawing on canvas
 */
public interface IDrawingTool {
	/**
	 * tool IDs and next
	 */
	public static final int BRUSH_TOOL = 1;
	/**
	 * These IDs name preference files ("pref" plus ID) and are stored as "toolID", so their values
	 * must stay stable.
	 */
	public static final int ERASER_TOOL = 2;
	public static final int SHAPE_TOOL = 3;
	public static final int KID_BRUSH_TOOL = 4;
	public static final int DROPPER_TOOL = 5;
	public static final int ZOOM_TOOL = 6;
	public static final int CLIPART_TOOL = 7;
	public static final int TEXT_TOOL = 8;
	public static final int IMAGE_FROM_FILE_TOOL = 9;
	
	/**
	 * @return tool ID of the drawing tool
	 */
	public int getID();
	
	/**
	 * Save current state of tool into preferences
	 * @param context {@link Context} for obtaining {@link android.content.SharedPreferences}
	 */
	public void saveState(Context context);
	
	/**
	 * Restore state of tool from preferences
	 * @param context {@link Context} for obtaining {@link android.content.SharedPreferences}
	 */
	public void restoreState(Context context);
}
