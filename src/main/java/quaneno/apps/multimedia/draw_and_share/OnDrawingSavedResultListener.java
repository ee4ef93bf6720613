/*
 * Callback given the saved file's name and its Uri.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.net.Uri;

public interface OnDrawingSavedResultListener {
	public void onDrawingSaved(String fileName, Uri drawingUri);
}
