/*
 * Dropper tool with no settings of its own: it reports DROPPER_TOOL, and its save and restore
 * write and read nothing.
 */
package com.quaneno.draw_and_share.tools;

import android.content.Context;

public class DropperTool implements IDrawingTool {
	@Override
	public int getID() {
		return DROPPER_TOOL;
	}

	@Override
	public void saveState(Context context) {
	}

	@Override
	public void restoreState(Context context) {
	}
}
