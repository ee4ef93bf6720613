/*
 * Callback receiving the colour picked from the picture.
 */
package quaneno.apps.multimedia.draw_and_share;

public interface OnColorDropperResultListener {
	public void colorSelected(int color);
}
