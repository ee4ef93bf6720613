/*
 * Keeps the eight most recently used colors in memory and stores them in the "common" shared
 * preferences under keys colorHistory1 to colorHistory8. The constructor loads them, and saveState
 * writes them back. putColor moves a color to the front of the history.
 */
package com.quaneno.draw_and_share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Класс, хранит историю последних использованных цветов.
 */
public class Palette {

	private int colorHistory [] = new int[8];

	public Palette(Context context) {
		restoreState(context);
	}

	/**
	 * Загружает состояние из Shared Preferences
	 */
	public void restoreState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("common",
				Context.MODE_PRIVATE);
		// Each default applies only when its key has never been saved.
		colorHistory[0] = preferences.getInt("colorHistory1", Color.RED);
		colorHistory[1] = preferences.getInt("colorHistory2", 0xffff8000);
		colorHistory[2] = preferences.getInt("colorHistory3", Color.YELLOW);
		colorHistory[3] = preferences.getInt("colorHistory4", Color.GREEN);
		colorHistory[4] = preferences.getInt("colorHistory5", Color.CYAN);
		colorHistory[5] = preferences.getInt("colorHistory6", Color.BLUE);
		colorHistory[6] = preferences.getInt("colorHistory7", Color.MAGENTA);
		colorHistory[7] = preferences.getInt("colorHistory8", Color.BLACK);
	}

	/**
	 * Сохраняет состояние в Shared Preferences
	 */
	public void saveState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("common",
				Context.MODE_PRIVATE);
		// commit writes all eight values in one synchronous edit.
		preferences.edit().putInt("colorHistory1", colorHistory[0])
				.putInt("colorHistory2", colorHistory[1])
				.putInt("colorHistory3", colorHistory[2])
				.putInt("colorHistory4", colorHistory[3])
				.putInt("colorHistory5", colorHistory[4])
				.putInt("colorHistory6", colorHistory[5])
				.putInt("colorHistory7", colorHistory[6])
				.putInt("colorHistory8", colorHistory[7]).commit();
	}

	/**
	 * Помещает цвет в начало истории, сдвигая остальные цвета.
	 */
	public void putColor(int color) {
		// Shifts entries right until it reaches the color's old slot, so a color is never listed
		// twice, and a new color pushes out the last one. Example: with [R, O, Y, G, …],
		// putColor(Y) gives [Y, R, O, G, …]. The loop stops once O has moved into slot 2 and the
		// displaced value equals Y. If the color is already first, nothing moves.
		int last_color = colorHistory[0];
		colorHistory[0] = color;
		int store_color;
		// Организуем сдвиг, начиная с индекса 1
		int index = 1;
		while ((index < colorHistory.length) && (last_color != color)) {
			store_color = colorHistory[index];
			colorHistory[index] = last_color;
			last_color = store_color;
			index++;
		}
	}

	/**
	 * There is no range check, so index must be 0 to 7.
	 */
	public int getColor(int index) {
		return colorHistory[index];
	}
}
