package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;

/**
 * The tool which does not have any specific properties, besides its UID, can be
 * accessed through {@link IDrawingTool#ZOOM_TOOL} constant
 * 
 */
public class ZoomTool implements IDrawingTool {

	@Override
	public int getID() {
		return ZOOM_TOOL;
	}

	/**
	 * Nothing to persist; it is not recorded as the last tool under "toolID".
	 */
	@Override
	public void saveState(Context context) {
	}

	@Override
	public void restoreState(Context context) {
	}

}
