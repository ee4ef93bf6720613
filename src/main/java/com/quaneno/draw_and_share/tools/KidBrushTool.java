/*
 * Stamp-style brush that picks one of several sets of three raw images by brush id. saveState
 * stores only the brush id in "pref" plus the tool ID, and records the tool ID in "common".
 * restoreState reads the id back, defaulting to FLOWERS_BRUSH, and decodes the matching three
 * images. When strokeWidth is positive, it scales each image to a square of that size. The bitmaps
 * come only from restoreState or setBitmapArray; getBitmapArray returns null until one of them has
 * run.
 */
package com.quaneno.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import quaneno.apps.multimedia.draw_and_share.R;

import java.io.IOException;
import java.io.InputStream;

public class KidBrushTool implements IDrawingTool {
	public static final int FLOWERS_BRUSH = 1;
	public static final int SNOW_BRUSH = 2;
	public static final int BUTTERFLY_BRUSH = 3;
	public static final int RANDOM_BRUSH = 4;
	
	/**
	 * Not range-checked. Any value other than the three image sets leaves the bitmaps untouched on
	 * restore.
	 */
	private int brushID;
	private Bitmap bitmapArray[] = null;
	/**
	 * Stays 0 when the no-argument constructor is used, and restoreState scales bitmaps to this
	 * size; at 0 they keep their own size.
	 */
	private int strokeWidth;
	
	public KidBrushTool() {
		super();
	}
	
	public KidBrushTool(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	@Override
	public int getID() {
		return KID_BRUSH_TOOL;
	}
	
	public void setBrushID(int id) {
		brushID = id;
	}

	public int getBrushID() {
		return brushID;
	}
	
	public Bitmap[] getBitmapArray() {
		return bitmapArray;
	}

	public void setBitmapArray(Bitmap[] bitmapArray) {
		this.bitmapArray = bitmapArray;
	}

	@Override
	public void saveState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("brushID", brushID).commit();
	
	
		SharedPreferences common = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		common.edit().putInt("toolID", getID()).commit();
	}

	@Override
	public void restoreState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pref"
				+ getID(), Context.MODE_PRIVATE);

		brushID = prefs.getInt("brushID", FLOWERS_BRUSH);
		
		int[] resIdArray = null;
		switch (brushID) {
		case FLOWERS_BRUSH:
			resIdArray = new int[] { R.raw.st4, R.raw.st5, R.raw.st6 };
			break;
		case SNOW_BRUSH:
			resIdArray = new int[] { R.raw.st1, R.raw.st2, R.raw.st3 };
			break;
		case BUTTERFLY_BRUSH:
			resIdArray = new int[] { R.raw.st7, R.raw.st8, R.raw.st9 };
			break;
		// RANDOM_BRUSH and any unknown id land here. bitmapArray keeps its previous contents
		// rather than being cleared.
		default:
			resIdArray = null;
			break;
		}
		
		if(resIdArray != null) {
			// A fresh array is made on each restore. An entry whose resource fails to open stays
			// null while the others still load.
			bitmapArray = new Bitmap[resIdArray.length];
			for (int i = 0; i < resIdArray.length; i++) {
				try (InputStream is = context.getResources().openRawResource(resIdArray[i])) {
					bitmapArray[i] = BitmapFactory.decodeStream(is);
					// Scales to a square whatever the source shape: strokeWidth 24 gives 24x24
					// images. The false filter flag skips bilinear filtering.
					if (strokeWidth > 0)
						bitmapArray[i] = Bitmap.createScaledBitmap(bitmapArray[i], strokeWidth, strokeWidth, false);
				} catch (Resources.NotFoundException | IOException e) {
					Log.e(getClass().getSimpleName(), "kid brush pattern not found");
				}
			}
		}
	}
}
