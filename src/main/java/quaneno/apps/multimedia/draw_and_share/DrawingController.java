/*
 * Routes touch input from a DrawingView into a DrawingModel according to the loaded drawing tool,
 * and tells the view which screen region to redraw. A touch runs through touchStart, then
 * touchMove (acted on only once the finger has moved past the tolerance), then touchUp. Each step
 * branches on currentTool's ID and casts currentGraphic to the matching concrete type, so setTool
 * must run before any touch, updateView or refreshDirtyRect call. Screen points map to model
 * points as (offset + screen) / scale. Saving writes the file through the model, and an inner
 * scanner wrapper then indexes it and can report its Uri.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import quaneno.apps.multimedia.draw_and_share.exceptions.OpenDrawingException;
import quaneno.apps.multimedia.draw_and_share.graphics.Brush;
import quaneno.apps.multimedia.draw_and_share.graphics.Clipart;
import quaneno.apps.multimedia.draw_and_share.graphics.Dropper;
import quaneno.apps.multimedia.draw_and_share.graphics.IGraphic;
import quaneno.apps.multimedia.draw_and_share.graphics.KidBrush;
import quaneno.apps.multimedia.draw_and_share.graphics.Shape;
import quaneno.apps.multimedia.draw_and_share.graphics.Text;
import quaneno.apps.multimedia.draw_and_share.graphics.Zoom;
import quaneno.apps.multimedia.draw_and_share.tools.BrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.ClipartTool;
import quaneno.apps.multimedia.draw_and_share.tools.EraserTool;
import quaneno.apps.multimedia.draw_and_share.tools.IDrawingTool;
import quaneno.apps.multimedia.draw_and_share.tools.ImageFromFileTool;
import quaneno.apps.multimedia.draw_and_share.tools.KidBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.ShapeTool;
import quaneno.apps.multimedia.draw_and_share.tools.TextTool;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Mediator w³aœciwie, ³¹czy DrawingModel z DrawingView.
 * Przekazuje (i przy tym manipuluje) dane ze zdarzeñ do modelu i ka¿e odœwie¿aæ widok.
 */

public class DrawingController {

    /**
     * setTool replaces this with a new object that matches the tool, and every cast below relies
     * on the two staying in step.
     */
    private IGraphic currentGraphic;                    		//Aktualnie obs³ugiwana grafika.
    private IDrawingTool currentTool;                    		//Aktualnie zaladowane narzedzie do rysowania.
    private MediaScannerWrapper scanner;
    private DrawingModel model;                            		//Model rysunku.
    private DrawingView view;                            		//Widok dla modelu.
    /**
     * Screen coordinates of the last accepted point. They change only when a move passes the
     * tolerance, so several small moves add up until one counts.
     */
    private float oldX, oldY;                            		//Do przechowywania nowych punktów po ACTION_MOVE.
    /**
     * setScale keeps this between 1 and 4.
     */
    private float scale = 1;             			       		//Skala
    /**
     * Offsets are in scaled screen pixels and are clamped to the range 0 to screen size * (scale -
     * 1).
     */
    private int offsetX = 0, offsetY = 0;               		//Wspó³rzêdne pocz¹tku wyœwietlania.
    /**
     * The constructor overwrites these with the model size, and setScreenSize overwrites them
     * again. They bound the dirty rects and the offsets.
     */
    private int screenWidth = 320, screenHeight = 480;          //Rozmiar ekranu (obszaru roboczego).
    /**
     * Example: with oldX 10, a move to x 13 is ignored and a move to x 15 is processed.
     */
    private static final int TOUCH_TOLERANCE = 4;        		//Czu³oœæ dotyku. Aktywuje modyfikujê zdarzenie tylko, gdy zmiana po³o¿enia bêdzie wiêksza ni¿ TOUCH_TOLERANCE.
    /**
     * Holds the rect from each accepted move of the current stroke. refreshDirtyRect removes the
     * ones already covered.
     */
    private Set<Rect> dirtyRectSet = new HashSet<Rect>();  		//Zbiór indywidualnych obszarów uszkodzonych.
    /**
     * Decoded in setTool for the image-from-file tool and reused by both rotate methods.
     */
    private Bitmap bitmapFromFile = null;							//Obrazek za³adowany z pliku.
    private boolean showNavigationBar;								//Pokazuj panel nawigacyjny.
    private OnColorDropperResultListener listener;						//Zwraca kolor kiedy zakoñczono wybór za pomoc¹ Dropper'a.
    /**
     * Counts quarter turns from 0 to 3 and wraps around in both directions.
     */
    private int rotation = 0;										//Obrót obrazka za³adowanego w trybie preview.
    /**
     * Union of all rects of the current stroke. touchStart empties it.
     */
    private Rect dirtyRect = new Rect();								//Indywidualny obszar uszkodzony.

