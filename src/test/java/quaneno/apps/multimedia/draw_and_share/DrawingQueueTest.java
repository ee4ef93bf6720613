/*
 * Tests that DrawingQueue holds at most ten steps: the listener's flags are kept in undo and redo,
 * twelve Cleaner steps make the two oldest get drawn into the base, and undo, redo and a fresh
 * insert move the flags as expected.
 */
package quaneno.apps.multimedia.draw_and_share;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quaneno.apps.multimedia.draw_and_share.graphics.Cleaner;

@RunWith(RobolectricTestRunner.class)
public class DrawingQueueTest {

	private boolean undo, redo;

	@Test
	public void pastTenStepsTheOldestIsDrawnIntoTheBase() {
		Bitmap base = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap work = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		DrawingQueue queue = new DrawingQueue(10);
		queue.setListener(new OnDrawingQueueChangedListener() {
			public void drawingQueueChanged(boolean undoEnable, boolean redoEnable) {
				undo = undoEnable;
				redo = redoEnable;
			}
		});
		for (int i = 0; i < 12; i++)
			queue.insert(new Cleaner(Color.rgb(i, 0, 0)), new Canvas(base));
		// Steps 0 and 1 left the queue; the second one is what the base shows.
		assertEquals(Color.rgb(1, 0, 0), base.getPixel(0, 0));

		for (int i = 0; i < 9; i++)
			queue.undo(new Canvas(work));
		// Nine undos leave one step, red 2, and that is what is drawn onto work.
		assertEquals(Color.rgb(2, 0, 0), work.getPixel(0, 0));
		queue.undo(new Canvas(work));
		assertEquals(false, undo);
		assertEquals(true, redo);

		queue.redo(new Canvas(work));
		// Inserting after a redo drops the steps left on the redo side.
		queue.insert(new Cleaner(Color.BLUE), new Canvas(base));
		// A new step drops what could be redone.
		assertEquals(true, undo);
		assertEquals(false, redo);
	}
}
