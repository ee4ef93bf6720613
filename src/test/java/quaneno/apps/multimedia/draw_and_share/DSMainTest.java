/*
 * Drives the main drawing screen end to end under Robolectric: each test starts DSMain, feeds it
 * touch events and button clicks, then renders the drawing view to a bitmap and reads single
 * pixels to check the outcome. The helpers form one path: drawingView finds the surface, touch and
 * drag dispatch MotionEvents to it, draw and pixel render it, and click, pickFromDialog and answer
 * operate the toolbar, its long-press menus and the screens it launches for a result. before()
 * runs ahead of each test so that storage is mounted and the "media" provider exists before DSMain
 * is created. Some tests also set up the matching com.quaneno.draw_and_share classes the same way
 * and check that their bounds cover the pixels checked on screen.
 */
package quaneno.apps.multimedia.draw_and_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Compatibility;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import mediastore.MediaStoreStub;

import quaneno.apps.multimedia.draw_and_share.graphics.Zoom;
import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.IDrawingTool;
import quaneno.apps.multimedia.draw_and_share.tools.KidBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.ShapeTool;

@RunWith(RobolectricTestRunner.class)
public class DSMainTest {

	/**
	 * Mounts the external storage and registers the media store stand-in, as a device has both, and
	 * holds drawing to the app's target SDK, as the platform does when the app starts.
	 */
	@Before
	public void before() {
		setUpDevice();
	}

	static void setUpDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		Compatibility.setTargetSdkVersion(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
	}

	static DSMain start() {
		// setup() takes the activity through create, start, resume and visible, so the layout is
		// measured and the drawing view has its size before any touch.
		return Robolectric.buildActivity(DSMain.class).setup().get();
	}

	static View drawingView(Activity activity) {
		// The surface is the first child of MainLayout; startShowsTheDrawingSurfaceAndTheToolBar
		// checks that it is a DrawingView.
		return ((ViewGroup) activity.findViewById(R.id.MainLayout)).getChildAt(0);
	}

