/*
 * Brush tool that adds a spray pattern bitmap to the inherited brush settings. Saving also records
 * this tool's ID as "toolID" in the shared "common" file. Restoring reads the parent settings
 * first, then decodes a raw image only when the restored effect is one of the three spray ids.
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

public class BrushTool extends AbstractBrushTool {
	/**
	 * When the restored effect is not a spray id, restoreState leaves this as it was, so an
	 * earlier pattern can remain.
	 */
	private Bitmap pattern;
	
	@Override
	public int getID() {
		return BRUSH_TOOL;
	}
	
	public void setSprayPattern(Bitmap pattern) {
		this.pattern = pattern;
	}
	
	public Bitmap getSprayPattern() {
		return pattern;
	}
	
	@Override
	public void saveState(Context context) {
		super.saveState(context);
		
		SharedPreferences prefs = context.getSharedPreferences("common",
				Context.MODE_PRIVATE);
		
		// "common" is one file for all tools, so the last tool saved overwrites the ID stored by
		// earlier ones.
		prefs.edit().putInt("toolID", getID()).commit();
	}

	@Override
	public void restoreState(Context context) {
		super.restoreState(context);
		
		int resID = -1;
		switch (brushEffect) {
		case SPRAY_BRUSH1:
			resID = R.raw.brush1;
			break;
		case SPRAY_BRUSH2:
			resID = R.raw.brush2;
			break;
		case SPRAY_BRUSH3:
			resID = R.raw.brush3;
			break;
		default:
			break;
		}
		
		// -1 means no spray effect; for example BLUR_BRUSH5 (4) falls to default and no resource
		// is read.
		if(resID != -1) {
			try {
				InputStream is = context.getResources().openRawResource(resID);
				pattern = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Resources.NotFoundException e) {
				Log.e(getClass().getSimpleName(), "brush pattern not found");
			} catch (IOException e) {
				Log.e(getClass().getSimpleName(), "stream close error");
			}
		}
	}
}
