/*
 * Stand-in for the device's media store, which does not exist under Robolectric: a plain content
 * provider for the authority "media". MediaScannerConnection's scan of a file ("scan_file") records
 * the file's path and answers a content uri for it; a query of that uri answers the path in the
 * DATA column, as the system's image picker result does on a device.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreStub extends ContentProvider {

	private final List<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The scanner calls from its own thread, the picker's reader from the screen's.
	 */
	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();
		if ("scan_file".equals(method)) {
			if (!paths.contains(arg))
				paths.add(arg);
			result.putParcelable(Intent.EXTRA_STREAM,
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.indexOf(arg) + 1));
		}
		return result;
	}

	/**
	 * Ignores projection, selection and sort order and always answers DATA, unlike the media
	 * store, which honours the projection.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		long id = ContentUris.parseId(uri);
		if (id >= 1 && id <= paths.size())
			cursor.addRow(new Object[] { paths.get((int) id - 1) });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
