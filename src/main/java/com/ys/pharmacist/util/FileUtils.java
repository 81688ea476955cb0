package com.ys.pharmacist.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder of compressed pictures waiting to be uploaded with a post or a reply. A picture named
 * "name" is kept as SDPATH + "name.jpeg".
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/pharmacist/images/";

	/** Saves the bitmap as SDPATH + picName + ".jpeg", replacing an older file of that name. */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		File f = new File(SDPATH, picName + ".jpeg");
		f.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Deletes the picture saved under picName. */
	public static void delFile(String picName) {
		File f = new File(SDPATH, picName + ".jpeg");
		if (f.isFile()) {
			f.delete();
		}
	}

	/** Deletes every file in SDPATH. */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}
}
