package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface IGraphic {

	/**
	 * Draw itself
	 */
	void drawSelf(Canvas canvas);
	/**
	 * Get the bounds of this object.
	 */
	RectF getBounds();
	/**
	 * Called once when a gesture begins, before any setCurrentPosition.
	 */
	void setStartPosition(int startX, int startY);
	void setCurrentPosition(int currentX, int currentY);
}
