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
 * The standard implementation of the child brush tool and the set of its
 * properties.
 * <p>
 * Included kid-brush-specific properties:
 * <ul>
 * <li>preloaded array of bitmaps for drawing around the touch point</li>
 * </ul>
 * </p>
 * 
 */
public class KidBrushTool implements IDrawingTool {

	public static final int FLOWERS_BRUSH = 1;
	public static final int SNOW_BRUSH = 2;
	public static final int BUTTERFLY_BRUSH = 3;
	public static final int RANDOM_BRUSH = 4;

	private int brushID;
	private Bitmap[] bitmapArray;
	private int strokeWidth;

	/**
	 * Leaves strokeWidth at 0; restoreState then keeps the stamps at their own size.
	 */
	public KidBrushTool() {
		bitmapArray = null;
	}

	/**
	 * super() here is Object's constructor, so bitmapArray defaults to null just as in the other
	 * constructor.
	 */
	public KidBrushTool(final int radius) {
		super();
		this.strokeWidth = radius;
	}

	@Override
	public int getID() {
		return KID_BRUSH_TOOL;
	}

	/**
	 * Set predefined constant value, which would be associated with a
	 * particular set of bitmaps
	 * 
	 * @param brushID
	 */
	public void setBrushID(final int brushID) {
		this.brushID = brushID;
	}

	/**
	 * Gets previously set predefined constant of this kid's brush type
	 * 
	 * @return integer UID of this particular kid brush
	 */
	public int getBrushID() {
		return brushID;
	}

	/**
	 * Gets preloaded array of bitmaps for drawing on the screen
	 * 
	 * @return preloaded array of bitmaps
	 */
	public Bitmap[] getBitmapArray() {
		return bitmapArray;
	}

	/**
	 * Associate particular array of bitmaps which will be used for drawing
	 * 
	 * @param bitmapArray
	 *            array if bitmaps which are used for drawing chosen kid brush
	 */
	public void setBitmapArray(final Bitmap[] bitmapArray) {
		this.bitmapArray = bitmapArray;
	}

	@Override
	public void saveState(Context context) {
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		// Written to this tool's own file; the tool ID goes to the shared file in a second commit.
		e.putInt("brushID", brushID).commit();
		p = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		e = p.edit();
		e.putInt("toolID", getID()).commit();
	}

	@Override
	public void restoreState(Context context) {
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		// Restores only brushID; strokeWidth is never saved, so it must come from the constructor.
		brushID = p.getInt("brushID", FLOWERS_BRUSH);

		int[] bitmapIDs = null;
		// RANDOM_BRUSH and unknown IDs load nothing, leaving bitmapArray as it was.
		switch (brushID) {
		case FLOWERS_BRUSH:
			bitmapIDs = new int[] { R.raw.st4, R.raw.st5, R.raw.st6 };
			break;
		case SNOW_BRUSH:
			bitmapIDs = new int[] { R.raw.st1, R.raw.st2, R.raw.st3 };
			break;
		case BUTTERFLY_BRUSH:
			bitmapIDs = new int[] { R.raw.st7, R.raw.st8, R.raw.st9 };
			break;
		default:
			break;
		}

		if (bitmapIDs != null) {
			bitmapArray = new Bitmap[bitmapIDs.length];
			for (int i = 0; i < bitmapIDs.length; ++i) {
				try (InputStream is = context.getResources().openRawResource(
							bitmapIDs[i])) {
					// Each image is squared to strokeWidth pixels, e.g. radius 40 gives 40x40
					// regardless of source size; with no width it keeps its own size.
					bitmapArray[i] = BitmapFactory.decodeStream(is);
					if (strokeWidth > 0)
						bitmapArray[i] = Bitmap.createScaledBitmap(
								bitmapArray[i], strokeWidth,
								strokeWidth, false);
				} catch (Resources.NotFoundException | IOException nfe) {
					// A missing resource leaves a null slot in the array, so readers must expect
					// null entries.
					Log.e(this.getClass().getSimpleName(),
							"kid brush pattern not found");
				}
			}

		}
	}
}
