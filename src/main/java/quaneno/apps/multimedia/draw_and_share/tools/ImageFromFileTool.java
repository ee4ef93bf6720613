package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;

/**
 * The tool which loads a picture from a file as the drawing, can be accessed
 * through {@link IDrawingTool#IMAGE_FROM_FILE_TOOL} constant
 * 
 */
public class ImageFromFileTool implements IDrawingTool {

	/**
	 * Null when the picked image gave no file path.
	 */
	private String path;

	/**
	 * Only this ID shows the rotate buttons in DSMain.
	 */
	@Override
	public int getID() {
		return IMAGE_FROM_FILE_TOOL;
	}

	/**
	 * Gets the path of the picture file
	 * 
	 * @return file path which is decoded by BitmapFactory
	 */
	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	/**
	 * Nothing to persist, and it is not recorded as the last tool under "toolID".
	 */
	@Override
	public void saveState(Context context) {
	}

	@Override
	public void restoreState(Context context) {
	}

}
