/*
 * Draws a navigation overlay: a preview bitmap in a framed box near the top-right of the screen,
 * with a red rectangle marking the part of the canvas currently in view. setNavigation turns the
 * pan offset and zoom scale into that rectangle, and drawSelf paints frame, preview and marker.
 * The touch and bounds methods of IGraphic do nothing here. getNavigationBarBounds computes a box
 * around the same area from the screen size alone.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

	public class Zoom implements IGraphic {

		private float offsetX;
		private float offsetY;
		private float width;
		private float height;
		private float screenWidth5;
		private float screenHeight5;

		private int left;
		private int top;
		private int right;
		private int bottom;

		private Paint paint;
		private Bitmap preview;

		public Zoom(Bitmap previewBitmap) {
			preview = previewBitmap;
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			// These hold the preview's own width and height, which also set the size of the frame.
			screenWidth5 = previewBitmap.getWidth();
			screenHeight5 = previewBitmap.getHeight();
			
			// Example: a 200 by 100 preview gives the frame 780,50 to 980,150;
			// getNavigationBarBounds(1000, 500) returns 776,46 to 984,154, four pixels larger on
			// each side.
			top = (int) (screenHeight5 / 5) + 30;
			left = (int) (screenWidth5 * 4 - screenHeight5 / 5) ;
			bottom = (int) (screenHeight5 + screenHeight5 / 5) + 30;
			right = (int) (screenWidth5 * 5 - screenHeight5 / 5);
		}

		public void setPreviewBitmap(Bitmap bitmap) {
			preview = bitmap;
		}

		@Override
		public void drawSelf(Canvas canvas) {
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(4.0f);
			canvas.drawRect(left, top, right, bottom	, paint);
			canvas.drawBitmap(preview, left, top, null);
			
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2.0f);	
			canvas.drawRect(left, top, right, bottom	, paint);
						
			paint.setColor(Color.RED);
			paint.setStrokeWidth(1.0f);			
			canvas.drawRect(left + offsetX + 1, top + offsetY + 1, left + offsetX
					+ width - 2, top + offsetY + height - 2, paint);
		}

		public void setNavigation(float x, float y, float scale) {
			// Offsets are divided by 5 * scale to map canvas coordinates into preview coordinates,
			// and the marker is the preview size divided by scale, so scale 2 shows half the
			// preview.
			offsetX = x / (5 * scale);
			offsetY = y / (5 * scale);
			width = screenWidth5 / scale;
			height = screenHeight5 / scale;
		}

		@Override
		public RectF getBounds() {
			return null;
		}

		@Override
		public void setStartPosition(int x, int y) {
		}
		
		@Override
		public void setCurrentPosition(int x, int y) {
		}
		
		public static Rect getNavigationBarBounds(int screenWidth, int screenHeight)
		{
			int top = screenHeight / 25 - 4 + 30;
			int left = screenWidth / 5 * 4 - screenHeight / 25 - 4 ;
			int bottom = screenHeight / 5 + screenHeight / 25 + 4 + 30;
			int right = screenWidth - screenHeight / 25 + 4;
			
			return new Rect(left, top, right,bottom);
		}
	}
