/*
 * Keeps a drawing as three same-sized RGB_565 bitmaps, each with its own canvas. The main bitmap
 * holds the committed picture. The work bitmap is what gets shown: main plus whatever preview is
 * being drawn. The base bitmap holds the picture as it was before the oldest operation the queue
 * can still undo. Previews repaint work from main, and committed graphics are cloned into a
 * ten-slot DrawingQueue, which paints its oldest entry onto base when it overflows. Undo and redo
 * rebuild work from base plus the replayed queue, then copy it into main.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import quaneno.apps.multimedia.draw_and_share.graphics.Brush;
import quaneno.apps.multimedia.draw_and_share.graphics.Cleaner;
import quaneno.apps.multimedia.draw_and_share.graphics.Clipart;
import quaneno.apps.multimedia.draw_and_share.graphics.IGraphic;
import quaneno.apps.multimedia.draw_and_share.graphics.KidBrush;
import quaneno.apps.multimedia.draw_and_share.graphics.Shape;
import quaneno.apps.multimedia.draw_and_share.graphics.Text;
import quaneno.apps.multimedia.draw_and_share.graphics.Zoom;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawingModel {
	private int backgroundColor = Color.WHITE;
	private int height;
	private int width;
	private Bitmap baseBitmap;
	private Bitmap workBitmap;
	private Bitmap mainBitmap;
	private Canvas baseCanvas;
	private Canvas workCanvas;
	private Canvas mainCanvas;
	/**
	 * Undo history; it calls its listener on every change without a null check, so
	 * setOnDrawingQueueChangedListener must run before any insert, undo, redo, clear or
	 * resetModel.
	 */
	private DrawingQueue queue;
	
	public DrawingModel(int width, int height, int backgroundColor, String draftName) {
		this.width = width;
		this.height = height;
		this.backgroundColor = backgroundColor;
		
		if (draftName == null) {
			createBlankBitmap();
		}
		else {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Log.w("DSMain.loadDrawing()", "sdcard unmounted");
				createBlankBitmap();
			}
			else {				
				// A draft is only read from the temp folder on external storage; a missing file or
				// a failed decode falls back to a blank picture.
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Draw and Share/temp/" + draftName);	
				if (file.exists()) {
					mainBitmap = BitmapFactory.decodeFile(file.getPath());
					if (mainBitmap != null) {
						// decodeFile gives an immutable bitmap, and a Canvas needs a mutable one,
						// so each copy is made mutable and converted to the same RGB_565 format
						// used for blank bitmaps.
						mainBitmap = mainBitmap.copy(Bitmap.Config.RGB_565, true);
						baseBitmap = mainBitmap.copy(Bitmap.Config.RGB_565, true);
						workBitmap = mainBitmap.copy(Bitmap.Config.RGB_565, true);
						mainCanvas = new Canvas(mainBitmap);
						baseCanvas = new Canvas(baseBitmap);
						workCanvas = new Canvas(workBitmap);
					}
					else {
						createBlankBitmap();
					}
				}
				else {
					createBlankBitmap();
				}
			}
		}
		
		// Capacity ten limits undo to the last ten queued operations; older ones are merged into
		// the base bitmap.
		queue = new DrawingQueue(10);
	}
	
	private void createBlankBitmap() {
		mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mainCanvas = new Canvas(mainBitmap);
		mainCanvas.drawColor(backgroundColor);
		
		baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		baseCanvas = new Canvas(baseBitmap);
		baseCanvas.drawColor(backgroundColor);
		
		workBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		workCanvas = new Canvas(workBitmap);
		workCanvas.drawColor(backgroundColor);
	}
	
	/**
	 * Scaling is applied before translation, so offsets are in screen pixels: with scale 2 and
	 * offsets (100, 0), bitmap pixel (60, 10) lands at (20, 20).
	 */
	public void flushWorkBitmap(Canvas canvas, float scale, int offsetX, int offsetY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(-offsetX, -offsetY);
		canvas.drawBitmap(workBitmap, matrix, null);
	}
	
	public void flushWorkBitmapWithNavigationPanel(Canvas canvas, float scale, int offsetX, int offsetY, Zoom naviPanel) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(-offsetX, -offsetY);
		canvas.drawBitmap(workBitmap, matrix, null);
		// The panel is drawn after the picture so it stays on top.
		naviPanel.drawSelf(canvas);
	}
	
	public void drawWorkBitmapToMainBitmap() {
		mainCanvas.drawBitmap(workBitmap, 0, 0, null);
	}
	
	public void drawWorkBitmapToBaseBitmap() {
		baseCanvas.drawBitmap(workBitmap, 0, 0, null);
	}
	
	public void drawMainBitmapToWorkBitmap() {
		workCanvas.drawBitmap(mainBitmap, 0, 0, null);
	}
	
	/**
	 * Integer division shrinks each side to a fifth, e.g. 480x800 becomes 96x160, with filtering
	 * on.
	 */
	public Bitmap getScaledMainBitmap() {
		return Bitmap.createScaledBitmap(mainBitmap, mainBitmap.getWidth()/5, mainBitmap.getHeight()/5, true);	
	}	

	//-------------------------------------------------
	// Инкапсуляция работы с графическими объектами
	//-------------------------------------------------
	public void processGraphic(IGraphic graphic) {
		// Only the area under the graphic's bounds is restored from main, which wipes its previous
		// preview frame without redrawing the whole picture; null bounds restore everything.
		RectF bounds = graphic.getBounds();
		if (bounds != null) {
			// Saving and restoring the clip keeps the graphic itself from being clipped when it is
			// drawn afterwards.
			workCanvas.save(Canvas.CLIP_SAVE_FLAG);
			workCanvas.clipRect(bounds);
			workCanvas.drawBitmap(mainBitmap, 0, 0, null);
			
			workCanvas.restore();
		}
		else {
			workCanvas.drawBitmap(mainBitmap, 0, 0, null);
		}
		
		graphic.drawSelf(workCanvas);
	}
	
	public void drawPreview(Bitmap bitmap, int currentOrientation) {
		// Вычисление исходных размеров изображения
		int oWidth;
		int oHeight;
		// For quarter turns the bitmap's width and height swap, so oWidth and oHeight are its size
		// as it will appear.
		switch (currentOrientation) {
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			oWidth = bitmap.getHeight();
			oHeight = bitmap.getWidth();
			break;
		default:
			oWidth = bitmap.getWidth();
			oHeight = bitmap.getHeight();
		}
		
		// Определение масштаба:
		// Фоновое изображение занимает видимый канвас
		float scale = Math.min((float)width/oWidth, (float)height/oHeight);
		
		// Вычисление матрици преобразования для изображения
		Matrix matrix = new Matrix();
		switch (currentOrientation) {
		case Surface.ROTATION_0:
			matrix.postRotate(0);
			// Each translation is divided by scale because the postScale that follows also scales
			// it. Example: model 480x800, bitmap 640x480 at ROTATION_0 gives scale min(0.75, 1.67)
			// = 0.75 and a translation of (0, 293.3), which ends up as (0, 220), centring it
			// vertically.
			matrix.postTranslate((width - oWidth*scale)/2/scale, (height - oHeight*scale)/2/scale);
			break;
		case Surface.ROTATION_90:
			// Rotating about the origin moves the image into negative coordinates, so for these
			// angles the translation places its far edge rather than its near edge.
			matrix.postRotate(90);
			matrix.postTranslate((width - (width - oWidth*scale)/2)/scale, (height - oHeight*scale)/2/scale);
			break;
		case Surface.ROTATION_180:
			matrix.postRotate(180);
			matrix.postTranslate((width - (width - oWidth*scale)/2)/scale, (height - (height - oHeight*scale)/2)/scale);
			break;
		case Surface.ROTATION_270:
			matrix.postRotate(-90);
			matrix.postTranslate((width - oWidth*scale)/2/scale, (height - (height - oHeight*scale)/2)/scale);
			break;
		}
		matrix.postScale(scale, scale);
		
		// Отрисовка
		workCanvas.drawBitmap(mainBitmap, 0, 0, null);
		workCanvas.drawBitmap(bitmap, matrix, null);
	}
	
	public void insertToDrawingQueue(IGraphic graphic) {
		if (graphic instanceof Brush) {
			// Clones are queued so later changes to the live tool object do not alter history; any
			// other IGraphic type is ignored.
			queue.insert(((Brush)graphic).clone(), baseCanvas);
		}
		else if (graphic instanceof KidBrush) {
			queue.insert(((KidBrush)graphic).clone(), baseCanvas);
		}
		else if (graphic instanceof Shape) {
			queue.insert(((Shape)graphic).clone(), baseCanvas);
		}
		else if (graphic instanceof Clipart) {
			queue.insert(((Clipart)graphic).clone(), baseCanvas);
		}
		else if (graphic instanceof Text) {
			queue.insert(((Text)graphic).clone(), baseCanvas);
		}
		// Очистка добавляется сразу
		else if (graphic instanceof Cleaner) {
			// A Cleaner is created fresh for each fill, so it is queued without a copy.
			queue.insert(graphic, baseCanvas);
		}
	}
	
	public void finishInsertion(IGraphic graphic) {
		insertToDrawingQueue(graphic);
	}

	public void fillModelWithColor(int color) {
		// Alpha is forced to 255 so the fill fully covers the picture, e.g. 0x80FF0000 becomes
		// 0xFFFF0000.
		color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
		workCanvas.drawColor(color);
		// Work and main are painted at once; base is left alone so undo can replay the fill from
		// the queue.
		mainCanvas.drawColor(color);
		// Очистку необходимо вставлять в очередь рисования
		insertToDrawingQueue(new Cleaner(color));
	}
	
	//-------------------------------------------------
	// Инкапсуляция work bitmap и main bitmap
	//-------------------------------------------------
	public int getColorAtPosition(int x, int y) {
		// Reads main, so an unfinished preview on work is not picked up; x and y must lie inside
		// the bitmap.
		return mainBitmap.getPixel(x, y);
	}

	//-------------------------------------------------
	// Инкапсуляция backgroundColor
	//-------------------------------------------------
	public void setBackgroundColor(int backgroundColor) {
		// Only affects later resets; nothing is repainted here.
		this.backgroundColor = backgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	//-------------------------------------------------
	// Инкапсуляция queue
	//-------------------------------------------------
	public void setOnDrawingQueueChangedListener(OnDrawingQueueChangedListener listener) {
		queue.setListener(listener);
	}
	
	public void undo() {
		// Work is rebuilt from base, the queue replays the operations still active, and the result
		// is copied into main.
		workCanvas.drawBitmap(baseBitmap, 0, 0, null);
		queue.undo(workCanvas);
		mainCanvas.drawBitmap(workBitmap, 0, 0, null);
	}
	
	public void redo() {
		workCanvas.drawBitmap(baseBitmap, 0, 0, null);
		queue.redo(workCanvas);
		mainCanvas.drawBitmap(workBitmap, 0, 0, null);
	}
	
	public void resetModel() {
		mainCanvas.drawColor(backgroundColor);
		baseCanvas.drawColor(backgroundColor);
		workCanvas.drawColor(backgroundColor);
		// Clearing the queue tells the listener that neither undo nor redo is available.
		queue.clear();
	}
	
	public void clearDrawingQueue() {
		// Only the history is dropped; the bitmaps keep their content.
		queue.clear();
	}
	
	//-------------------------------------------------
	// Сохранение рисунка в файл
	//-------------------------------------------------
	public void saveDrawing(String dir, String fileName) {
		// When external storage is not mounted, nothing is written and no error is reported.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filePath = new File(dir);

			// Если папка назначения не существует, то она будет создана
			if (!filePath.exists())
				filePath.mkdirs();

			// Сохранение файла
			String newImageFile = dir + "/" + fileName;
			FileOutputStream fOut = null;

			try {
				fOut = new FileOutputStream(newImageFile);
			} catch (FileNotFoundException e) {
				Log.e("DrawingModel.saveDrawing", "Файл " + newImageFile
						+ " не найден. " + e.getMessage());
			}

			if (fOut == null)
				return;

			// Запись файла
			mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			// Закрытие потока
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				Log.e("DrawingModel.saveDrawing", "Ошибка закрытия потока. "
						+ e.getMessage());
			}
		}
	}
}
