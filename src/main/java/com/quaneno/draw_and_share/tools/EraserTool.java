/*
 * Brush tool saved under ERASER_TOOL, so its settings live in a separate preferences file and
 * default to white.
 */
package com.quaneno.draw_and_share.tools;

import android.graphics.Color;

public class EraserTool extends BrushTool {
	@Override
	public int getID() {
		return ERASER_TOOL;
	}
	
	@Override
	protected int getDefaultColor() {
		return Color.WHITE;
	}
}
