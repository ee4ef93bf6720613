/*
 * Callback telling whether undo and redo are currently possible.
 */
package quaneno.apps.multimedia.draw_and_share;

public interface OnDrawingQueueChangedListener {
	public void drawingQueueChanged(boolean undoEnable, boolean redoEnable);
}
