/*
 * Runs the main drawing screen: it builds a DrawingController sized to the display, puts its view
 * into the layout, and routes every tool-bar tap to the controller or to a tool. Two fields
 * remember tools across switches: brushTypeTool receives colour and brush settings, and
 * drawingTool is the tool that OK or Cancel returns to after an insertion. Colour, brush-settings,
 * clipart, text and picture choices come back from other screens through startActivityForResult
 * into onActivityResult, which configures a tool and passes it to selectTool. Tool settings
 * persist through each tool's saveState and restoreState with this Context, and onPause autosaves
 * the drawing. Controller callbacks apply dropper colours, enable the undo and redo buttons, and
 * start a share chooser once a saved file has a Uri.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import quaneno.apps.multimedia.draw_and_share.exceptions.OpenDrawingException;
import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.BrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.ClipartTool;
import quaneno.apps.multimedia.draw_and_share.tools.DropperTool;
import quaneno.apps.multimedia.draw_and_share.tools.EraserTool;
import quaneno.apps.multimedia.draw_and_share.tools.IDrawingTool;
import quaneno.apps.multimedia.draw_and_share.tools.ImageFromFileTool;
import quaneno.apps.multimedia.draw_and_share.tools.KidBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.ShapeTool;
import quaneno.apps.multimedia.draw_and_share.tools.TextTool;
import quaneno.apps.multimedia.draw_and_share.tools.ZoomTool;

/**
 * The main screen: the drawing surface and the tool bar.
 */
public class DSMain extends Activity {

	/**
	 * Request codes for startActivityForResult.
	 */
	private static final int ACTIVITY_COLOR = 0, ACTIVITY_BRUSH_SETTINGS = 1, ACTIVITY_CLIPART = 2,
			ACTIVITY_TEXT = 3, ACTIVITY_OPEN_FILE = 4;

	/**
	 * The autosaved drawing, kept in "Draw and Share/temp" on the external storage.
	 */
	private static final String DRAFT_NAME = "draft.png";
	/**
	 * Saved and shared drawings are written here, and the autosaved draft goes to its "temp"
	 * subfolder; the path is read once, when the activity object is built.
	 */
	private final String drawingsDir = Environment.getExternalStorageDirectory().getPath() + "/Draw and Share";

	/**
	 * Created in onCreate, and almost every other method calls it, so nothing may use it before
	 * onCreate runs.
	 */
	private DrawingController controller;
	private BrushTool brushTool = new BrushTool();
	private EraserTool eraserTool = new EraserTool();
	private ShapeTool shapeTool = new ShapeTool();
	/**
	 * Built in onCreate rather than here because its stamp size needs the display width.
	 */
	private KidBrushTool kidBrushTool;
	private DropperTool dropperTool = new DropperTool();
	private ZoomTool zoomTool = new ZoomTool();
	/**
	 * The brush, eraser or shape tool chosen last; colour and brush settings go to it.
	 */
	private AbstractBrushTool brushTypeTool = brushTool;
	/**
	 * The tool chosen last before an insertion (clipart, text or picture); current again when it ends.
	 */
	private IDrawingTool drawingTool = brushTool;
	/**
	 * Holds the shape or kid-brush chooser opened by the latest long press, so that dialogListener
	 * can dismiss it; each long press replaces it.
	 */
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, since Android refuses them once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// The drawing surface is as large as the whole display, and its view is added into
		// MainLayout below.
		controller = new DrawingController(this, display.getWidth(), display.getHeight(), DRAFT_NAME);
		((ViewGroup) findViewById(R.id.MainLayout)).addView(controller.getView());
		// These three callbacks carry the dropper colour, the undo and redo availability, and the
		// Uri of a saved file back to this screen.
		controller.setListener(dropperListener);
		controller.setOnDrawingQueueChangedListener(queueListener);
		controller.setOnDrawingSavedResultListener(savedListener);

		// Kid brush stamps are an eighth of the screen width.
		kidBrushTool = new KidBrushTool(display.getWidth() / 8);
		// Each brush-type tool reads back the settings saved in an earlier run before one is
		// selected, so the selected tool starts with them.
		brushTool.restoreState(this);
		eraserTool.restoreState(this);
		shapeTool.restoreState(this);
		kidBrushTool.restoreState(this);

