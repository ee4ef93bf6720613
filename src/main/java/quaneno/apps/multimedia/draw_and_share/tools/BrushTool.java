package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import quaneno.apps.multimedia.draw_and_share.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The standard implementation of the brush tool and the set of its properties.
 * <p>
 * Included brush-specific properties:
 * <ul>
 * <li>loaded spray for the spray brush</li>
 * </ul>
 * </p>
 * 
 */
public class BrushTool extends AbstractBrushTool {

	/**
	 * Not persisted; it is rebuilt from brushEffect in restoreState.
	 */
	private Bitmap pattern;

	@Override
	public int getID() {
		return BRUSH_TOOL;
	}

	/**
	 * Sets a spray pattern (if the corresponding brush effect is set), this
	 * {@link Bitmap} is used to draw a spray stroke on the canvas
	 * 
	 * @see AbstractBrushTool#setBrushEffect(int)
	 * @param pattern
	 *            -- bitmap value of the pattern of the selected spray brush
	 */
	public void setSprayPattern(final Bitmap pattern) {
		this.pattern = pattern;
	}

	/**
	 * Returns previously set pattern for the spray brush
	 * 
	 * @return instance of the {@link Bitmap}
	 */
	public Bitmap getSprayPattern() {
		return pattern;
	}

	@Override
	public void saveState(Context context) {
		super.saveState(context);
		SharedPreferences p = context.getSharedPreferences("common",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		// Records this tool as the last one saved in the shared "common" file, so the last tool
		// saved wins.
		e.putInt("toolID", getID());
		e.commit();
	}

	@Override
	public void restoreState(Context context) {
		// Base values must be restored first, because the switch below reads brushEffect.
		super.restoreState(context);

		// special loading of the image
		int resourceID = -1;
		switch (brushEffect) {
		case AbstractBrushTool.SPRAY_BRUSH1:
			resourceID = R.raw.brush1;
			break;
		case AbstractBrushTool.SPRAY_BRUSH2:
			resourceID = R.raw.brush2;
			break;
		case AbstractBrushTool.SPRAY_BRUSH3:
			resourceID = R.raw.brush3;
			break;
		default:
			break;
		}

		// Only the spray effects load a pattern; for other effects, or when decoding or lookup
		// fails, pattern keeps its previous value, which may be null.
		if (resourceID != -1) {
			try {
				InputStream is = context.getResources().openRawResource(
						resourceID);
				pattern = BitmapFactory.decodeStream(is);
				// Close is not reached if decodeStream throws.
				is.close();
			} catch (Resources.NotFoundException nfe) {
				Log.e(this.getClass().getSimpleName(),
						"brush pattern not found");
			} catch (IOException ioe) {
				Log.e(this.getClass().getSimpleName(), "stream close error");
			}
		}
	}

}
