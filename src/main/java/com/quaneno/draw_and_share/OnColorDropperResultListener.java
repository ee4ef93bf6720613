/*
 * Callback that receives the color the dropper picked, as an int.
 */
package com.quaneno.draw_and_share;

public interface OnColorDropperResultListener {
	public void colorSelected(int color);
}