		// Only the eraser, shape and kid-brush IDs are matched; any other stored value, or none at
		// all, starts the screen with the brush.
		switch (getSharedPreferences("common", Context.MODE_PRIVATE).getInt("toolID", IDrawingTool.BRUSH_TOOL)) {
		case IDrawingTool.ERASER_TOOL:
			selectTool(eraserTool);
			break;
		case IDrawingTool.SHAPE_TOOL:
			selectTool(shapeTool);
			break;
		case IDrawingTool.KID_BRUSH_TOOL:
			selectTool(kidBrushTool);
			break;
		default:
			selectTool(brushTool);
			break;
		}

		((ScrollPanel) findViewById(R.id.HorizontalScrollView01)).setImageView(
				(ImageView) findViewById(R.id.backward), (ImageView) findViewById(R.id.forward));

		// Every button shares buttonListener, which tells them apart by view ID; the shape and
		// kid-brush buttons also get a long press that opens their chooser.
		int[] buttons = { R.id.ImageButtonDraw, R.id.ImageButtonEraser, R.id.ImageButtonShape,
				R.id.ImageButtonKidBrush, R.id.ImageButtonDropper, R.id.ImageButtonZoom, R.id.ImageButtonColor,
				R.id.ImageButtonBrushSettings, R.id.ImageButtonUndo, R.id.ImageButtonRedo, R.id.ImageButtonClear,
				R.id.ZoomDown, R.id.ZoomUp, R.id.ImageButtonInsert, R.id.ImageButtonFile, R.id.ImageButtonUndoClipart,
				R.id.ImageButtonOkClipart, R.id.ImageButtonCancelClipart, R.id.ImageButtonClock,
				R.id.ImageButtonAnticlock };
		for (int id : buttons)
			findViewById(id).setOnClickListener(buttonListener);
		findViewById(R.id.ImageButtonShape).setOnLongClickListener(longClickListener);
		findViewById(R.id.ImageButtonKidBrush).setOnLongClickListener(longClickListener);
	}

	/**
	 * The current tool keeps its settings, a brush-type tool is the current one at the next start,
	 * and the drawing is autosaved as the draft that the next start loads.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// During a clipart or picture insertion the current tool is the insertion tool, and its
		// saveState does nothing.
		controller.getTool().saveState(this);
		// The draft uses the same DRAFT_NAME that was given to the controller in onCreate.
		controller.saveDrawing(drawingsDir + "/temp", DRAFT_NAME);
	}

	/**
	 * Tools with an ID at or above CLIPART_TOOL count as insertions: they show the panel with the
	 * OK, Cancel and undo buttons, and they are not kept in drawingTool, so ending the insertion
	 * returns to the tool used before it. Only the zoom tool shows the scale bar, and only the
	 * picture-from-file tool shows the two rotate buttons.
	 */
	private void selectTool(IDrawingTool tool) {
		// The controller gets the tool first, so if this throws, as it does for a picture that
		// cannot be opened, neither remembered tool nor any panel changes.
		controller.setTool(tool);
		if (tool instanceof AbstractBrushTool)
			brushTypeTool = (AbstractBrushTool) tool;
		boolean inserting = tool.getID() >= IDrawingTool.CLIPART_TOOL;
		if (!inserting)
			drawingTool = tool;
		findViewById(R.id.ScaleBar).setVisibility(tool == zoomTool ? View.VISIBLE : View.GONE);
		findViewById(R.id.FrameLayoutClipartPanel).setVisibility(inserting ? View.VISIBLE : View.GONE);
		int pictureButtons = tool.getID() == IDrawingTool.IMAGE_FROM_FILE_TOOL ? View.VISIBLE : View.GONE;
		findViewById(R.id.ImageButtonClock).setVisibility(pictureButtons);
		findViewById(R.id.ImageButtonAnticlock).setVisibility(pictureButtons);
	}

	private OnClickListener buttonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ImageButtonDraw:
				selectTool(brushTool);
				break;
			case R.id.ImageButtonEraser:
				selectTool(eraserTool);
				break;
			case R.id.ImageButtonShape:
				selectTool(shapeTool);
				break;
			case R.id.ImageButtonKidBrush:
				selectTool(kidBrushTool);
				break;
			case R.id.ImageButtonDropper:
				selectTool(dropperTool);
				break;
			case R.id.ImageButtonZoom:
				selectTool(zoomTool);
				break;
			// Each tap moves the scale by exactly one step from the controller's current scale.
			case R.id.ZoomDown:
				controller.setScale(controller.getScale() - 1);
				break;
			case R.id.ZoomUp:
				controller.setScale(controller.getScale() + 1);
				break;
			case R.id.ImageButtonColor:
				intent = new Intent().setClass(getApplicationContext(), ColorActivity.class);
				intent.putExtra("color", brushTypeTool.getColor());
				startActivityForResult(intent, ACTIVITY_COLOR);
				break;
			case R.id.ImageButtonBrushSettings:
				intent = new Intent().setClass(getApplicationContext(), BrushSettingsActivity.class);
				intent.putExtra("toolID", brushTypeTool.getID());
				intent.putExtra("brushID", brushTypeTool.getBrushEffect());
				intent.putExtra("strokeWidth", brushTypeTool.getStrokeWidth());
				// Alpha is sent as a whole percentage with the fraction cut off: alpha 255 gives
				// 100 and alpha 128 gives 50.
				intent.putExtra("transparency", (int) (100 * Color.alpha(brushTypeTool.getColor()) / 255.0));
				startActivityForResult(intent, ACTIVITY_BRUSH_SETTINGS);
				break;
			case R.id.ImageButtonUndo:
				controller.undo();
				break;
			case R.id.ImageButtonRedo:
				controller.redo();
				break;
			case R.id.ImageButtonClear:
				// Clear fills the whole drawing with the eraser's colour, so it matches what
				// erasing leaves behind.
				controller.fillColor(eraserTool.getColor());
				break;
			case R.id.ImageButtonInsert:
				// insertListener relies on this order: item 0 is clipart and item 1 is text.
				new AlertDialog.Builder(DSMain.this).setItems(new CharSequence[] { getString(R.string.menu_item_clipart),
						getString(R.string.menu_item_text) }, insertListener).show();
				break;
			case R.id.ImageButtonFile:
				// fileListener relies on this order: 0 new, 1 open, 2 save, 3 share.
				new AlertDialog.Builder(DSMain.this).setItems(new CharSequence[] { getString(R.string.new_file),
						getString(R.string.open_file), getString(R.string.save_file),
						getString(R.string.menu_item_share) }, fileListener).show();
				break;
			case R.id.ImageButtonUndoClipart:
				controller.removeLastInsertion();
				break;
			// OK keeps the placed insertions and Cancel drops them; both then select drawingTool
			// again.
			case R.id.ImageButtonOkClipart:
				controller.finishInsertion();
				selectTool(drawingTool);
				break;
			case R.id.ImageButtonCancelClipart:
				controller.cancelInsertion();
				selectTool(drawingTool);
				break;
			case R.id.ImageButtonClock:
				controller.rotatePreviewClockwise();
				break;
			case R.id.ImageButtonAnticlock:
				controller.rotatePreviewAntiClockwise();
				break;
			}
		}
	};

	private DialogInterface.OnClickListener insertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 opens the clipart screen under ACTIVITY_CLIPART, and any other index opens
			// the text screen under ACTIVITY_TEXT.
			Class<?> screen = which == 0 ? ClipartActivity.class : TextActivity.class;
			startActivityForResult(new Intent().setClass(getApplicationContext(), screen), which == 0 ? ACTIVITY_CLIPART : ACTIVITY_TEXT);
		}
	};

	private DialogInterface.OnClickListener fileListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The name carries the current time in milliseconds, so each save or share writes a
			// new file.
			String fileName = "drawing" + System.currentTimeMillis() + ".png";
			switch (which) {
			case 0:
				controller.resetDrawing();
				break;
			case 1:
				// This asks for a picture from the external image collection; the chosen Uri
				// arrives in onActivityResult under ACTIVITY_OPEN_FILE.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ACTIVITY_OPEN_FILE);
				break;
			case 2:
				controller.saveDrawing(drawingsDir, fileName);
				// The toast is shown as soon as saveDrawing returns.
				Toast.makeText(DSMain.this, R.string.saved_message, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Share saves in the same way; the chooser is started later, by savedListener,
				// once the controller reports the file's Uri.
				controller.saveDrawingAndSend(drawingsDir, fileName);
				break;
			}
		}
	};

	/**
	 * The media scanner reports on its own thread; the chooser starts on the screen's thread.
	 */
	private OnDrawingSavedResultListener savedListener = new OnDrawingSavedResultListener() {
		@Override
		public void onDrawingSaved(String fileName, final Uri drawingUri) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The picture is sent as a PNG stream under EXTRA_STREAM, wrapped in a chooser
					// titled with the share label.
					Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, drawingUri);
					startActivity(Intent.createChooser(send, getString(R.string.menu_item_share)));
				}
			});
		}
	};

	private OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			dialog = new Dialog(DSMain.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int[] buttons;
			if (v.getId() == R.id.ImageButtonShape) {
				dialog.setContentView(R.layout.shape_dialog);
				buttons = new int[] { R.id.ImageButtonLine, R.id.ImageButtonRect, R.id.ImageButtonRectFill,
						R.id.ImageButtonRectRound, R.id.ImageButtonRectRoundFill, R.id.ImageButtonCircle,
						R.id.ImageButtonCircleFill, R.id.ImageButtonArrow };
			} else {
				dialog.setContentView(R.layout.kids_brush_dialog);
				buttons = new int[] { R.id.ImageButtonFlowers, R.id.ImageButtonSnow, R.id.ImageButtonButterfly,
						R.id.ImageButtonRandom };
			}
			for (int id : buttons)
				dialog.findViewById(id).setOnClickListener(dialogListener);
			dialog.show();
			// Returning true consumes the long press, so the button's click listener does not also
			// select the tool.
			return true;
		}
	};

	private OnClickListener dialogListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// This starts as the shape tool and only the kid-brush buttons switch it, so every
			// shape button, and any unmatched ID, selects the shape tool.
			IDrawingTool tool = shapeTool;
			switch (v.getId()) {
			case R.id.ImageButtonLine:
				shapeTool.setShapeNum(ShapeTool.LINE_SHAPE);
				break;
			case R.id.ImageButtonRect:
				shapeTool.setShapeNum(ShapeTool.RECT_SHAPE);
				break;
			case R.id.ImageButtonRectFill:
				shapeTool.setShapeNum(ShapeTool.FILL_RECT_SHAPE);
				break;
			case R.id.ImageButtonRectRound:
				shapeTool.setShapeNum(ShapeTool.ROUND_RECT_SHAPE);
				break;
			case R.id.ImageButtonRectRoundFill:
				shapeTool.setShapeNum(ShapeTool.FILL_ROUND_RECT_SHAPE);
				break;
			case R.id.ImageButtonCircle:
				shapeTool.setShapeNum(ShapeTool.CIRC_SHAPE);
				break;
			case R.id.ImageButtonCircleFill:
				shapeTool.setShapeNum(ShapeTool.FILL_CIRC_SHAPE);
				break;
			case R.id.ImageButtonArrow:
				shapeTool.setShapeNum(ShapeTool.ARROW_SHAPE);
				break;
			case R.id.ImageButtonFlowers:
				kidBrushTool.setBrushID(KidBrushTool.FLOWERS_BRUSH);
				tool = kidBrushTool;
				break;
			case R.id.ImageButtonSnow:
				kidBrushTool.setBrushID(KidBrushTool.SNOW_BRUSH);
				tool = kidBrushTool;
				break;
			case R.id.ImageButtonButterfly:
				kidBrushTool.setBrushID(KidBrushTool.BUTTERFLY_BRUSH);
				tool = kidBrushTool;
				break;
			case R.id.ImageButtonRandom:
				kidBrushTool.setBrushID(KidBrushTool.RANDOM_BRUSH);
				tool = kidBrushTool;
				break;
			}
			dialog.dismiss();
			// The kid brush loads its stamps in restoreState.
			tool.saveState(DSMain.this);
			tool.restoreState(DSMain.this);
			selectTool(tool);
		}
	};

	/**
	 * The picked colour goes to the brush-type tool used before the dropper, which is current again.
	 */
	private OnColorDropperResultListener dropperListener = new OnColorDropperResultListener() {
		@Override
		public void colorSelected(int color) {
			setToolColor(color);
		}
	};

	private OnDrawingQueueChangedListener queueListener = new OnDrawingQueueChangedListener() {
		@Override
		public void drawingQueueChanged(boolean undoEnable, boolean redoEnable) {
			// The controller reports after each change to its undo history, and the buttons are
			// greyed out to match.
			findViewById(R.id.ImageButtonUndo).setEnabled(undoEnable);
			findViewById(R.id.ImageButtonRedo).setEnabled(redoEnable);
		}
	};

	/**
	 * Only RGB is taken; the tool keeps its alpha (transparency).
	 */
	private void setToolColor(int newColor) {
		// Example: with a tool colour of 0x80FF0000 and a picked colour of 0xFF00FF00, the result
		// is 0x8000FF00. The colour is saved at once, and the tool is selected again, which also
		// ends the dropper.
		int color = brushTypeTool.getColor();
		brushTypeTool.setColor(Color.argb(Color.alpha(color), Color.red(newColor), Color.green(newColor), Color.blue(newColor)));
		brushTypeTool.saveState(this);
		selectTool(brushTypeTool);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled screens return here before anything is read, so data, which may then be null,
		// is never used.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case ACTIVITY_COLOR:
			// If the colour extra is missing, blue is used.
			setToolColor(data.getIntExtra("color", Color.BLUE));
			break;
		case ACTIVITY_BRUSH_SETTINGS:
			int color = brushTypeTool.getColor();
			int transparency = data.getIntExtra("transparency", 100);
			// The percentage is turned back into alpha and truncated, and the RGB is kept: 100
			// gives 255, and 50 gives 127 (127.5 cut down).
			brushTypeTool.setColor(Color.argb((int) (transparency * 255.0 / 100), Color.red(color), Color.green(color), Color.blue(color)));
			brushTypeTool.setBrushEffect(data.getIntExtra("brushID", AbstractBrushTool.NORMAL_BRUSH));
			// If the extras are missing, the normal brush and a width of 12 are used.
			brushTypeTool.setStrokeWidth(data.getIntExtra("strokeWidth", 12));
			// Restoring loads the spray pattern of a spray effect.
			brushTypeTool.saveState(this);
			brushTypeTool.restoreState(this);
			selectTool(brushTypeTool);
			break;
		case ACTIVITY_CLIPART:
			ClipartTool clipartTool = new ClipartTool();
			// The returned index selects a resource in ClipartActivity.thumbIDs, and a missing
			// extra selects the first one; each pick builds a new ClipartTool.
			clipartTool.setBitmap(BitmapFactory.decodeResource(getResources(), ClipartActivity.thumbIDs[data.getIntExtra("selectedClipart", 0)]));
			clipartTool.setControlBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.move_control));
			selectTool(clipartTool);
			break;
		case ACTIVITY_TEXT:
			TextTool textTool = new TextTool();
			textTool.setMessage(data.getStringExtra("message"));
			textTool.setColor(data.getIntExtra("color", Color.BLUE));
			textTool.setBrushEffect(data.getIntExtra("brushID", AbstractBrushTool.NORMAL_BRUSH));
			textTool.setFont(data.getStringExtra("font"));
			textTool.setTextAppearance(data.getIntExtra("appearance", TextTool.BOX_APPEARANCE));
			// A null font leaves the typeface null; otherwise the font name is loaded as an asset
			// path.
			textTool.setTypeface(textTool.getFont() != null ? Typeface.createFromAsset(getAssets(), textTool.getFont()) : null);
			textTool.setControlBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.move_control));
			selectTool(textTool);
			break;
		case ACTIVITY_OPEN_FILE:
			ImageFromFileTool imageTool = new ImageFromFileTool();
			// The picked Uri is resolved to a file path through the DATA column; if the cursor is
			// null or empty, the path is left unset.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				imageTool.setPath(cursor.getString(0));
			if (cursor != null)
				cursor.close();
			// OpenDrawingException has to be unchecked, because selectTool declares nothing. It is
			// raised from within selectTool when the picture cannot be opened, and the previous
			// drawing tool is then selected again and an error toast is shown.
			try {
				selectTool(imageTool);
			} catch (OpenDrawingException e) {
				selectTool(drawingTool);
				Toast.makeText(this, R.string.open_file_error, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