	static void touch(View view, int action, float x, float y) {
		// Both times are 0 and there is no meta state; the tools read only the action and the
		// position.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		// Ten moves, each a tenth further along, the last landing on the end point: from (50,100)
		// to (250,100) the moves go to x = 70, 90, … 250.
		for (int i = 1; i <= 10; i++)
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	static Bitmap draw(View view) {
		// The bitmap takes the view's current size, so a view that has not been laid out yet would
		// give zero width and height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static int pixel(Activity activity, int x, int y) {
		// Each call renders the whole view again, so the pixel reflects every event and click made
		// before it.
		return draw(drawingView(activity)).getPixel(x, y);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Answers the screen that the last click started. */
	static Intent answer(Activity activity, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		// Takes the request that the last click started for a result, then hands RESULT_OK and
		// data back to the activity as if that screen had finished.
		Intent request = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(request, Activity.RESULT_OK, data);
		return request;
	}

	static void pickFromDialog(Activity activity, int longPressed, int choice) {
		activity.findViewById(longPressed).performLongClick();
		// The long click opens a dialog, and the choice is clicked inside the most recent dialog
		// shown.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	@Test
	public void startShowsTheDrawingSurfaceAndTheToolBar() {
		DSMain activity = start();
		assertTrue(drawingView(activity) instanceof DrawingView);
		// A width of 320 matches the 320 by 470 screen used by the zoom tests below.
		assertEquals(320, drawingView(activity).getWidth());
		assertTrue(activity.findViewById(R.id.ToolBarLayout).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.ScaleBar).getVisibility());
		assertFalse(activity.findViewById(R.id.ImageButtonUndo).isEnabled());
		assertFalse(activity.findViewById(R.id.ImageButtonRedo).isEnabled());
		// A new drawing starts white.
		assertEquals(Color.WHITE, pixel(activity, 150, 100));
	}

	@Test
	public void brushStrokeThenEraserOverIt() {
		DSMain activity = start();
		View view = drawingView(activity);
		drag(view, 50, 100, 250, 100);
		assertEquals(Color.BLUE, pixel(activity, 150, 100));
		// The default brush is blue and 12 pixels wide (see
		// colourAndBrushSettingsResultsReachTheTool), so 30 pixels off the line stays white.
		assertEquals(Color.WHITE, pixel(activity, 150, 130));

		click(activity, R.id.ImageButtonEraser);
		drag(view, 50, 100, 250, 100);
		assertEquals(Color.WHITE, pixel(activity, 150, 100));
	}

	@Test
	public void aChosenShapeDraws() {
		DSMain activity = start();
		pickFromDialog(activity, R.id.ImageButtonShape, R.id.ImageButtonRectFill);
		drag(drawingView(activity), 50, 50, 150, 150);
		// A filled rectangle covers its middle, where no stroke passed.
		assertEquals(Color.BLUE, pixel(activity, 130, 70));
		// The drag spans 50 to 150 on both axes, so (200,200) lies outside the rectangle.
		assertEquals(Color.WHITE, pixel(activity, 200, 200));

		// A line dragged straight across, and a thin arrow near the top whose upper barb ends
		// about 14 pixels above the shaft, 54 pixels behind the tip.
		pickFromDialog(activity, R.id.ImageButtonShape, R.id.ImageButtonLine);
		drag(drawingView(activity), 50, 300, 250, 300);
		assertEquals(Color.BLUE, pixel(activity, 150, 300));
		click(activity, R.id.ImageButtonBrushSettings);
		// Width 2 at full opacity makes the arrow thin, so its barb marks only a narrow band near
		// (250,17).
		answer(activity, new Intent().putExtra("strokeWidth", 2).putExtra("transparency", 100));
		pickFromDialog(activity, R.id.ImageButtonShape, R.id.ImageButtonArrow);
		drag(drawingView(activity), 20, 30, 300, 30);
		assertNotEquals(Color.WHITE, pixel(activity, 250, 17));

		com.quaneno.draw_and_share.tools.ShapeTool older = new com.quaneno.draw_and_share.tools.ShapeTool();
		older.setShapeNum(ShapeTool.LINE_SHAPE);
		com.quaneno.draw_and_share.graphics.Shape line = new com.quaneno.draw_and_share.graphics.Shape(older);
		line.setStartPosition(50, 300);
		line.setCurrentPosition(250, 300);
		// The com.quaneno Shape built from a ShapeTool set to the same shape must report bounds
		// that include the same pixel the screen test found coloured.
		assertTrue(line.getBounds().contains(150, 300));
		older.setShapeNum(ShapeTool.ARROW_SHAPE);
		older.setStrokeWidth(2);
		com.quaneno.draw_and_share.graphics.Shape arrow = new com.quaneno.draw_and_share.graphics.Shape(older);
		arrow.setStartPosition(20, 30);
		arrow.setCurrentPosition(300, 30);
		assertTrue(arrow.getBounds().contains(250, 17));
	}

	@Test
	public void aKidBrushStrokeLeavesStamps() {
		DSMain activity = start();
		pickFromDialog(activity, R.id.ImageButtonKidBrush, R.id.ImageButtonFlowers);
		drag(drawingView(activity), 40, 200, 280, 200);
		Bitmap bitmap = draw(drawingView(activity));
		int marks = 0;
		// The band is 240 by 60, so 14400 pixels; stamps must mark more than 500 of them.
		for (int x = 40; x < 280; x++)
			for (int y = 170; y < 230; y++)
				if (bitmap.getPixel(x, y) != Color.WHITE) marks++;
		assertTrue(marks > 500);
	}

	@Test
	public void aKidBrushToolMadeWithoutAWidthRestoresItsStamps() {
		// With no width to scale them to, the stamps keep their own 24 pixel size.
		KidBrushTool tool = new KidBrushTool();
		tool.restoreState(RuntimeEnvironment.getApplication());
		// Both KidBrushTool classes are restored from the application context and each gives 24
		// pixel stamps.
		assertEquals(24, tool.getBitmapArray()[0].getWidth());
		com.quaneno.draw_and_share.tools.KidBrushTool older = new com.quaneno.draw_and_share.tools.KidBrushTool();
		older.restoreState(RuntimeEnvironment.getApplication());
		assertEquals(24, older.getBitmapArray()[0].getWidth());
	}

	@Test
	public void theDroppersColourGoesToTheBrushWhichIsCurrentAgain() {
		DSMain activity = start();
		View view = drawingView(activity);
		drag(view, 50, 100, 250, 100);
		click(activity, R.id.ImageButtonColor);
		// The brush is now red, so a blue pixel later on can only come from the dropper.
		answer(activity, new Intent().putExtra("color", Color.RED));

		click(activity, R.id.ImageButtonDropper);
		// The finger goes down on white at (140,150) and moves onto the blue stroke, so the colour
		// picked is the one under the final position.
		touch(view, MotionEvent.ACTION_DOWN, 140, 150);
		touch(view, MotionEvent.ACTION_MOVE, 150, 100);
		// The dropper reads the colour under the finger while the view draws.
		draw(view);
		touch(view, MotionEvent.ACTION_UP, 150, 100);

		drag(view, 50, 300, 250, 300);
		// Blue rather than red shows that the dropper's colour replaced the red, and that it went
		// to the brush, which is current again after the dropper.
		assertEquals(Color.BLUE, pixel(activity, 150, 300));
	}

	@Test
	public void zoomStepsTheScaleAndPans() {
		DSMain activity = start();
		View view = drawingView(activity);
		drag(view, 50, 100, 250, 100);

		click(activity, R.id.ImageButtonZoom);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ScaleBar).getVisibility());
		// The navigation preview's frame shows at the top right.
		assertEquals(Color.BLACK, pixel(activity, 236, 90));
		click(activity, R.id.ZoomUp);
		// After one ZoomUp the scale is 2 with no offset: the stroke at drawing (50,100) shows at
		// screen (100,200), and drawing (50,50) shows white at (100,100).
		assertEquals(Color.BLUE, pixel(activity, 100, 200));
		assertEquals(Color.WHITE, pixel(activity, 100, 100));
		// Dragging up by 100 screen pixels pans the view, so the stroke comes to screen y 100.
		drag(view, 100, 300, 100, 200);
		assertEquals(Color.BLUE, pixel(activity, 100, 100));

		click(activity, R.id.ZoomDown);
		assertEquals(Color.BLUE, pixel(activity, 100, 100));
		click(activity, R.id.ImageButtonDraw);
		assertEquals(View.GONE, activity.findViewById(R.id.ScaleBar).getVisibility());
		// Back in draw mode the scale bar is gone and the preview frame's pixel is white again.
		assertEquals(Color.WHITE, pixel(activity, 236, 90));
	}

