/*
 * Drives DSMain's insert and file menus through the real screen, using DSMainTest's helpers to
 * start the activity, click buttons, answer the screens it starts, draw, and read pixels. Clipart,
 * text and opened pictures are placed, turned, kept with OK or dropped with Cancel. Save, share,
 * new and the autosaved draft are checked by decoding the written PNGs or querying the media
 * store. Saving reports through a background looper, so the tests that save idle it before
 * asserting.
 */
package quaneno.apps.multimedia.draw_and_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.answer;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.click;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.drag;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.draw;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.drawingView;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.pixel;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.start;
import static quaneno.apps.multimedia.draw_and_share.DSMainTest.touch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.android.internal.os.BackgroundThread;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quaneno.apps.multimedia.draw_and_share.graphics.Clipart;
import quaneno.apps.multimedia.draw_and_share.tools.ClipartTool;
import quaneno.apps.multimedia.draw_and_share.tools.TextTool;

@RunWith(RobolectricTestRunner.class)
public class DSMainFilesTest {

	@Before
	public void setUpDevice() {
		DSMainTest.setUpDevice();
	}

	/**
	 * Clicks a button that opens an AlertDialog list, then clicks the item at that index in the
	 * newest dialog; the indices follow DSMain's item order.
	 */
	static void menu(Activity activity, int button, int item) {
		click(activity, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * A press and release at the same point, with no move in between.
	 */
	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** The media scanner answers on its own thread. */
	static void waitForScans() {
		// The background looper runs first because the scan result is then posted to the screen's
		// thread with runOnUiThread, which the main looper carries out.
		shadowOf(BackgroundThread.getHandler().getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each RGB channel may differ by at most 8, and alpha is ignored: 0xFF0000 against 0xF80000 (a
	 * difference of 7) counts as near, and a difference of 9 does not.
	 */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 9
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 9
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 9;
	}

	static Uri scanned(File file) {
		// Asks the "media" provider to run "scan_file" on the path, and takes the Uri from
		// EXTRA_STREAM in the Bundle it returns.
		return RuntimeEnvironment.getApplication().getContentResolver().call("media", "scan_file", file.getPath(), null).getParcelable(Intent.EXTRA_STREAM);
	}

	static File picture(Bitmap bitmap) throws Exception {
		// Writes a full-quality PNG to picture.png at the root of external storage, using the same
		// name each time.
		File file = new File(Environment.getExternalStorageDirectory(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void clipartIsPlacedKeptOnOkAndDroppedOnCancel() {
		DSMain activity = start();
		View view = drawingView(activity);
		menu(activity, R.id.ImageButtonInsert, 0);
		Intent request = answer(activity, new Intent().putExtra("selectedClipart", 0));
		assertEquals(ClipartActivity.class.getName(), request.getComponent().getClassName());
		assertTrue(activity.findViewById(R.id.FrameLayoutClipartPanel).isShown());
		assertFalse(activity.findViewById(R.id.ImageButtonClock).isShown());

		tap(view, 100, 100);
		tap(view, 200, 300);
		// Two taps placed two copies, and undo removes only the later one, so (200, 300) is white
		// after OK while (100, 100) keeps the clipart.
		click(activity, R.id.ImageButtonUndoClipart);
		click(activity, R.id.ImageButtonOkClipart);
		// The thumbnail's pixel at (16, 16) is compared loosely, with near, against the screen
		// pixel at the tap point.
		int clipart = BitmapFactory.decodeResource(activity.getResources(), ClipartActivity.thumbIDs[0]).getPixel(16, 16);
		assertTrue(near(clipart, pixel(activity, 100, 100)));
		assertEquals(Color.WHITE, pixel(activity, 200, 300));
		assertFalse(activity.findViewById(R.id.FrameLayoutClipartPanel).isShown());

		menu(activity, R.id.ImageButtonInsert, 0);
		answer(activity, new Intent().putExtra("selectedClipart", 0));
		tap(view, 100, 300);
		click(activity, R.id.ImageButtonCancelClipart);
		assertEquals(Color.WHITE, pixel(activity, 100, 300));
		// The brush is the tool again.
		drag(view, 50, 400, 250, 400);
		assertEquals(Color.BLUE, pixel(activity, 150, 400));
	}

	@Test
	public void aTurnedClipartKeepsItsShapeAndLeavesNothingBehind() {
		Bitmap picture = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ClipartTool tool = new ClipartTool();
		tool.setBitmap(picture);
		tool.setControlBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		Clipart clipart = new Clipart(tool);
		DrawingModel model = new DrawingModel(320, 470, Color.WHITE, null);
		Bitmap shown = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

		// Dragged 49 pixels at 45 degrees: a 98 pixel square on its corner, reaching 69 pixels
		// below and right of its centre.
		clipart.setStartPosition(160, 200);
		clipart.setCurrentPosition(195, 235);
		model.processGraphic(clipart);
		model.flushWorkBitmap(new Canvas(shown), 1, 0, 0);
		// (160, 260) is 60 pixels below the centre, inside the 69-pixel reach of the turned
		// square.
		assertEquals(Color.RED, shown.getPixel(160, 260));
		// Turned back level, the square reaches 49 pixels.
		clipart.setCurrentPosition(209, 200);
		model.processGraphic(clipart);
		model.flushWorkBitmap(new Canvas(shown), 1, 0, 0);
		// (225, 200) is 65 pixels right of the centre: past the level square's 49 but within the
		// 69 of the earlier turned one, so white there shows that the earlier frame was not left
		// behind.
		assertEquals(Color.WHITE, shown.getPixel(225, 200));
	}

	/** Counts the red pixels of the drawing from x 100 to 220, between the two rows. */
	static int redPixels(View view, int top, int bottom) {
		Bitmap bitmap = draw(view);
		int red = 0;
		// Only pixels that are exactly Color.RED are counted, so blended edge pixels are left out.
		for (int x = 100; x < 220; x++)
			for (int y = top; y < bottom; y++)
				if (bitmap.getPixel(x, y) == Color.RED) red++;
		return red;
	}

	@Test
	public void aTextResultPlacesText() {
		DSMain activity = start();
		menu(activity, R.id.ImageButtonInsert, 1);
		Intent request = answer(activity, new Intent().putExtra("message", "WWW").putExtra("color", Color.RED)
				.putExtra("font", TextTool.FONT_GOTHIC).putExtra("appearance", TextTool.BOX_APPEARANCE));
		assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());
		tap(drawingView(activity), 160, 200);
		click(activity, R.id.ImageButtonOkClipart);
		// The box text, tapped at y 200, must put more than 100 red pixels into rows 140 to 259.
		assertTrue(redPixels(drawingView(activity), 140, 260) > 100);

		// Along a line, under the tap.
		menu(activity, R.id.ImageButtonInsert, 1);
		answer(activity, new Intent().putExtra("message", "WWW").putExtra("color", Color.RED)
				.putExtra("font", TextTool.FONT_GOTHIC).putExtra("appearance", TextTool.LINE_APPEARANCE));
		tap(drawingView(activity), 160, 400);
		click(activity, R.id.ImageButtonOkClipart);
		// The rows counted are 340 to 399, the sixty rows that end at the tapped row 400.
		assertTrue(redPixels(drawingView(activity), 340, 400) > 100);
	}

	@Test
	public void anOpenedPictureIsPreviewedTurnsAndBecomesTheDrawing() throws Exception {
		// A 200 by 100 picture: a red 100 by 100 square on the left, green on the right.
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				picture.setPixel(x, y, Color.RED);
		Uri uri = scanned(picture(picture));

		DSMain activity = start();
		// This stroke is drawn first so that the final checks show the opened picture replacing it
		// and the undo history emptied.
		drag(drawingView(activity), 50, 100, 250, 100);
		menu(activity, R.id.ImageButtonFile, 1);
		Intent request = answer(activity, new Intent().setData(uri));
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
		assertTrue(activity.findViewById(R.id.ImageButtonClock).isShown());
		// Fitted to the width and centred: red on the left, green on the right.
		assertEquals(Color.RED, pixel(activity, 80, 235));
		assertEquals(Color.GREEN, pixel(activity, 240, 235));

		click(activity, R.id.ImageButtonClock);
		// One clockwise turn brings the red left half to the top; two anticlockwise turns after it
		// leave a net quarter turn anticlockwise, with green on top.
		assertEquals(Color.RED, pixel(activity, 160, 100));
		assertEquals(Color.GREEN, pixel(activity, 160, 370));
		click(activity, R.id.ImageButtonAnticlock);
		click(activity, R.id.ImageButtonAnticlock);
		assertEquals(Color.GREEN, pixel(activity, 160, 100));

		// OK makes the previewed picture the drawing, turned as it was shown, and leaves nothing
		// to undo.
		click(activity, R.id.ImageButtonOkClipart);
		assertEquals(Color.GREEN, pixel(activity, 160, 100));
		assertEquals(Color.RED, pixel(activity, 160, 370));
		assertFalse(activity.findViewById(R.id.ImageButtonUndo).isEnabled());
		assertFalse(activity.findViewById(R.id.FrameLayoutClipartPanel).isShown());
	}

	@Test
	public void aFileThatCannotBeDecodedShowsTheError() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "broken.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// These bytes are not an image, so opening the file takes the error path: a toast, no
			// insertion panel, and the brush still draws blue.
			out.write("not a picture".getBytes());
		}
		Uri uri = scanned(file);

		DSMain activity = start();
		menu(activity, R.id.ImageButtonFile, 1);
		answer(activity, new Intent().setData(uri));
		assertEquals(activity.getString(R.string.open_file_error), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.FrameLayoutClipartPanel).isShown());
		drag(drawingView(activity), 50, 100, 250, 100);
		assertEquals(Color.BLUE, pixel(activity, 150, 100));
	}

	@Test
	public void saveWritesAPngOfTheDrawing() {
		DSMain activity = start();
		drag(drawingView(activity), 50, 100, 250, 100);
		menu(activity, R.id.ImageButtonFile, 2);
		waitForScans();
		assertEquals(activity.getString(R.string.saved_message), ShadowToast.getTextOfLatestToast());

		// Exactly one PNG is expected, because the draft is written inside the "temp" subfolder
		// and that folder's name does not end in ".png".
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Draw and Share").listFiles((dir, name) -> name.endsWith(".png"));
		assertEquals(1, saved.length);
		Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
		// (150, 100) lies on the stroke and (150, 200) lies off it.
		assertEquals(Color.BLUE, bitmap.getPixel(150, 100));
		assertEquals(Color.WHITE, bitmap.getPixel(150, 200));
	}

	@Test
	public void shareStartsAChooserWithTheSavedPicturesUri() {
		DSMain activity = start();
		drag(drawingView(activity), 50, 100, 250, 100);
		menu(activity, R.id.ImageButtonFile, 3);
		waitForScans();

		// The chooser is found only after waitForScans, because savedListener starts it once the
		// scan reports the Uri.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The first column of the returned row is decoded as a file path, and that file must hold
		// the blue stroke.
		try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals(Color.BLUE, BitmapFactory.decodeFile(cursor.getString(0)).getPixel(150, 100));
		}
	}

	@Test
	public void newBlanksTheDrawing() {
		DSMain activity = start();
		drag(drawingView(activity), 50, 100, 250, 100);
		menu(activity, R.id.ImageButtonFile, 0);
		assertEquals(Color.WHITE, pixel(activity, 150, 100));
		// New also empties the undo history.
		assertFalse(activity.findViewById(R.id.ImageButtonUndo).isEnabled());
	}

	@Test
	public void theDrawingComesBackAfterLeavingTheScreen() {
		ActivityController<DSMain> first = Robolectric.buildActivity(DSMain.class).setup();
		drag(drawingView(first.get()), 50, 100, 250, 100);
		// Pausing autosaves the draft; the next start then shows the stroke with undo disabled, so
		// the draft is loaded as the starting drawing rather than as an undoable step.
		first.pause().stop().destroy();
		waitForScans();

		DSMain second = start();
		assertEquals(Color.BLUE, pixel(second, 150, 100));
		assertFalse(second.findViewById(R.id.ImageButtonUndo).isEnabled());
	}
}
