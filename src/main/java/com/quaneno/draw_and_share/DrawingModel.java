package com.quaneno.draw_and_share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import com.quaneno.draw_and_share.graphics.Brush;
import com.quaneno.draw_and_share.graphics.Cleaner;
import com.quaneno.draw_and_share.graphics.Clipart;
import com.quaneno.draw_and_share.graphics.IGraphic;
import com.quaneno.draw_and_share.graphics.KidBrush;
import com.quaneno.draw_and_share.graphics.Shape;
import com.quaneno.draw_and_share.graphics.Text;
import com.quaneno.draw_and_share.graphics.Zoom;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * Класс DrawingModel является моделью всего приложения. Здесь реализована работа  с битмапами 
 * и методы для их корректной отрисовки.
 */
public class DrawingModel {

	// Битмапы рисунка, которые показаны пользователю на экране
	private Bitmap mainBitmap, baseBitmap, workBitmap;

	// Размер холста
	private int width, height;

	// Цвет холста, используется для инициалазации, очистки файла
	private int backgroundColor = Color.WHITE;

	// Очередь рисунков на холсте
	private DrawingQueue queue;

	// Холсты (canvas), через которые осуществляется рисование в битмапах
	private Canvas mainCanvas, baseCanvas, workCanvas;

	/*
	 * Конструктор создает экземпляр рисунка. Если имя рисунка не было указано, создается пустой
	 * рисунок требуемых размеров и цвета. Если имя было указано, то он пытается но загрузить
	 * рисунок с карты памяти. При неудаче - возвращает пустой файл. 
	 */
	public DrawingModel(int view_w, int view_h, int background_color, String drawing_name) {
		// Устанавливаем размер рисунка и цвет.
		width = view_w;
		// These dimensions are used only when a blank bitmap is created; a loaded file keeps its
		// own size.
		height = view_h;
		backgroundColor = background_color;

		if (drawing_name == null) { // Пытаемся создать пустой рисунок
			createBlankBitmap();
		} else { // Попытка загрузить нарисованное ранее
			String state = Environment.getExternalStorageState();

			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				Log.w("DSMain.loadDrawing()", "sdcard unmounted");
			// Если карта памяти не подключена, возвращаем пустой рисунок
				createBlankBitmap();
			} else {
			// Карта подключена, пытаемся загрузить рисунок в mainBitmap
			// Пытаемся найти рисунок
				File f = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/Draw and Share/temp/" + drawing_name);
				if (!f.exists()) { // Если рисунка на карте нет
					createBlankBitmap();
				} else { // Рисунок есть, пытаемся установить
					// A missing, unreadable or undecodable file falls back to a blank canvas, so
					// the model always ends up with three bitmaps.
					mainBitmap = BitmapFactory.decodeFile(f.getPath()); // Загружаем
					if (mainBitmap == null) { // Были ошибки в загрузке
						createBlankBitmap();
					} else {
						// Инициалзация холстов для рисования
						mainBitmap = mainBitmap.copy(Bitmap.Config.RGB_565, true);
						baseBitmap = mainBitmap
								.copy(Bitmap.Config.RGB_565, true);
						workBitmap = mainBitmap
								.copy(Bitmap.Config.RGB_565, true);

						mainCanvas = new Canvas(mainBitmap);
						baseCanvas = new Canvas(baseBitmap);
						workCanvas = new Canvas(workBitmap);
					}
				}
			}
		}

