package com.ys.pharmacist.util;

import java.io.File;

/**
 * Folder and file-name helpers.
 */
public class FileUtil {

	/** Makes the folder and its parents when missing. */
	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** The file name at the end of a URL or path, without any query: ".../a/b.jpg?x=1" gives "b.jpg". */
	public static String getPicName(String url) {
		String name = url.substring(url.lastIndexOf("/") + 1);
		int query = name.indexOf("?");
		if (query != -1) {
			name = name.substring(0, query);
		}
		return name;
	}
}
