/*
 * Keeps a history of eight recently used colours, most recent first. The history is stored in the
 * "common" shared preferences under the keys colorHistory1 to colorHistory8, which match indices 0
 * to 7. It is loaded when the object is built.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Palette {
	private int[] colorHistory = new int[8];
	
	public Palette(Context context) {
		restoreState(context);
	}
	
	public void restoreState(Context context) {
		SharedPreferences commonStorage = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		// Each default is used only when no value has been saved for that key.
		colorHistory[0] = commonStorage.getInt("colorHistory1", Color.RED);
		colorHistory[1] = commonStorage.getInt("colorHistory2", 0xffff8000);
		colorHistory[2] = commonStorage.getInt("colorHistory3", Color.YELLOW);
		colorHistory[3] = commonStorage.getInt("colorHistory4", Color.GREEN);
		colorHistory[4] = commonStorage.getInt("colorHistory5", Color.CYAN);
		colorHistory[5] = commonStorage.getInt("colorHistory6", Color.BLUE);
		colorHistory[6] = commonStorage.getInt("colorHistory7", Color.MAGENTA);
		colorHistory[7] = commonStorage.getInt("colorHistory8", Color.BLACK);
	}
	
	public void saveState(Context context) {
		SharedPreferences commonStorage = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		// commit writes the values before it returns.
		commonStorage.edit()
			.putInt("colorHistory1", colorHistory[0])
			.putInt("colorHistory2", colorHistory[1])
			.putInt("colorHistory3", colorHistory[2])
			.putInt("colorHistory4", colorHistory[3])
			.putInt("colorHistory5", colorHistory[4])
			.putInt("colorHistory6", colorHistory[5])
			.putInt("colorHistory7", colorHistory[6])
			.putInt("colorHistory8", colorHistory[7])
			.commit();
	}
	
	public void putColor(int color) {
		int lastColor = colorHistory[0];
		int storedColor;
		// The new colour goes to the front, and older entries shift right until the shift reaches
		// the colour's old position, so it is not listed twice. Example: with [R, O, Y, G, ...],
		// putColor(Y) gives [Y, R, O, G, ...]. A colour not in the list shifts every entry and
		// drops the last one. A colour already at the front leaves the list unchanged.
		colorHistory[0] = color;
		
		// Перезапись значений
		int i = 1;
		while (i < colorHistory.length) {
			if (lastColor != color) {
				storedColor = colorHistory[i];
				colorHistory[i] = lastColor;
				lastColor = storedColor;
			}
			else {
				break;
			}
			i++;
		}
	}
	
	public int getColor(int index) {
		// The index must be 0 to 7.
		return colorHistory[index];
	}
}
