/*
 * Shape tool that adds a shape kind to the inherited brush settings. saveState lets the parent
 * commit effect, width and color first. It then adds "shapeNum" to the same per-tool file and
 * records the tool ID in "common". restoreState follows the same order and defaults the shape to
 * CIRC_SHAPE.
 */
package com.quaneno.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class ShapeTool extends AbstractBrushTool {
	/**
	 * possible shape appearances in ShapeTool and next
	 */
	public static final int RECT_SHAPE = 0;
	public static final int FILL_RECT_SHAPE = 1;
	public static final int CIRC_SHAPE = 2;
	public static final int FILL_CIRC_SHAPE = 3;
	public static final int LINE_SHAPE = 4;
	public static final int ROUND_RECT_SHAPE = 5;
	public static final int FILL_ROUND_RECT_SHAPE = 6;
	public static final int ARROW_SHAPE = 7;

	/**
	 * One of the shape constants above. It is 0 (RECT_SHAPE) until restoreState runs; after that,
	 * a missing key gives CIRC_SHAPE instead.
	 */
	private int shapeNum;

	@Override
	public int getID() {
		return SHAPE_TOOL;
	}
	
	public void setShapeNum(int num) {
		shapeNum = num;
	}
	
	public int getShapeNum() {
		return shapeNum;
	}
	
	@Override
	public void saveState(Context context) {
		super.saveState(context);
		
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// A second editor on the same file as the parent's. The parent already committed its
		// values, so this commit adds only the shape key.
		editor.putInt("shapeNum", shapeNum).commit();
	
	
		SharedPreferences common = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		common.edit().putInt("toolID", getID()).commit();
	}

	@Override
	public void restoreState(Context context) {
		super.restoreState(context);
		
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);

		// Read after super.restoreState, so effect, width and color are already loaded.
		shapeNum = prefs.getInt("shapeNum", CIRC_SHAPE);
	}
}
