package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;

/**
 * The tool which does not have any specific properties, besides its UID, can be
 * accessed through {@link IDrawingTool#DROPPER_TOOL} constant
 * 
 */
public class DropperTool implements IDrawingTool {

	@Override
	public int getID() {
		return DROPPER_TOOL;
	}

	/**
	 * Nothing to persist, and unlike the brush tools it does not record itself under "toolID".
	 */
	@Override
	public void saveState(Context context) {
	}

	@Override
	public void restoreState(Context context) {
	}

}