		// Undo history holds at most 10 graphics; older ones are baked into baseBitmap.
		queue = new DrawingQueue(10);
	}

	/**
	 * Метод создания пустого рисунка. Вызывается при неудаче при попытке загрузить рисунок с карты
	 * памяти или когда был запрошен новый рисунок.
	 **/
	private void createBlankBitmap() {
		// Рисунок, который пользователь видит на экране - mainBitmap 
		mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// All three bitmaps share size and background so they can be blitted onto each other at
		// 0,0 without scaling.
		mainCanvas = new Canvas(mainBitmap);
		mainCanvas.drawColor(backgroundColor);

		// Стабильный рисунок, от которого отталкиваются операции
		// отмены/повторения.
		baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		baseCanvas = new Canvas(baseBitmap);
		baseCanvas.drawColor(backgroundColor);

		// Рисунок, на котором осуществляются промежуточные операции (например,
		// сдвиг при больших размерах).
		workBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		workCanvas = new Canvas(workBitmap);
		workCanvas.drawColor(backgroundColor);
	}

	//***********Методы для работы с WorkBitmap***********
	/**
	 * Метод для "сброса" изображения на экран. Используется для перемещения при больших размерах.
	 */
	public void flushWorkBitmap(Canvas c, float zoom, int x, int y) {
		Matrix m = new Matrix();
		// Scale is applied before translation, so x and y are in zoomed screen pixels, not bitmap
		// pixels.
		m.postScale(zoom, zoom);
		m.postTranslate(-x, -y);
		c.drawBitmap(workBitmap, m, null);
	}

	/**
	 * Метод для "сброса" изображения на экран. Используется для отображения навигационной панели.
	 */
	public void flushWorkBitmapWithNavigationPanel(Canvas canvas, float zoom, int x, int y, Zoom zoomPanel) {
		Matrix m = new Matrix();
		m.postScale(zoom, zoom);
		m.postTranslate(-x, -y);
		canvas.drawBitmap(workBitmap, m, null);
		zoomPanel.drawSelf(canvas);
	}

	/**
	* Рисует Work bitmap до главного
	*/
	public void drawWorkBitmapToMainBitmap() {
		// Copies the finished preview in workBitmap into mainBitmap, committing it.
		mainCanvas.drawBitmap(workBitmap, 0, 0, null);
	}

	/**
	 * Рисует Work bitmap до базового
	 */
	public void drawWorkBitmapToBaseBitmap() {
		baseCanvas.drawBitmap(workBitmap, 0, 0, null);
	}

	/**
	 * Рисует Main bitmap на рабочий
	 */
	public void drawMainBitmapToWorkBitmap() {
		workCanvas.drawBitmap(mainBitmap, 0, 0, null);
	}

	/**
	 * Выдает копию главного битмапа размером в 5 раз меньше исходного для отображения на
	 * мини-карте.
	 */
	public Bitmap getScaledMainBitmap() {
		// Integer division: a side smaller than 5 pixels gives width or height 0.
		return Bitmap.createScaledBitmap(mainBitmap, mainBitmap.getWidth() / 5,
				mainBitmap.getHeight() / 5, true);
	}

	/**
	 * Обрабатывает графический элемент. При помощи метода getBounds получает границы изображения и
	 * проецирует только их. Если рисун не имеет границ, работает весь рисунок. Полученный в
	 * результате битмап сохраняется в рабочий. Является основным методом для рисования на холст.
	 */
	public void processGraphic(IGraphic graphic) {
		RectF rect = graphic.getBounds();

		if (rect != null) { // Если есть границы
			// Only the graphic's bounds are restored from mainBitmap, which keeps redraws cheap
			// for small strokes.
			workCanvas.save(Canvas.CLIP_SAVE_FLAG);
			workCanvas.clipRect(rect, Region.Op.REPLACE);
			workCanvas.drawBitmap(mainBitmap, 0, 0, null);
			workCanvas.restore();
		} else { // Стандартный метод отрисовки - рисуется весь битмап
			workCanvas.drawBitmap(mainBitmap, 0, 0, null);
		}
		// The graphic is drawn on top of a fresh copy of mainBitmap, so previews never accumulate.
		graphic.drawSelf(workCanvas);
	}

	/**
	 * Рисует превью-изображение на холст размером с экран при помощи уравниваниея размера по меньшей
	 * стороне и дальнейшего смещения по оси X или Y
	 */
	public void drawPreview(Bitmap preview_bitmap, int rotation) {
		// Определяем ширину и высоту на исходном файле
		int bWidth = 0;
		int bHeight = 0;
		// At 90 and 270 degrees width and height swap before scaling.
		switch (rotation) {
			case Surface.ROTATION_90:
			case Surface.ROTATION_270: {
				bWidth = preview_bitmap.getHeight();
				bHeight = preview_bitmap.getWidth();
				break;
			}
			default: {
				bWidth = preview_bitmap.getWidth();
				bHeight = preview_bitmap.getHeight();
				break;
			}
		}

		// Определяем коэффициент равного масштабирования по каждой стороне
		float scale_x = (float) width / bWidth;
		float scale_y = (float) height / bHeight;

		// Выбираем меньший и создаем эталонную матрицу
		float default_scale = scale_x < scale_y ? scale_x : scale_y;
		Matrix default_matrix = new Matrix();
		float canvas_offset_x = 0;
		float canvas_offset_y = 0;

		switch (rotation) {
			case Surface.ROTATION_0: { // 0 градусов
				default_matrix.postRotate(0);
				canvas_offset_x = (width - default_scale * bWidth) / 2
						/ default_scale;
				canvas_offset_y = (height - default_scale * bHeight) / 2
						/ default_scale;
				default_matrix.postTranslate(canvas_offset_x, canvas_offset_y);
				break;
			}
			case Surface.ROTATION_90: { // 90 градусов
				default_matrix.postRotate(90);
				// After a rotation the image lies at negative coordinates, so it is shifted from
				// the far edge back into view.
				canvas_offset_x = width - (width - default_scale * bWidth) / 2;
				canvas_offset_y = (height - default_scale * bHeight) / 2
						/ default_scale;
				default_matrix.postTranslate(canvas_offset_x / default_scale,
						canvas_offset_y);
				break;
			}
			case Surface.ROTATION_180: { // 180 градусов
				default_matrix.postRotate(180);
				canvas_offset_x = width - (width - default_scale * bWidth) / 2;
				canvas_offset_y = height - (height - default_scale * bHeight) / 2;
				default_matrix.postTranslate(canvas_offset_x / default_scale,
						canvas_offset_y / default_scale);
				break;
			}
			case Surface.ROTATION_270: { // 270 градусов
				default_matrix.postRotate(-90);
				canvas_offset_x = (width - default_scale * bWidth) / 2
						/ default_scale;
				canvas_offset_y = height - (height - default_scale * bHeight)
						/ 2;
				default_matrix.postTranslate(canvas_offset_x, canvas_offset_y
						/ default_scale);
				break;
			}
		}

		// Scaling last also scales the earlier translation, which is why offsets were pre-divided.
		default_matrix.postScale(default_scale, default_scale);
		workCanvas.drawBitmap(mainBitmap, 0, 0, null);
		workCanvas.drawBitmap(preview_bitmap, default_matrix, null);

	}

	/*
	 * Вспомогательные методы для рисования и работы с очередью рисунков.
	 */

	/**
	 * Ставит рисунок на рисование на baseCanvas
	 */
	public void insertToDrawingQueue(IGraphic graph) {
		// Добавляем в очередь команду на отрисовку
		if (graph instanceof Brush)
			queue.insert(((Brush) graph).clone(), baseCanvas);
		else if (graph instanceof KidBrush)
			queue.insert(((KidBrush) graph).clone(), baseCanvas);
		else if (graph instanceof Shape)
			queue.insert(((Shape) graph).clone(), baseCanvas);
		else if (graph instanceof Clipart)
			queue.insert(((Clipart) graph).clone(), baseCanvas);
		else if (graph instanceof Text)
			queue.insert(((Text) graph).clone(), baseCanvas);
		else if (graph instanceof Cleaner)
			queue.insert(graph, baseCanvas);
	}

	/**
	 * Ставит в очередь на отрисовку и фиксирует.
	 */
	public void finishInsertion(IGraphic graph) {
		insertToDrawingQueue(graph);
	}

	/**
	 * Заливает рисунок определенным цветом
	 */
	public void fillModelWithColor(int color) {
		// Убираем прозрачность
		color = Color.argb(255, Color.red(color), Color.green(color),
				Color.blue(color));
		workCanvas.drawColor(color);
		mainCanvas.drawColor(color);
		// Recording the fill lets undo and redo replay it over baseBitmap.
		insertToDrawingQueue(new Cleaner(color)); // Вставляем в очередь
	}

	/**
	 * Возвращает цвет определенной точки.
	 */
	public int getColorAtPosition(int x, int y) {
		// Throws if x or y fall outside the bitmap.
		return mainBitmap.getPixel(x, y);
	}

	/**
	 * Устанавливаем цвет фона.
	 */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Получаем цвет фона.
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Устанавливаем событие, вызываемое при изменении очереди рисунков.
	 */
	public void setOnDrawingQueueChangedListener(OnDrawingQueueChangedListener l) {
		queue.setListener(l);
	}

	/**
	 * Отмена рисунков
	 */
	public void undo() {
		// Undo and redo rebuild from baseBitmap and replay the kept graphics, then copy the result
		// to mainBitmap.
		workCanvas.drawBitmap(baseBitmap, 0, 0, null);
		queue.undo(workCanvas);
		mainCanvas.drawBitmap(workBitmap, 0, 0, null);
	}

	/**
	 * Повтор рисунков
	 */
	public void redo() {
		workCanvas.drawBitmap(baseBitmap, 0, 0, null);
		queue.redo(workCanvas);
		mainCanvas.drawBitmap(workBitmap, 0, 0, null);
	}

	/**
	 * Сброс холстов
	 */
	public void resetModel() {
		// Only the colors are reset; the bitmaps keep their size.
		mainCanvas.drawColor(backgroundColor);
		baseCanvas.drawColor(backgroundColor);
		workCanvas.drawColor(backgroundColor);
		queue.clear();
	}

	/**
	 * Очистка очереди рисунков.
	 */
	public void clearDrawingQueue() {
		queue.clear();
	}

	/**
	 * Сохраняет изображение в выбранную папку. Если ее нет, создает ее.
	 */
	public void saveDrawing(String path, String file_name) {
		// проверяем доступность карты памяти
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// создаем папку для приложения
			File folder = new File(path);
			if (!folder.exists()) {
				// The mkdirs result is not checked; a failure shows up when the stream is opened.
				folder.mkdirs();
			}
			// создаем имя файла
			String pathName = path + "/" + file_name;
			// создаем файл для записи
			FileOutputStream fOutputStream = null;
			try {
				fOutputStream = new FileOutputStream(pathName);
			} catch (FileNotFoundException e) {
				Log.e("DrawingModel.saveDrawing", "Файл " + pathName
						+ " не найден. " + e.getMessage());
				return;
			}
			// записываем данные в файл
			mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
			try {
				// закрываем поток
				fOutputStream.flush();
				fOutputStream.close();
			} catch (IOException e) {
				Log.e("DrawingModel.saveDrawing", "Ошибка закрытия потока. "
						+ e.getMessage());
			}
		}
	}
}
