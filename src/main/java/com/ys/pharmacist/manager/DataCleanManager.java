/*
 * Deletes a file or a whole directory tree, children before parents, since File.delete fails on a
 * non-empty directory.
 */
package com.ys.pharmacist.manager;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/**
	 * 删除文件，或删除文件夹及其中的全部内容
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File f : childFiles) {
					RecursionDeleteFile(f);
				}
			}
		}
		file.delete();
	}
}
