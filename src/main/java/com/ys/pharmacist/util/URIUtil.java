/*
 * Resolves where a picture returned by the gallery is stored, and names the app's picture folder
 * on external storage. uriToPath handles file URIs itself and asks the content resolver about
 * content URIs.
 */
package com.ys.pharmacist.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Where a picked picture lives, and the app's own folder for the pictures it keeps.
 */
public class URIUtil {

	/** The app's picture folder, ending in "/". */
	public static String getAppFilePath() {
		return Environment.getExternalStorageDirectory() + "/pharmacist/cache/";
	}

	/**
	 * The file path of a picture the gallery returned: a file:// URI gives its path, a content://
	 * URI the media store's DATA column; null when neither is known.
	 */
	public static String uriToPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// Only the first row is read. An empty result leaves path null, and the cursor is
			// closed either way.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