	@Test
	public void theNavigationBoundsCoverThePreviewSoHidingItClearsIt() {
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		screen.eraseColor(Color.WHITE);
		// The preview is a fifth of the 320 by 470 screen, 64 by 94 pixels.
		Zoom zoom = new Zoom(Bitmap.createBitmap(320 / 5, 470 / 5, Bitmap.Config.RGB_565));
		zoom.setNavigation(0, 0, 1);
		zoom.drawSelf(new Canvas(screen));
		Rect bounds = Zoom.getNavigationBarBounds(320, 470);
		Rect olderBounds = com.quaneno.draw_and_share.graphics.Zoom.getNavigationBarBounds(320, 470);
		// Every pixel the preview painted must fall inside both navigation rectangles, so clearing
		// those rectangles removes the whole preview.
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 470; y++)
				if (screen.getPixel(x, y) != Color.WHITE) {
					assertTrue(x + "," + y, bounds.contains(x, y));
					assertTrue(x + "," + y, olderBounds.contains(x, y));
				}
	}

	@Test
	public void scaleStaysWithinOneToFourAndOffsetsWithinTheDrawing() {
		DSMain activity = start();
		View view = drawingView(activity);
		// The stroke is drawn near the bottom right corner so that it is still visible at the
		// largest offsets.
		drag(view, 250, 440, 310, 440);
		click(activity, R.id.ImageButtonZoom);
		// Five clicks where four would reach scale 4, so the last click must leave the scale
		// unchanged.
		for (int i = 0; i < 5; i++)
			click(activity, R.id.ZoomUp);
		// Dragging far past the corner stops at it: offsets 320 * 3 and 470 * 3.
		for (int i = 0; i < 8; i++)
			drag(view, 300, 400, 0, 0);
		// At scale 4 with offsets 960 and 1410, drawing point (280,440) shows at screen (1120 -
		// 960, 1760 - 1410) = (160,350).
		assertEquals(Color.BLUE, pixel(activity, (280 * 4) - 960, (440 * 4) - 1410));
		for (int i = 0; i < 5; i++)
			click(activity, R.id.ZoomDown);
		// After five ZoomDown clicks the scale is 1 and the stroke sits at its own drawing
		// position, so the offsets have come back within the drawing.
		assertEquals(Color.BLUE, pixel(activity, 280, 440));
	}

	@Test
	public void colourAndBrushSettingsResultsReachTheTool() {
		DSMain activity = start();
		click(activity, R.id.ImageButtonBrushSettings);
		Intent request = answer(activity, new Intent().putExtra("brushID", AbstractBrushTool.NORMAL_BRUSH)
				.putExtra("strokeWidth", 40).putExtra("transparency", 50));
		// The request was captured before it was answered, so it carries the tool's values from
		// before the change: the brush tool, width 12 and transparency 100.
		assertEquals(BrushSettingsActivity.class.getName(), request.getComponent().getClassName());
		assertEquals(IDrawingTool.BRUSH_TOOL, request.getIntExtra("toolID", -1));
		assertEquals(12, request.getIntExtra("strokeWidth", -1));
		assertEquals(100, request.getIntExtra("transparency", -1));

		click(activity, R.id.ImageButtonColor);
		request = answer(activity, new Intent().putExtra("color", Color.RED));
		// Only the RGB part is compared; ORing in 0xff000000 sets the alpha to full, so a colour
		// sent with a lowered alpha still matches.
		assertEquals(Color.BLUE, request.getIntExtra("color", 0) | 0xff000000);

		View view = drawingView(activity);
		touch(view, MotionEvent.ACTION_DOWN, 50, 100);
		// A single move draws one segment, unlike the ten moves of drag used below.
		touch(view, MotionEvent.ACTION_MOVE, 250, 100);
		touch(view, MotionEvent.ACTION_UP, 250, 100);
		// Half-transparent red over white, 15 pixels off the line of a 40 pixel stroke.
		int c = pixel(activity, 150, 115);
		assertEquals(255, Color.red(c));
		// Red stays 255 over white, while green near half of 255, about 127, shows the stroke at
		// half opacity.
		assertTrue(Color.green(c) > 100 && Color.green(c) < 160);
		// Many moves straight across keep the same transparency.
		drag(view, 50, 300, 250, 300);
		c = pixel(activity, 150, 315);
		// With ten overlapping segments, green in the same range shows that the segments do not
		// add to each other's opacity.
		assertTrue(Color.green(c) > 100 && Color.green(c) < 160);

		com.quaneno.draw_and_share.tools.BrushTool older = new com.quaneno.draw_and_share.tools.BrushTool();
		older.setStrokeWidth(40);
		com.quaneno.draw_and_share.graphics.Brush stroke = new com.quaneno.draw_and_share.graphics.Brush(older);
		stroke.setStartPosition(50, 300);
		stroke.setCurrentPosition(150, 300);
		stroke.setCurrentPosition(250, 300);
		// The com.quaneno Brush with width 40 must include the pixel 15 off the line in its
		// bounds.
		assertTrue(stroke.getBounds().contains(150, 315));
	}

	@Test
	public void aSprayEffectLoadsItsPattern() {
		DSMain activity = start();
		click(activity, R.id.ImageButtonBrushSettings);
		answer(activity, new Intent().putExtra("brushID", AbstractBrushTool.SPRAY_BRUSH2)
				.putExtra("strokeWidth", 30).putExtra("transparency", 100));
		drag(drawingView(activity), 50, 100, 250, 100);
		// The spray leaves no solid line, but the pixel on its path must be coloured.
		assertNotEquals(Color.WHITE, pixel(activity, 150, 100));
	}

	@Test
	public void undoAndRedoFollowTheQueue() {
		DSMain activity = start();
		View undo = activity.findViewById(R.id.ImageButtonUndo), redo = activity.findViewById(R.id.ImageButtonRedo);
		drag(drawingView(activity), 50, 100, 250, 100);
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		// Undo redraws the drawing without the stroke and moves it to the redo side, so only redo
		// stays enabled.
		undo.performClick();
		assertEquals(Color.WHITE, pixel(activity, 150, 100));
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());

		redo.performClick();
		assertEquals(Color.BLUE, pixel(activity, 150, 100));
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());
	}

	@Test
	public void clearFillsWithTheEraserColourAndCanBeUndone() {
		DSMain activity = start();
		click(activity, R.id.ImageButtonEraser);
		// The colour chosen while the eraser is current becomes the eraser's colour, and the brush
		// stays blue.
		click(activity, R.id.ImageButtonColor);
		answer(activity, new Intent().putExtra("color", Color.GREEN));
		click(activity, R.id.ImageButtonDraw);
		drag(drawingView(activity), 50, 100, 250, 100);

		// Clear fills the whole drawing with the eraser's green and records that as a step that
		// can be undone.
		click(activity, R.id.ImageButtonClear);
		assertEquals(Color.GREEN, pixel(activity, 150, 100));
		assertEquals(Color.GREEN, pixel(activity, 10, 400));
		click(activity, R.id.ImageButtonUndo);
		assertEquals(Color.BLUE, pixel(activity, 150, 100));
	}

	@Test
	public void theLastToolComesBackOnANewMainScreen() {
		ActivityController<DSMain> first = Robolectric.buildActivity(DSMain.class).setup();
		click(first.get(), R.id.ImageButtonEraser);
		click(first.get(), R.id.ImageButtonColor);
		answer(first.get(), new Intent().putExtra("color", Color.GREEN));
		// The first screen is taken fully through pause, stop and destroy before the second
		// starts, so the tool and its colour must come from what the first screen saved.
		first.pause().stop().destroy();

		DSMain second = start();
		drag(drawingView(second), 50, 100, 250, 100);
		// Green shows that the eraser is current again, with the colour chosen for it.
		assertEquals(Color.GREEN, pixel(second, 150, 100));
	}
}
