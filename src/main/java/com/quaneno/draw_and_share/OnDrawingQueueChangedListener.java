/*
 * The drawing queue calls this with flags for whether undo and redo are possible.
 */
package com.quaneno.draw_and_share;

public interface OnDrawingQueueChangedListener {
	public void drawingQueueChanged(boolean undo, boolean redo);
}
