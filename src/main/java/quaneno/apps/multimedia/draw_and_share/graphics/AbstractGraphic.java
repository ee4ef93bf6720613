/*
 * Base for graphics dragged from a start point to a current point, which stores both coordinates
 * for `drawSelf` in subclasses.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.Canvas;

public abstract class AbstractGraphic implements IGraphic {

    protected int startX, startY, currentX, currentY;

    public void setStartPosition(int x, int y) {
        startX = x;
        startY = y;
    }

    public void setCurrentPosition(int x, int y) {
        currentX = x;
        currentY = y;
    }

    abstract public void drawSelf(Canvas c);

}
