package com.ys.pharmacist.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaled decoding of a picture file, and keeping a bitmap in the app's picture folder.
 */
public class BitmapUtil {

	/**
	 * Decodes the picture at path scaled down by the largest power of two that keeps both sides at
	 * least reqWidth x reqHeight.
	 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Saves the bitmap as a JPEG in URIUtil.getAppFilePath(), named by the current time. */
	public static void saveBitmapFile(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File dir = new File(URIUtil.getAppFilePath());
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
