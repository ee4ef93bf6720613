package com.quaneno.draw_and_share;

import android.net.Uri;

/**
 * Интерфейс для получения результата сохранения изображения
 */
public interface OnDrawingSavedResultListener {
	/**
	 * Receives the saved file's path and Uri.
	 */
	public void onDrawingSaved(String filePath, Uri fileUri);
}