    /**
     * The eraser's restored color becomes the model's background color. The screen size starts
     * equal to the model size until setScreenSize is called.
     */
    public DrawingController(Context context, int modelWidth, int modelHeight, String imageName) {

        EraserTool eraser = new EraserTool();
        eraser.restoreState(context.getApplicationContext());
        model = new DrawingModel(modelWidth, modelHeight, eraser.getColor(), imageName);
        view = new DrawingView(context, this);
        scanner = new MediaScannerWrapper(context);
        screenWidth = modelWidth;
        screenHeight = modelHeight;

    }

    /**
     * The listener is called only after saveDrawingAndSend, not after saveDrawing.
     */
    public void setOnDrawingSavedResultListener(OnDrawingSavedResultListener listener) {

        scanner.setListener(listener);
    }

    /**
     * Any action value other than down, move or up is ignored, so no touchUp runs for it.
     */
    public void handleEvents(MotionEvent event) {

        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // dotkniêcie rozpoczê³o siê
                touchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // dotkniêcie nadal trwa
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // dotkniêcie zakoñczy³o siê
                touchUp(x, y);
                break;
        }

    }

    /**
     * Records the start point, places the graphic at its model position and resets the dirty
     * region for a new stroke. For zoom it only records the point, so that the following moves pan
     * from there.
     */
    private void touchStart(float x, float y) { 	//Wywo³any konstruktor bazuje na wybranym narzedziu do rysowania

        oldX = x;
        oldY = y;
        switch (currentTool.getID()) {
            case IDrawingTool.BRUSH_TOOL:
            case IDrawingTool.ERASER_TOOL:
            case IDrawingTool.SHAPE_TOOL:
            case IDrawingTool.KID_BRUSH_TOOL:
            case IDrawingTool.DROPPER_TOOL:
            case IDrawingTool.CLIPART_TOOL:
            case IDrawingTool.TEXT_TOOL:
                // initCurrentGraphic modifies and returns the same object it receives.
                currentGraphic = initCurrentGraphic(currentGraphic, x, y);
                dirtyRect.setEmpty();
                dirtyRectSet.clear();
                break;
            case IDrawingTool.ZOOM_TOOL:
                break;
        }
    }


    /**
     * Applies a move to the current graphic, then invalidates either a padded screen rect (brush,
     * eraser, shape, kid brush) or the whole view (every other tool).
     */
    private void touchMove(float x, float y) {

        // The tolerance is checked on each axis separately, so a move that passes it on either
        // axis is accepted.
        final float dx = Math.abs(x - oldX);
        final float dy = Math.abs(y - oldY);

        if (dx > TOUCH_TOLERANCE || dy > TOUCH_TOLERANCE) {

            float padding;

            switch (currentTool.getID()) {
                case IDrawingTool.BRUSH_TOOL:
                case IDrawingTool.ERASER_TOOL:
                    modifyCurrentGraphic(x, y);
                    model.processGraphic(currentGraphic);
                    // Path bounds are in model coordinates. They are mapped to screen coordinates
                    // by scaling and subtracting the offset. Example: left 100, scale 2, offsetX
                    // 50 gives 150, and a stroke width of 5 pads it to 140.
                    RectF bounds = ((Brush) currentGraphic).getPathBounds();
                    padding = ((BrushTool) currentTool).getStrokeWidth() * scale;
                    changeDirtyRectRanged(bounds.left * scale - offsetX, bounds.top * scale - offsetY, bounds.right * scale - offsetX, bounds.bottom * scale - offsetY, padding);
                    view.invalidate(dirtyRect);
                    break;
                case IDrawingTool.SHAPE_TOOL:
                    modifyCurrentGraphic(x, y);
                    model.processGraphic(currentGraphic);
                    padding = ((ShapeTool) currentTool).getStrokeWidth() * scale;
                    // The arrow is handled apart from the other shapes. Its redraw area comes from
                    // getArrowBounds instead of the segment between the last two touch points.
                    if (((ShapeTool) currentTool).getShapeNum() == ShapeTool.ARROW_SHAPE) {
                        bounds = ((Shape) currentGraphic).getArrowBounds();
                        changeDirtyRectRanged(bounds.left * scale - offsetX, bounds.top * scale - offsetY, bounds.right * scale - offsetX, bounds.bottom * scale - offsetY, padding);
                    } else changeDirtyRect(x, y, oldX, oldY, padding);
                    view.invalidate(dirtyRect);
                    break;
                case IDrawingTool.KID_BRUSH_TOOL:
                    modifyCurrentGraphic(x, y);
                    model.processGraphic(currentGraphic);
                    bounds = ((KidBrush) currentGraphic).getPathBounds();
                    // Here the padding comes from the graphic's own stroke width, not from the
                    // tool.
                    padding = ((KidBrush) currentGraphic).getStrokeWidth() * scale;
                    changeDirtyRectRanged(bounds.left * scale - offsetX, bounds.top * scale - offsetY, bounds.right * scale - offsetX, bounds.bottom * scale - offsetY, padding);
                    view.invalidate(dirtyRect);
                    break;
                case IDrawingTool.DROPPER_TOOL:
                    // The whole view is invalidated because updateView samples the color and draws
                    // the dropper marker on each redraw.
                    modifyCurrentGraphic(x, y);
                    view.invalidate();
                    break;
                case IDrawingTool.ZOOM_TOOL:
                    // Pans the view; nothing is drawn into the model.
                    changeOffsets(x, y, oldX, oldY);
                    ((Zoom) currentGraphic).setNavigation(offsetX, offsetY, scale);
                    view.invalidate();
                    break;
                case IDrawingTool.CLIPART_TOOL:
                case IDrawingTool.TEXT_TOOL:
                    // Clipart and text are re-rendered on every move but are not committed until
                    // finishInsertion.
                    modifyCurrentGraphic(x, y);
                    model.processGraphic(currentGraphic);
                    view.invalidate();
                    break;
            }

            // The old point moves forward only after an accepted move, which keeps the tolerance
            // measured from the last processed point.
            oldX = x;
            oldY = y;
        }
    }


    private void touchUp(float x, float y) {

        // Strokes and shapes are committed here: the work bitmap is copied into the main bitmap
        // and the graphic is queued in the model.
        switch (currentTool.getID()) {
            case IDrawingTool.BRUSH_TOOL:
            case IDrawingTool.ERASER_TOOL:
            case IDrawingTool.SHAPE_TOOL:
            case IDrawingTool.KID_BRUSH_TOOL:
                model.drawWorkBitmapToMainBitmap();
                model.insertToDrawingQueue(currentGraphic);
                break;
            case IDrawingTool.DROPPER_TOOL:
                ((Dropper) currentGraphic).setDrawMarker(false);
                // The listener must be set through setListener before the dropper is used.
                listener.colorSelected(((Dropper) currentGraphic).getColor());
                break;
            case IDrawingTool.ZOOM_TOOL:
                // Applies the last bit of drag that touchMove may have skipped for being under the
                // tolerance.
                changeOffsets(x, y, oldX, oldY);
                ((Zoom) currentGraphic).setNavigation(offsetX, offsetY, scale);
                break;
            case IDrawingTool.CLIPART_TOOL:
                ((Clipart) currentGraphic).adjustLastInstance();
                ((Clipart) currentGraphic).drawControl(true);
                model.processGraphic(currentGraphic);
                break;
            case IDrawingTool.TEXT_TOOL:
                ((Text) currentGraphic).adjustLastInstance();
                ((Text) currentGraphic).drawControl(true);
                model.processGraphic(currentGraphic);
                break;

        }

        view.invalidate();
    }

    /**
     * Builds the bounding box of the segment between the two points, widens it by the padding,
     * clamps it to the screen and records it. Example: new (50,60), last (40,80), padding 6 gives
     * Rect(34,54,56,86).
     */
    private void changeDirtyRect(float newX, float newY, float lastX, float lastY, float padding) {

        int minOfAxisX, maxOfAxisX;
        int minOfAxisY, maxOfAxisY;

        // array 4 punktów maj¹cych nietykalny rect w ca³oœci
        minOfAxisX = (int) (Math.min(newX, lastX) - padding);
        maxOfAxisX = (int) (Math.max(newX, lastX) + padding);
        minOfAxisY = (int) (Math.min(newY, lastY) - padding);
        maxOfAxisY = (int) (Math.max(newY, lastY) + padding);

        // The lower bound is clamped to 1, not 0.
        if (minOfAxisX < 1) minOfAxisX = 1;

        if (minOfAxisY < 1) minOfAxisY = 1;

        if (maxOfAxisX > screenWidth) maxOfAxisX = screenWidth;

        if (maxOfAxisY > screenHeight) maxOfAxisY = screenHeight;

        Rect newRect = new Rect(minOfAxisX, minOfAxisY, maxOfAxisX, maxOfAxisY);
        // The piece is kept on its own in the set as well as merged into dirtyRect, so
        // refreshDirtyRect can later drop it alone.
        dirtyRectSet.add(newRect);
        dirtyRect.union(newRect);
    }

    /**
     * Does the same as changeDirtyRect for a rect already in screen coordinates. It clamps while
     * still in floats and truncates to int only when building the Rect.
     */
    private void changeDirtyRectRanged(float left, float top, float right, float bottom, float padding) {
        float minOfAxisX, maxOfAxisX;
        float minOfAxisY, maxOfAxisY;

        minOfAxisX = left - padding;
        minOfAxisY = top - padding;
        maxOfAxisX = right + padding;
        maxOfAxisY = bottom + padding;

        if (minOfAxisX < 1) minOfAxisX = 1;

        if (minOfAxisY < 1) minOfAxisY = 1;

        if (maxOfAxisX > screenWidth) maxOfAxisX = screenWidth;

        if (maxOfAxisY > screenHeight) maxOfAxisY = screenHeight;

        Rect newRect = new Rect((int) minOfAxisX, (int) minOfAxisY, (int) maxOfAxisX, (int) maxOfAxisY);
        dirtyRectSet.add(newRect);
        dirtyRect.union(newRect);

    }

    /**
     * Applies only to brush, eraser and kid brush. Rects that lie fully inside the given bounds
     * are removed, and dirtyRect is rebuilt from the rest. If every rect is covered, dirtyRect
     * ends up empty. An empty bounds rect contains nothing, so it removes nothing.
     */
    public void refreshDirtyRect(int left, int top, int right, int bottom) {

        if (currentTool.getID() == IDrawingTool.BRUSH_TOOL || currentTool.getID() == IDrawingTool.ERASER_TOOL || currentTool.getID() == IDrawingTool.KID_BRUSH_TOOL) {
            Rect clearBounds = new Rect(left, top, right, bottom);
            Rect partialRect = new Rect();
            for (Iterator<Rect> i = dirtyRectSet.iterator(); i.hasNext(); ) {
                Rect temp = i.next();
                if (clearBounds.contains(temp)) {
                    i.remove();
                } else partialRect.union(temp);
            }
            dirtyRect.set(partialRect);
        }
    }

    public void fillColor(int color) {

        // Fills the model and redraws the whole view.
        model.fillModelWithColor(color);
        view.invalidate();
    }

    public DrawingView getView() {

        return view;
    }

    /**
     * Pans opposite to the finger. Example: scale 2, width 320, offsetX 100, finger moves right
     * 30, so offsetX becomes 70. Values within 2 of either end snap to that end. At scale 1 the
     * upper limit is 0, so the offsets always stay 0.
     */
    private void changeOffsets(float newX, float newY, float lastX, float lastY) {

        offsetX = (int) (offsetX - (newX - lastX));
        if (offsetX < 2) offsetX = 0;            //w przyblizeniu 0;
        if (offsetX > screenWidth * (scale - 1) - 2) offsetX = (int) (screenWidth * (scale - 1));
        offsetY = (int) (offsetY - (newY - lastY));
        if (offsetY < 2) offsetY = 0;
        if (offsetY > screenHeight * (scale - 1) - 2) offsetY = (int) (screenHeight * (scale - 1));
    }

    /**
     * Ignores an unchanged value and any value outside 1 to 4. It then re-clamps the offsets to
     * the new range. Example: going from 3 to 2 with width 320 turns offsetX 600 into 320. It
     * expects the zoom tool to be loaded, because currentGraphic is cast to Zoom.
     */
    public void setScale(float scale) {

        if (scale != this.scale && !(scale < 1) && !(scale > 4.0f)) {
            this.scale = scale;
            if (offsetX < 2) offsetX = 0;            //w przyblizeniu 0;
            if (offsetX > screenWidth * (scale - 1) - 2) offsetX = (int) (screenWidth * (scale - 1));
            if (offsetY < 2) offsetY = 0;
            if (offsetY > screenHeight * (scale - 1) - 2) offsetY = (int) (screenHeight * (scale - 1));
            ((Zoom) currentGraphic).setNavigation(offsetX, offsetY, scale);
            view.invalidate();
        }
    }

    public float getScale() {

        return scale;
    }

    /**
     * Installs the tool and builds a new graphic for it, which discards any unfinished graphic of
     * the previous tool. Zoom and image-from-file return early. Every other tool reaches the
     * navigation-bar check at the end.
     */
    public void setTool(IDrawingTool tool) throws OpenDrawingException {

        currentTool = tool;
        switch (currentTool.getID()) {
            case IDrawingTool.BRUSH_TOOL:
                currentGraphic = new Brush((BrushTool) currentTool);
                break;
            case IDrawingTool.ERASER_TOOL:
                currentGraphic = new Brush((EraserTool) currentTool);
                // The eraser's color also becomes the model's background color.
                model.setBackgroundColor(((EraserTool) currentTool).getColor());
                break;
            case IDrawingTool.SHAPE_TOOL:
                currentGraphic = new Shape((ShapeTool) tool);
                break;
            case IDrawingTool.KID_BRUSH_TOOL:
                currentGraphic = new KidBrush((KidBrushTool) tool);
                break;
            case IDrawingTool.DROPPER_TOOL:
                currentGraphic = new Dropper(screenWidth / 4);
                break;
            case IDrawingTool.ZOOM_TOOL:
                // The zoom graphic gets the model's scaled main bitmap and the current offsets and
                // scale, and only the navigation bar's area is redrawn.
                currentGraphic = new Zoom(model.getScaledMainBitmap());
                ((Zoom) currentGraphic).setNavigation(offsetX, offsetY, scale);
                showNavigationBar = true;
                view.invalidate(Zoom.getNavigationBarBounds(screenWidth, screenHeight));
                return;
            case IDrawingTool.CLIPART_TOOL:
                currentGraphic = new Clipart((ClipartTool) tool);
                break;
            case IDrawingTool.TEXT_TOOL:
                currentGraphic = new Text((TextTool) tool);
                break;
            case IDrawingTool.IMAGE_FROM_FILE_TOOL:
                // Resets the view to unzoomed before the preview is shown. currentGraphic is left
                // as it was for this tool.
                scale = 1;
                offsetX = 0;
                offsetY = 0;
                // A null decode result is turned into OpenDrawingException.
                if ((bitmapFromFile = loadBitmapFromFile(((ImageFromFileTool) tool).getPath())) == null) throw new OpenDrawingException();
                else {
                    rotation = 0;
                    model.drawPreview(bitmapFromFile, 0);
                    view.invalidate();
                    return;
                }
        }
            /*
             * Jesli byl wybrany ZOOM, ten sie nie wykonuje
             * Odwiezenie poza switch, bo jest niewidoczne z return
             */
        if (showNavigationBar) {
            showNavigationBar = false;
            view.invalidate(Zoom.getNavigationBarBounds(screenWidth, screenHeight));
        }
    }

    public IDrawingTool getTool() {

        return currentTool;
    }

    /**
     * Decodes in two passes. The first reads only the dimensions. The second uses a sample size
     * equal to the image's larger side divided by the screen's larger side, rounded up. Example: a
     * 3000x2000 image on a 480x320 screen gives ceil(6.25) = 7, which the decoder rounds down to a
     * power of two. An image smaller than the screen gives 1.
     */
    private Bitmap loadBitmapFromFile(String path) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        float scale = (float) Math.max(opt.outHeight, opt.outWidth) / Math.max(screenHeight, screenWidth);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = (int) Math.ceil(scale);
        return BitmapFactory.decodeFile(path, opt);

    }

    /**
     * Steps forward through rotations 0 to 3, wrapping from 3 to 0, and redraws the preview. It
     * needs bitmapFromFile to have been loaded by setTool.
     */
    public void rotatePreviewClockwise() {

        if (rotation < 3) rotation++;
        else rotation = 0;
        model.drawPreview(bitmapFromFile, rotation);
        view.invalidate();
    }

    /**
     * Steps backward, wrapping from 0 to 3.
     */
    public void rotatePreviewAntiClockwise() {

        if (rotation > 0) rotation--;
        else rotation = 3;
        model.drawPreview(bitmapFromFile, rotation);
        view.invalidate();
    }

    /**
     * Draws the model onto the given canvas at the current scale and offsets. The dropper reads
     * the model color at its current position only after the flush, then draws itself on top. Zoom
     * refreshes its preview bitmap from the scaled main bitmap on every redraw.
     */
    public void updateView(Canvas invalidCanvas) {   // canvas to dane draweview,

        switch (currentTool.getID()) {
            case IDrawingTool.DROPPER_TOOL:
                model.flushWorkBitmap(invalidCanvas, scale, offsetX, offsetY);
                int color = model.getColorAtPosition(((Dropper) currentGraphic).getCurrentX(), ((Dropper) currentGraphic).getCurrentY());
                ((Dropper) currentGraphic).setColor(color);
                ((Dropper) currentGraphic).drawSelf(invalidCanvas);
                break;
            case IDrawingTool.ZOOM_TOOL:
                ((Zoom) currentGraphic).setPreviewBitmap(model.getScaledMainBitmap());
                model.flushWorkBitmapWithNavigationPanel(invalidCanvas, scale, offsetX, offsetY, (Zoom) currentGraphic);
                break;
            default:
                model.flushWorkBitmap(invalidCanvas, scale, offsetX, offsetY);
                break;
        }
    }

    /**
     * Applies only to clipart and text. The graphic is re-rendered and redrawn only when
     * removeLastInstance reports true.
     */
    public void removeLastInsertion() {

        switch (currentTool.getID()) {
            case IDrawingTool.CLIPART_TOOL:
                if (((Clipart) currentGraphic).removeLastInstance()) {
                    model.processGraphic(currentGraphic);
                    view.invalidate();
                }
                break;
            case IDrawingTool.TEXT_TOOL:
                if (((Text) currentGraphic).removeLastInstance()) {
                    model.processGraphic(currentGraphic);
                    view.invalidate();
                }
                break;
        }
    }

    public void finishInsertion() {

        switch (currentTool.getID()) {
            case IDrawingTool.CLIPART_TOOL:
                ((Clipart) currentGraphic).drawControl(false);
                model.processGraphic(currentGraphic);
                model.drawWorkBitmapToMainBitmap();
                model.finishInsertion(currentGraphic);
                break;
            case IDrawingTool.TEXT_TOOL:
                ((Text) currentGraphic).drawControl(false);
                model.processGraphic(currentGraphic);
                model.drawWorkBitmapToMainBitmap();
                model.finishInsertion(currentGraphic);
                break;
            case IDrawingTool.IMAGE_FROM_FILE_TOOL:
                // The preview is written into both the main and base bitmaps, and the drawing
                // queue is cleared.
                model.drawWorkBitmapToMainBitmap();
                model.drawWorkBitmapToBaseBitmap();
                model.clearDrawingQueue();
                break;
        }
        view.invalidate();
    }

    /**
     * Restores the work bitmap from the main bitmap, dropping whatever was drawn but not yet
     * committed.
     */
    public void cancelInsertion() {

        model.drawMainBitmapToWorkBitmap();
        view.invalidate();
    }

    private IGraphic initCurrentGraphic(IGraphic currentGraphic, float x, float y) {

        // Converts screen to model coordinates. Example: offsetX 40, x 100, scale 2 gives (40 +
        // 100) / 2 = 70.
        currentGraphic.setStartPosition((int) ((offsetX + x) / scale), (int) ((offsetY + y) / scale));
        switch (currentTool.getID()) {
            case IDrawingTool.DROPPER_TOOL:
                ((Dropper) currentGraphic).setScreenX((int) x);
                ((Dropper) currentGraphic).setScreenY((int) y);
                ((Dropper) currentGraphic).setDrawMarker(true);
                break;
            case IDrawingTool.CLIPART_TOOL:
                ((Clipart) currentGraphic).drawControl(false);
                break;
            case IDrawingTool.TEXT_TOOL:
                ((Text) currentGraphic).drawControl(false);
                break;
        }
        return currentGraphic;
    }

    private void modifyCurrentGraphic(float x, float y) {

        // Uses the same screen-to-model conversion as initCurrentGraphic.
        currentGraphic.setCurrentPosition((int) ((offsetX + x) / scale), (int) ((offsetY + y) / scale));
        if (currentTool.getID() == IDrawingTool.DROPPER_TOOL) {
            ((Dropper) currentGraphic).setScreenX((int) x);
            ((Dropper) currentGraphic).setScreenY((int) y);

        }
    }

    /**
     * Only the stored size changes. The offsets are not re-clamped until the next pan or scale
     * change.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {

        this.screenWidth = screenWidth;    //Rozmiar ekranu (obszaru roboczego).
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {

        return screenWidth;
    }

    public void setOnDrawingQueueChangedListener(OnDrawingQueueChangedListener listener) {

        model.setOnDrawingQueueChangedListener(listener);
    }

    public void undo() {

        // Delegates to the model, then redraws the whole view.
        model.undo();
        view.invalidate();
    }

    public void redo() {

        model.redo();
        view.invalidate();
    }

    public void setListener(OnColorDropperResultListener listener) {

        this.listener = listener;
    }

    public void resetDrawing() {

        // Resets the model and redraws the whole view.
        model.resetModel();
        view.invalidate();
    }


    public void saveDrawing(String filePath, String fileName) {

        // The model writes the file first, and only then is it passed to the scanner. No listener
        // is called.
        model.saveDrawing(filePath, fileName);
        scanner.scan(filePath, fileName, false);
    }

    public void saveDrawingAndSend(String filePath, String fileName) {

        // Same as saveDrawing, except the scan result is also passed to the saved-drawing
        // listener.
        model.saveDrawing(filePath, fileName);
        scanner.scan(filePath, fileName, true);

    }

    /*
    * Skanuje zapisany rysunek do Media Storage i, gdy trzeba,
    * przekazuje jego Uri do listenera.
    * */
    private class MediaScannerWrapper implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * scan stores the request in these fields and the callbacks read them later, so they
         * always describe the most recent request.
         */
        private String filePath;
        private String fileName;
        private boolean toSend = false;
        private OnDrawingSavedResultListener listener;
        private MediaScannerConnection connection;

        /**
         * A single connection is created here and reused for every scan through connect and
         * disconnect.
         */
        public MediaScannerWrapper(Context context) {

            connection = new MediaScannerConnection(context, this);
        }

        /**
         * connect returns at once. The file is scanned later, in onMediaScannerConnected.
         */
        public void scan(String filePath, String fileName, boolean toSend) {

            this.filePath = filePath;
            this.fileName = fileName;
            this.toSend = toSend;
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {

            // The full path is the directory and file name joined with a slash, and the file is
            // scanned as a PNG.
            connection.scanFile(filePath + "/" + fileName, "image/png");
            Log.i("MediaScannerWrapper", "Scanning file: " + filePath + "/" + fileName);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

            Log.i("MediaScannerWrapper", "File scanned: " + filePath + "/" + fileName);
            // Disconnects after each scan so that the next scan can connect again.
            connection.disconnect();
            if (toSend) {
                listener.onDrawingSaved(path, uri);
                // The flag is cleared after reporting, so a later plain save does not notify the
                // listener.
                toSend = false;
            }
        }

        public void setListener(OnDrawingSavedResultListener listener) {

            this.listener = listener;
        }
    }

}    // koniec klasy
