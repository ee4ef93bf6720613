/*
 * Fills the whole canvas with one color. It ignores positions and reports null bounds, so any
 * caller of `getBounds` has to handle null.
 */
package quaneno.apps.multimedia.draw_and_share.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Cleaner implements IGraphic {

    private int color;

    public Cleaner (int color) {
        this.color = color;
    }

    @Override
    public void drawSelf(Canvas c) {
        // Covers every pixel of the canvas, with no clip or region, so it wipes everything drawn
        // before it.
        c.drawColor(color);
    }

    @Override
    public void setStartPosition(int x, int y) {}

    @Override
    public void setCurrentPosition(int x, int y) {}

    @Override
    public RectF getBounds() {
        return null;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
